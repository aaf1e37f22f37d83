// Stand-in for Google Play services (location): runs the app's code without the device service.
package com.google.android.gms.location;

public final class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	private long interval;
	private long fastestInterval;
	private int priority;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	// set interval
	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	// set fastestInterval
	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}

	// set priority
	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
