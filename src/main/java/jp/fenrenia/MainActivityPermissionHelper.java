/*
 * Handles location permission for MainActivity. requestPermission either goes straight to
 * getLocation or shows the system prompt. onPermissionResult, fed from the activity's result
 * callback, picks one of three activity methods from the grant results. Only results carrying
 * REQUEST_LOCATION are handled.
 */
package jp.fenrenia;

import androidx.core.app.ActivityCompat;

/**
 * 位置情報の権限要求 (MainActivity)
 * Asks for the location permissions and answers through the activity's own methods: getLocation
 * when they are granted (or already held), onLocationNeverAskAgain when they are denied and the
 * system will not ask again, onLocationPermissionDenied for any other denial.
 */
final class MainActivityPermissionHelper {
    // Kept apart from the other helpers' codes and from the app's activity request codes (0-3).
    private static final int REQUEST_LOCATION = 11;

    /**
     * There are no instances; both methods are static.
     */
    private MainActivityPermissionHelper() {
    }

    static void requestPermission(MainActivity target) {
        if (PermissionHelper.hasSelfPermissions(target)) {
            target.getLocation();
        } else {
            ActivityCompat.requestPermissions(target, PermissionHelper.LOCATION_PERMISSIONS, REQUEST_LOCATION);
        }
    }

    static void onPermissionResult(MainActivity target, int requestCode, int[] grantResults) {
        // Results with other codes return at once, so the activity can pass every permission
        // result here.
        if (requestCode != REQUEST_LOCATION) return;
        if (PermissionHelper.verifyPermissions(grantResults)) {
            target.getLocation();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(target, PermissionHelper.LOCATION_PERMISSIONS[0])
                && !ActivityCompat.shouldShowRequestPermissionRationale(target, PermissionHelper.LOCATION_PERMISSIONS[1])) {
            target.onLocationNeverAskAgain();
        } else {
            target.onLocationPermissionDenied();
        }
    }
}
