// Stand-in for com.google.android.gms.common.GooglePlayServicesRepairableException (Google Play
// services basement), which does not run off a phone. Declared by AdvertisingIdClient; never thrown here.
package com.google.android.gms.common;

import android.content.Intent;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(int connectionStatusCode, String msg, Intent intent) {
        // connectionStatusCode and intent are dropped; the real class returns them through
        // getConnectionStatusCode and getIntent.
        super(msg);
    }
}
