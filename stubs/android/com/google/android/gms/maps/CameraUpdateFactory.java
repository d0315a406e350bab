// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (play-services-maps), which does not run off
// a phone. Only the factory method the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate();
    }
}
