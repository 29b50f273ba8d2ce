// Stand-in for Google Play services' LocationCallback: receives each batch of location fixes.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
