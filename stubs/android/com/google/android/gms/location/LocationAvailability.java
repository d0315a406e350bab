// Stand-in for com.google.android.gms.location.LocationAvailability (play-services-location), which does
// not run off a phone. Made by FusedLocationProviderClient from LocationManager's provider states.
package com.google.android.gms.location;

public final class LocationAvailability {

    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
