// Stand-in for com.google.android.gms.maps.MapView (play-services-maps), which does not run off a phone:
// a plain FrameLayout holding a scrolling list of marker labels (see GoogleMap). As with the real view,
// the map is handed to getMapAsync callbacks (on the main thread) only after onCreate, and not after
// onDestroy, which also drops the labels. onResume/onPause have nothing to start or stop.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    final LinearLayout labels;
    private final GoogleMap map = new GoogleMap(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private boolean created = false;
    private boolean destroyed = false;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        ScrollView scrollView = new ScrollView(context);
        labels = new LinearLayout(context);
        labels.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(labels, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * No main-thread check here; the real MapView throws when this is called off the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (created) {
            deliver();
        }
    }

    /**
     * savedInstanceState is ignored, where the real view restores its map state from it.
     */
    public void onCreate(Bundle savedInstanceState) {
        created = true;
        deliver();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        pending.clear();
        labels.removeAllViews();
    }

    private void deliver() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                while (!destroyed && !pending.isEmpty()) {
                    pending.remove(0).onMapReady(map);
                }
            }
        });
    }
}
