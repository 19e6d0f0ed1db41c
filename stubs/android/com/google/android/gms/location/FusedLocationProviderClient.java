// Stand-in for the fused location provider: reports the position "lat,lng" of the system property
// seoul_bus.location or the environment variable SEOUL_BUS_LOCATION (default Seoul City Hall), read anew each time.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unlike the library, whose last location can be null, this always completes at once with a fresh
 * fix.
 */
public class FusedLocationProviderClient {
    private static final Map<LocationCallback, Runnable> UPDATES = new ConcurrentHashMap<>();

    public Task<Location> getLastLocation() {
        return Tasks.forResult(current());
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Handler handler = new Handler(looper);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (UPDATES.get(callback) != this) return;
                callback.onLocationResult(LocationResult.create(Collections.singletonList(current())));
                handler.postDelayed(this, request.getIntervalMillis());
            }
        };
        UPDATES.put(callback, tick);
        handler.post(tick);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        UPDATES.remove(callback);
        return Tasks.forResult(null);
    }

    private static Location current() {
        String setting = System.getProperty("seoul_bus.location", System.getenv("SEOUL_BUS_LOCATION"));
        String[] latLng = (setting == null ? "37.5666,126.9784" : setting).split(",");
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(latLng[0].trim()));
        location.setLongitude(Double.parseDouble(latLng[1].trim()));
        // Accuracy is always 10 m here.
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
