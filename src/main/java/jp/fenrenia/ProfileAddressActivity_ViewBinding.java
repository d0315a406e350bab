/*
 * Connects ProfileAddressActivity's views and buttons. The constructor looks up the required views
 * in source, stores the two bound fields on the activity, and routes clicks on btnOk and btnBack
 * to clickBtnOk and clickBtnBack. unbind clears the same fields and listeners. Both buttons use
 * DebouncingOnClickListener, which ignores rapid repeat clicks, so a double tap does not finish
 * the activity twice.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileAddressActivity_ViewBinding implements Unbinder {
  private ProfileAddressActivity target;

  private View viewBtnOk;

  /**
   * Held only so unbind can remove the listener, since the activity has no field for the back
   * button.
   */
  private View viewBtnBack;

  public ProfileAddressActivity_ViewBinding(final ProfileAddressActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or has another view type; the quoted text names the field in
    // that error.
    target.addressText = Utils.findRequiredViewAsType(source, R.id.addressText, "field 'addressText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'clickBtnOk'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", Button.class);
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnBack();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileAddressActivity target = this.target;
    // A second unbind is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressText = null;
    target.btnOk = null;

    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
