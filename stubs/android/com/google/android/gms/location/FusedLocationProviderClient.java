// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location),
// which does not run off a phone. Positions are handed on from Android's LocationManager (so a test can
// feed them through Robolectric's ShadowLocationManager):
// - getLastLocation: the newer last known location of the GPS and network providers, or null;
// - requestLocationUpdates: one LocationListener per existing GPS/network provider, on the given Looper,
//   each fix forwarded to the callback as a LocationResult. Availability (any of those providers on) is
//   reported when LocationManager first names a provider's state (it tells a listener at once when its
//   provider is off) and then on each change only, so one change gives one call; false at once when
//   neither provider exists;
// - removeLocationUpdates: unregisters those listeners.
// Tasks complete at once; a missing location permission fails them with the SecurityException.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final Map<LocationCallback, Registration> registrations = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static List<String> existingProviders(LocationManager manager) {
        List<String> all = manager.getAllProviders();
        List<String> providers = new ArrayList<>();
        for (String provider : PROVIDERS) {
            if (all.contains(provider)) {
                providers.add(provider);
            }
        }
        return providers;
    }

    public Task<Location> getLastLocation() {
        try {
            LocationManager manager = locationManager();
            Location newest = null;
            for (String provider : existingProviders(manager)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return Tasks.forResult(newest);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        // A second request with the same callback replaces the first.
        removeLocationUpdates(callback);
        LocationManager manager = locationManager();
        Looper target = looper != null ? looper : Looper.myLooper();
        final Registration registration = new Registration(manager, existingProviders(manager), callback);
        try {
            for (String provider : registration.providers) {
                LocationListener listener = registration.newListener();
                // Only the request's fastestInterval reaches LocationManager, as the minimum time
                // between fixes with no minimum distance. Priority, interval and the request's
                // other fields have no effect here, unlike the fused provider, which takes them
                // into account.
                manager.requestLocationUpdates(provider, request.fastestInterval, 0f, listener, target);
            }
        } catch (SecurityException e) {
            registration.remove();
            return Tasks.forException(e);
        }
        registrations.put(callback, registration);
        if (registration.providers.isEmpty()) {
            new Handler(target).post(new Runnable() {
                @Override
                public void run() {
                    registration.reportAvailability();
                }
            });
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        // Only listeners registered for this same callback object are removed, since registrations
        // are keyed by that callback.
        Registration registration = registrations.remove(callback);
        if (registration != null) {
            registration.remove();
        }
        return Tasks.forResult(null);
    }

    /** One requestLocationUpdates call: its listeners, one per provider, and what it last reported. */
    private static final class Registration {

        private final LocationManager manager;
        final List<String> providers;
        private final LocationCallback callback;
        private final List<LocationListener> listeners = new ArrayList<>();
        private volatile boolean active = true;
        private Boolean reportedAvailable;

        Registration(LocationManager manager, List<String> providers, LocationCallback callback) {
            this.manager = manager;
            this.providers = providers;
            this.callback = callback;
        }

        LocationListener newListener() {
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (active) {
                        callback.onLocationResult(new LocationResult(location));
                    }
                }

                @Override
                public void onProviderEnabled(String provider) {
                    reportAvailability();
                }

                @Override
                public void onProviderDisabled(String provider) {
                    reportAvailability();
                }
            };
            listeners.add(listener);
            return listener;
        }

        void reportAvailability() {
            if (!active) {
                return;
            }
            boolean available = false;
            for (String provider : providers) {
                if (manager.isProviderEnabled(provider)) {
                    available = true;
                }
            }
            if (reportedAvailable == null || reportedAvailable != available) {
                reportedAvailable = available;
                callback.onLocationAvailability(new LocationAvailability(available));
            }
        }

        void remove() {
            active = false;
            for (LocationListener listener : listeners) {
                manager.removeUpdates(listener);
            }
        }
    }
}
