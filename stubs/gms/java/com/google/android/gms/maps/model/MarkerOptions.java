// Stand-in for Google Play services (maps): runs the app's code without the map renderer.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;
	BitmapDescriptor icon;
	String title;

	// set position
	public MarkerOptions position(LatLng latlng) {
		position = latlng;
		return this;
	}

	// set icon
	public MarkerOptions icon(BitmapDescriptor descriptor) {
		icon = descriptor;
		return this;
	}

	// set title
	public MarkerOptions title(String text) {
		title = text;
		return this;
	}
}
