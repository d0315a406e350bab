/*
 * Binds BillingActivity's pointText and webBanner fields and its close handler to views under a
 * source view, and undoes this in unbind. The constructor fills the target's fields. unbind clears
 * those fields and the button listener, and it can succeed only once.
 */
package jp.fenrenia;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BillingActivity_ViewBinding implements Unbinder {
    private BillingActivity target;

    private View btnCloseView;

    public BillingActivity_ViewBinding(BillingActivity target, View source) {
        this.target = target;

        target.pointText = Utils.findRequiredViewAsType(source, R.id.pointText, "field 'pointText'", TextView.class);
        target.webBanner = Utils.findRequiredViewAsType(source, R.id.webBanner, "field 'webBanner'", WebView.class);

        // The close button has no field of its own in the activity; it is kept here so that unbind
        // can detach its listener.
        btnCloseView = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
        btnCloseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.clickBtnClose();
            }
        });
    }

    @Override
    public void unbind() {
        BillingActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.pointText = null;
        target.webBanner = null;

        btnCloseView.setOnClickListener(null);
        btnCloseView = null;
    }
}
