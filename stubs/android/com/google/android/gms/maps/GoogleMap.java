// Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps), which does not run off a phone.
// No map is rendered: each marker becomes a button labelled with its title in the MapView's list,
// and tapping it calls the marker-click listener with that Marker. clear() removes the labels;
// moveCamera has nothing to move.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        Button label = new Button(mapView.getContext());
        label.setText(marker.getTitle());
        label.setAllCaps(false);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMarkerClickListener != null) {
                    // The returned boolean is ignored; on the real map, false lets the default
                    // behaviour follow (centring the marker and opening its info window).
                    onMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        mapView.labels.addView(label);
        return marker;
    }

    public void clear() {
        mapView.labels.removeAllViews();
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }
}
