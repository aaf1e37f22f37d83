// Stand-in for Google Play services (location): runs the app's code without the device service.
package com.google.android.gms.location;

import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {
	// Listeners are only recorded: no updates are produced, the app reads getLastLocation.
	private final Map<GoogleApiClient, LocationListener> listeners = new WeakHashMap<GoogleApiClient, LocationListener>();

	FusedLocationProviderApi() {
	}

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
			LocationListener listener) {
		listeners.put(client, listener);
	}

	// The platform's last known position, GPS first; null when the device knows none.
	public Location getLastLocation(GoogleApiClient client) {
		LocationManager lm = (LocationManager) client.getContext().getSystemService(
				Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return location != null ? location : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}
}
