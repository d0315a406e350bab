/*
 * Watches every layout pass of an activity's content view and decides whether a keyboard is open
 * by comparing the visible window frame with the root view's height. Each observe call adds its
 * own listener with its own state, and nothing in this class removes it, so calling observe twice
 * gives two listeners that each report changes.
 */
package jp.fenrenia;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports whether the soft keyboard is open over an activity. MainActivity (adjustResize) hides
 * its bottom navigation while the value is true, so a text field is not covered by it.
 * The value starts as false; the listener is called only when it changes.
 */
final class KeyboardVisibilityHelper {

    interface Listener {
        void onChanged(boolean keyboardOpen);
    }

    // A keyboard takes far more than the navigation bar; a smaller gap is not counted as one.
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    /**
     * There are no instances; observe is the only entry point.
     */
    private KeyboardVisibilityHelper() {
    }

    /**
     * The activity's content view must already exist; the listener stays attached for as long as
     * that view tree lives.
     */
    static void observe(Activity activity, final Listener listener) {
        final View contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts false, so a first layout with the keyboard closed reports nothing.
            private boolean keyboardOpen = false;

            @Override
            public void onGlobalLayout() {
                Rect visibleFrame = new Rect();
                contentView.getWindowVisibleDisplayFrame(visibleFrame);
                // For a root 2000 px tall the threshold is 300 px: a visible frame ending at 1900
                // (a 100 px navigation bar) counts as closed, and one ending at 1100 (a 900 px
                // gap) counts as open.
                int rootHeight = contentView.getRootView().getHeight();
                // The part of the window below the visible frame is what the keyboard covers. An
                // unknown frame or a window not yet laid out counts as closed.
                boolean open = !visibleFrame.isEmpty() && rootHeight > 0
                        && rootHeight - visibleFrame.bottom > rootHeight * KEYBOARD_MIN_RATIO;
                if (open != keyboardOpen) {
                    keyboardOpen = open;
                    listener.onChanged(open);
                }
            }
        });
    }
}
