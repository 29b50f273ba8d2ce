// Stand-in for Google Play services' LocationSettingsResponse: the result of a successful
// settings check. It carries nothing the app reads.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
