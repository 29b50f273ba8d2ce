// Stand-in for Google Play services' LocationSettingsStatusCodes: the status codes a failed
// settings check may carry, with the real values.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    public static final int RESOLUTION_REQUIRED = 6;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8;

    private LocationSettingsStatusCodes() {
    }
}
