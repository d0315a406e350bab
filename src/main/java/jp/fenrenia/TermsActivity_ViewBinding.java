/*
 * Binds TermsActivity's header and content TextViews and its back button from the root view, with
 * the back button calling clickBackButton. unbind nulls the two fields, removes the listener and
 * throws if the bindings were already cleared.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TermsActivity_ViewBinding implements Unbinder {
  private TermsActivity target;

  private View backButtonView;

  public TermsActivity_ViewBinding(final TermsActivity target, View source) {
    this.target = target;

    View view;
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    // Only the back button is kept as a field, since it is the one view whose listener must be
    // removed in unbind.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBackButton'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBackButton();
      }
    });
  }

  @Override
  public void unbind() {
    TermsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.content = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
