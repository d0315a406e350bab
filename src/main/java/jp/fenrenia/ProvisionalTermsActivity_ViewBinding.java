/*
 * Connects a ProvisionalTermsActivity to its header title and content text views and routes
 * back-button taps to clickBackButton. unbind undoes this and may run only once.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProvisionalTermsActivity_ViewBinding implements Unbinder {
  private ProvisionalTermsActivity target;

  private View btnBackView;

  public ProvisionalTermsActivity_ViewBinding(final ProvisionalTermsActivity target, View source) {
    this.target = target;

    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    btnBackView = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBackButton'");
    btnBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickBackButton();
      }
    });
  }

  @Override
  public void unbind() {
    ProvisionalTermsActivity target = this.target;
    // Clearing target first makes a second unbind fail here, before btnBackView, by then null, is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.content = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
