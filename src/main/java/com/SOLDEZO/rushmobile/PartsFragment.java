/*
 * Inflates the parts layout, sets its two fonts through FontUtilities and shows the number from
 * the arguments. It makes the number a tap target that opens a PhoneDialogListener. On resume it
 * calls activityTracker, then has HeaderActivity mark the Dealers tab.
 */
package com.SOLDEZO.rushmobile;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SOLDEZO.rushmobile.models.Enums;
import com.SOLDEZO.rushmobile.utilities.FontUtilities;
import com.SOLDEZO.rushmobile.utilities.PhoneDialogListener;
import com.SOLDEZO.rushmobile.utilities.activityTracker;

/**
 * Shows the parts phone number from the argument PHONE_NUMBER; a tap offers to call it.
 */
public class PartsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_parts, container, false);
		AssetManager am = getActivity().getAssets();

		TextView partsPrompt = (TextView) view.findViewById(R.id.partsPrompt);
		FontUtilities.setTextViewFont(partsPrompt, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_CN, am);

		// The fragment must be created with an arguments bundle, since getArguments() gives null
		// without one; a missing PHONE_NUMBER key gives a null number.
		String number = getArguments().getString("PHONE_NUMBER");
		TextView partsPhoneNumber = (TextView) view.findViewById(R.id.partsPhoneNumber);
		FontUtilities.setTextViewFont(partsPhoneNumber, Enums.Fonts.SET_TRADE_GOTHIC_NEXT_BD_CN, am);
		partsPhoneNumber.setText(number);
		// One number feeds both the label and the dialog, so what is shown is what gets dialled.
		partsPhoneNumber.setOnClickListener(new PhoneDialogListener(number, getString(R.string.question_call_parts_phone), getActivity()));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		activityTracker.resume(getActivity());
		((HeaderActivity) getActivity()).goToDealersPage(false);
	}
}
