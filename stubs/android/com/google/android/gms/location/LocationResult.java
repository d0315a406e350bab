// Stand-in for com.google.android.gms.location.LocationResult (play-services-location), which does not
// run off a phone. Made by FusedLocationProviderClient from LocationManager's fixes, oldest first.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {

    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
