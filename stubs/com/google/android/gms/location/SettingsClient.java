// Stand-in for Google Play services' SettingsClient: the settings check succeeds while the
// platform GPS provider is on, and fails with a resolvable RESOLUTION_REQUIRED while it is off.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = context.getSystemService(LocationManager.class);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return Task.forResult(new LocationSettingsResponse());
        }
        return Task.forException(new ResolvableApiException(
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "GPS location is turned off"));
    }
}
