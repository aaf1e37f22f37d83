// Stand-in for Google Play services (maps): runs the app's code without the map renderer.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	// get map, made on the first call
	public GoogleMap getMap() {
		if (map == null)
			map = new GoogleMap();
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ScrollView scroll = new ScrollView(inflater.getContext());
		// a light, map-like ground, so titles and the app's black info text stay readable
		scroll.setBackgroundColor(0xFFE8E4D8);
		LinearLayout layout = new LinearLayout(inflater.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(layout);
		getMap().attach(layout);
		return scroll;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getMap().attach(null);
	}
}
