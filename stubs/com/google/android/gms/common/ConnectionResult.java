// Stand-in for the device's Google Play services (not the real SDK).
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
