// Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps), which does not run off a
// phone. The stand-in map draws its markers as a list, so a camera move carries nothing.
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
