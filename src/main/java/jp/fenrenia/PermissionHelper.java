/*
 * The fragment calls requestLocationWithCheck first, then forwards its own permission-result
 * callback to onRequestPermissionsResult. The shared request code ties those two calls together.
 * Both hasSelfPermissions and verifyPermissions require every entry of LOCATION_PERMISSIONS, so
 * holding one location permission alone counts as not held.
 */
package jp.fenrenia;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 位置情報の権限要求 (BasicProfileFragment)
 * Asks for the location permissions and answers through the fragment's own methods:
 * requestLocation when they are granted (or already held), onNeverAskAgain when they are denied
 * and the system will not ask again, onPermissionDenied for any other denial. Both denial methods
 * still use the location when coarse permission alone was granted.
 */
final class PermissionHelper {
    /**
     * Order matters because onRequestPermissionsResult reads index 0 and index 1 for the rationale
     * check.
     */
    static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    // Activity results in BasicProfileFragment use 2; fragment permission codes must fit 8 bits.
    private static final int REQUEST_LOCATION = 10;

    private PermissionHelper() {
    }

    static void requestLocationWithCheck(BasicProfileFragment target) {
        // Without an attached activity there is no context to check permissions against, so the
        // call is dropped with no callback to the fragment.
        if (target.getActivity() == null) return;
        if (hasSelfPermissions(target.getActivity())) {
            target.requestLocation();
        } else {
            // The answer arrives later in the fragment's permission-result callback, which must
            // pass it to onRequestPermissionsResult.
            target.requestPermissions(LOCATION_PERMISSIONS, REQUEST_LOCATION);
        }
    }

    static void onRequestPermissionsResult(BasicProfileFragment target, int requestCode, int[] grantResults) {
        // Results for other request codes belong to the fragment's other requests and are left
        // alone.
        if (requestCode != REQUEST_LOCATION) return;
        if (verifyPermissions(grantResults)) {
            target.requestLocation();
        } else if (!target.shouldShowRequestPermissionRationale(LOCATION_PERMISSIONS[0])
                && !target.shouldShowRequestPermissionRationale(LOCATION_PERMISSIONS[1])) {
            // After a denial the system stops offering the rationale only once "don't ask again"
            // is set (or the user may no longer be asked at all).
            target.onNeverAskAgain();
        } else {
            target.onPermissionDenied();
        }
    }

    /**
     * True when every location permission is held.
     */
    static boolean hasSelfPermissions(Context context) {
        for (String permission : LOCATION_PERMISSIONS) {
            // Returns on the first missing permission, so with fine denied and coarse granted the
            // answer is false.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the request was answered and every permission in it was granted. An interrupted
     * request comes back with no results and counts as denied.
     */
    static boolean verifyPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
