// Stand-in for Google Play services' FusedLocationProviderClient: hands on to the platform
// LocationManager's GPS provider. Each fix the platform delivers reaches the callback as a
// LocationResult. Registrations are kept per callback, so asking again with the same callback
// replaces the earlier registration, and any client can remove it.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private static final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    private LocationManager manager() {
        return context.getSystemService(LocationManager.class);
    }

    /** Fails with a SecurityException when location permission is missing. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationManager manager = manager();
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(List.of(location)));
        synchronized (listeners) {
            try {
                LocationListener old = listeners.remove(callback);
                if (old != null) manager.removeUpdates(old);
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        request.fastestInterval, 0f, listener, looper);
            } catch (SecurityException e) {
                return Task.forException(e);
            }
            listeners.put(callback, listener);
        }
        return Task.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) manager().removeUpdates(listener);
        return Task.forResult(null);
    }
}
