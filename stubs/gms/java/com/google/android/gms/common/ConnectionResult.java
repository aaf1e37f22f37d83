// Stand-in for Google Play services (location): runs the app's code without the device service.
package com.google.android.gms.common;

public final class ConnectionResult {
}
