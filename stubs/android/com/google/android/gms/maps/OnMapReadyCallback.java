// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps), which does not run off
// a phone. Called by MapView.getMapAsync once the map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
