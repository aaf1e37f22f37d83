// Stand-in for Google Play services (location): runs the app's code without the device service.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
