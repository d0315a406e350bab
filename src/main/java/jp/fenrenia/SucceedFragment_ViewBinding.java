/*
 * Connects SucceedFragment to its layout by hand. It finds each required view, assigns the two
 * EditText fields, and routes focus, click and touch events to focusChange, clickBtnSubmit and
 * touchBackground. It keeps each view so that unbind can remove the listeners and clear the
 * fields. unbind may run only once; a second call throws IllegalStateException.
 */
package jp.fenrenia;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SucceedFragment_ViewBinding implements Unbinder {
  private SucceedFragment target;

  private View mailAddressView;
  private View passwordView;
  private View submitButton;
  private View rootLayout;

  /**
   * findRequiredView fails when an id is missing from the layout, so all four views must exist.
   */
  @SuppressLint("ClickableViewAccessibility")
  public SucceedFragment_ViewBinding(final SucceedFragment fragment, View source) {
    this.target = fragment;
    View view = Utils.findRequiredView(source, R.id.mailAddress, "field 'mailAddress' and method 'focusChange'");
    fragment.mailAddress = Utils.castView(view, R.id.mailAddress, "field 'mailAddress'", EditText.class);
    this.mailAddressView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View focusedView, boolean hasFocus) {
        fragment.focusChange(focusedView, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.password, "field 'password' and method 'focusChange'");
    fragment.password = Utils.castView(view, R.id.password, "field 'password'", EditText.class);
    this.passwordView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View focusedView, boolean hasFocus) {
        fragment.focusChange(focusedView, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'clickBtnSubmit'");
    this.submitButton = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clickedView) {
        fragment.clickBtnSubmit();
      }
    });
    view = Utils.findRequiredView(source, R.id.rootLayout, "method 'touchBackground'");
    this.rootLayout = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View touchedView, MotionEvent event) {
        return fragment.touchBackground(event);
      }
    });
  }

  @Override
  public void unbind() {
    SucceedFragment fragment = this.target;
    // target shows whether the views are still bound: null means unbind has already run.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // Cleared first, so any later call to unbind takes the exception branch.
      this.target = null;
      fragment.mailAddress = null;
      fragment.password = null;
      this.mailAddressView.setOnFocusChangeListener(null);
      this.mailAddressView = null;
      this.passwordView.setOnFocusChangeListener(null);
      this.passwordView = null;
      this.submitButton.setOnClickListener(null);
      this.submitButton = null;
      this.rootLayout.setOnTouchListener(null);
      this.rootLayout = null;
    }
  }
}
