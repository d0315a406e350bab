// Stand-in for com.google.android.gms.location.LocationCallback (play-services-location), which does not
// run off a phone. FusedLocationProviderClient calls it from LocationManager's listener.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
