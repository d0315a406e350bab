// Stand-in for com.google.android.gms.location.LocationRequest (play-services-location), which does not
// run off a phone. FusedLocationProviderClient asks both GPS and network whatever the priority and
// interval, and uses the fastest interval (default as in the real create()) as LocationManager's
// minimum time.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long fastestInterval = 600000L;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * Priority and interval are both ignored here, unlike the real LocationRequest, which keeps
     * them.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }
}
