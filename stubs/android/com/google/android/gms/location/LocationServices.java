// Stand-in for com.google.android.gms.location.LocationServices (play-services-location), which does not
// run off a phone. The client it hands out takes its positions from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
