// Stand-in for com.adjust.sdk.Adjust (the Adjust attribution SDK), which reports to Adjust's servers.
// trackEvent records nothing and sends nothing: it only writes the event token to the log.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {

    private static final String TAG = "Adjust";

    private Adjust() {
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "trackEvent " + (event == null ? null : event.eventToken));
    }
}
