// Stand-in for Google Play services (maps): runs the app's code without the map renderer.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
	private final LatLng position;
	private final String title;
	private final Consumer<Marker> infoWindow;

	// Made by GoogleMap.addMarker, which passes the way to show this marker's info window.
	public Marker(MarkerOptions options, Consumer<Marker> infoWindow) {
		this.position = options.position;
		this.title = options.title;
		this.infoWindow = infoWindow;
	}

	// get position
	public LatLng getPosition() {
		return position;
	}

	// get title
	public String getTitle() {
		return title;
	}

	public void showInfoWindow() {
		infoWindow.accept(this);
	}
}
