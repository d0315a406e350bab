/*
 * Routes the address field of UserRegistActivity through a location-permission check, going
 * straight to chooseLocationMethod or through the system request and its result.
 */
package jp.fenrenia;

import androidx.core.app.ActivityCompat;

/**
 * 住所入力の権限要求 (UserRegistActivity)
 * Tapping the address field asks for the location permissions. chooseLocationMethod runs when they
 * are granted (or already held); any denial, "don't ask again" included, goes to
 * onPermissionDenied, which falls back to the prefecture picker.
 */
final class AddressHelper {
    // UserRegistActivity's activity results use 2; this code is for permissions only.
    private static final int REQUEST_LOCATION = 12;

    private AddressHelper() {
    }

    static void openAddressPicker(UserRegistActivity target) {
        if (PermissionHelper.hasSelfPermissions(target)) {
            target.chooseLocationMethod();
        } else {
            // The answer comes later, in the activity's permission callback, which must pass it to
            // handlePermissionResult for this request code to match.
            ActivityCompat.requestPermissions(target, PermissionHelper.LOCATION_PERMISSIONS, REQUEST_LOCATION);
        }
    }

    static void handlePermissionResult(UserRegistActivity target, int requestCode, int[] grantResults) {
        // Results for other request codes return here untouched, so the activity can forward every
        // permission result.
        if (requestCode != REQUEST_LOCATION) return;
        if (PermissionHelper.verifyPermissions(grantResults)) {
            target.chooseLocationMethod();
        } else {
            target.onPermissionDenied();
        }
    }
}
