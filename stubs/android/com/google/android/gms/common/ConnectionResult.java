// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services basement), which
// does not run off a phone. Only the status code the app reads.
package com.google.android.gms.common;

public final class ConnectionResult {

    /** The connection or availability check succeeded. */
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
