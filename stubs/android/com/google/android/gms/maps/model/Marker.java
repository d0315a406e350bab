// Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps), which does not run off a
// phone. Made by GoogleMap.addMarker from its options; the tag is the caller's own object.
package com.google.android.gms.maps.model;

public final class Marker {

    private final String title;
    private Object tag;

    public Marker(MarkerOptions options) {
        title = options.getTitle();
    }

    public String getTitle() {
        return title;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
