// Stand-in for com.google.android.gms.maps.model.MarkerOptions (play-services-maps), which does not run
// off a phone. Only the title is kept: the stand-in map draws no positions.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private String title;

    public MarkerOptions position(LatLng latLng) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }
}
