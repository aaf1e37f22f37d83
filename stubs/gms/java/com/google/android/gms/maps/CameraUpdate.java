// Stand-in for Google Play services (maps): runs the app's code without the map renderer.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	// NaN for a bounds update, whose zoom depends on the view's size.
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
