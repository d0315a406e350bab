// Stand-in for com.google.android.gms.common.GooglePlayServicesNotAvailableException (Google Play
// services basement), which does not run off a phone. Declared by AdvertisingIdClient; never thrown here.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {

    public GooglePlayServicesNotAvailableException(int errorCode) {
        // The code survives only in the message, unlike the real exception's public errorCode
        // field.
        super("Google Play services not available: " + errorCode);
    }
}
