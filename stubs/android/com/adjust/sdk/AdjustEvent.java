// Stand-in for com.adjust.sdk.AdjustEvent (the Adjust attribution SDK), which reports to Adjust's
// servers. Holds only the event token; Adjust.trackEvent logs it.
package com.adjust.sdk;

public class AdjustEvent {

    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
