/*
 * Thin wrappers over android.util.Log.d, one taking the caller's tag and one using a fixed tag.
 */
package jp.fenrenia;

import android.util.Log;

/**
 * Debug log of the app, written to Logcat.
 */
public class AppLog {

    /**
     * Tag used when the caller gives only a message.
     */
    private static final String DEFAULT_TAG = "fenrenia";

    /**
     * Writes one debug line under the tag.
     */
    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(message));
    }

    /**
     * Writes one debug line under the app's own tag.
     */
    public static void debug(String message) {
        Log.d(DEFAULT_TAG, String.valueOf(message));
    }
}
