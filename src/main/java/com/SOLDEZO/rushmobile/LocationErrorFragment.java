package com.SOLDEZO.rushmobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SOLDEZO.rushmobile.models.Enums;
import com.SOLDEZO.rushmobile.utilities.FontUtilities;

/**
 * Shown by HomeFragment in place of the home page when the position is unknown.
 */
public class LocationErrorFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_location_error, container, false);
		TextView locationErrorText = (TextView) view.findViewById(R.id.locationErrorText);
		FontUtilities.setTextViewFont(locationErrorText, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, getActivity().getAssets());
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marks the Home tab again, as HeaderActivity.onResume resets the tab icons.
		((HeaderActivity) getActivity()).goToHomePage(false);
	}
}
