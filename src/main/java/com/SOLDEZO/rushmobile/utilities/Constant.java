package com.SOLDEZO.rushmobile.utilities;

import com.google.android.gms.maps.model.LatLng;

public class Constant {
	// San Antonio, TX: the maps' starting view
	public static final LatLng SAN_ANTONIO = new LatLng(29.4241, -98.4936);
}
