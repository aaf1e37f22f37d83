// Stand-in for Google Play services (maps): runs the app's code without the map renderer.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean zoomControls = true;
	private boolean myLocationButton = true;
	private boolean allGestures = true;

	UiSettings() {
	}

	// set zoomControls
	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	// get zoomControls
	public boolean isZoomControlsEnabled() {
		return zoomControls;
	}

	// set myLocationButton
	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}

	// get myLocationButton
	public boolean isMyLocationButtonEnabled() {
		return myLocationButton;
	}

	// set allGestures
	public void setAllGesturesEnabled(boolean enabled) {
		allGestures = enabled;
	}

	// get allGestures
	public boolean isAllGesturesEnabled() {
		return allGestures;
	}
}
