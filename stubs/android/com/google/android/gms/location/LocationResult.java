// Stand-in for com.google.android.gms.location.LocationResult (play-services-location), which does not
// run off a phone. Made by FusedLocationProviderClient from each of LocationManager's fixes.
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult {

    /**
     * A single fix, where the real LocationResult keeps a list.
     */
    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
