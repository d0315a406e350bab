/*
 * Wires MailAddressFragment's mailAddress and password fields and their handlers when constructed
 * on the fragment's view, and undoes this in unbind(). Each view with a listener is kept in a
 * field so unbind() can remove it; the two EditText views are also assigned on the fragment and
 * nulled again. A second unbind() throws.
 */
package jp.fenrenia;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds both text fields of MailAddressFragment with their focus handler, the save button and the
 * background touch that clears focus.
 */
@SuppressLint("ClickableViewAccessibility")
public class MailAddressFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind(); a null here is how a repeated call is detected.
   */
  private MailAddressFragment target;

  private View viewMailAddress;

  private View viewPassword;

  private View viewBtnSave;

  private View viewRootLayout;

  public MailAddressFragment_ViewBinding(final MailAddressFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mailAddress, "field 'mailAddress' and method 'focusChange'");
    target.mailAddress = Utils.castView(view, R.id.mailAddress, "field 'mailAddress'", EditText.class);
    viewMailAddress = view;
    // Both fields share focusChange, which receives the field itself and can tell the two apart by
    // it.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.password, "field 'password' and method 'focusChange'");
    target.password = Utils.castView(view, R.id.password, "field 'password'", EditText.class);
    viewPassword = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'clickBtnSave'");
    viewBtnSave = view;
    // Debouncing lets one clickBtnSave through for a quick run of taps, until the main thread
    // re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.rootLayout, "method 'touchBackground'");
    viewRootLayout = view;
    // The handler's result is passed straight back: true consumes the touch, false leaves it to
    // rootLayout's normal handling.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.touchBackground(event);
      }
    });
  }

  @Override
  public void unbind() {
    MailAddressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the two text fields were assigned to the fragment; the save button and the root have no
    // field to clear.
    target.mailAddress = null;
    target.password = null;

    viewMailAddress.setOnFocusChangeListener(null);
    viewMailAddress = null;
    viewPassword.setOnFocusChangeListener(null);
    viewPassword = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewRootLayout.setOnTouchListener(null);
    viewRootLayout = null;
  }
}
