/*
 * Connects InquiryFragment to its layout: message is stored in the fragment and reports focus
 * changes to focusChange, btnSend passes debounced clicks to clickBtnSend, and rootLayout passes
 * every touch to touchBackground. unbind nulls the fragment's field, removes all three listeners
 * and throws if the binding was already cleared.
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
 * Suppresses the lint warning for putting a touch listener on rootLayout without a performClick
 * call.
 */
@SuppressLint("ClickableViewAccessibility")
public class InquiryFragment_ViewBinding implements Unbinder {
  private InquiryFragment target;

  private View viewMessage;

  private View viewBtnSend;

  private View viewRootLayout;

  public InquiryFragment_ViewBinding(final InquiryFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'focusChange'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", EditText.class);
    viewMessage = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSend, "method 'clickBtnSend'");
    viewBtnSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSend();
      }
    });
    // rootLayout is needed only for its touch listener, so the fragment holds no field for it.
    view = Utils.findRequiredView(source, R.id.rootLayout, "method 'touchBackground'");
    viewRootLayout = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The fragment decides whether the touch is consumed; touchBackground always returns
        // false.
        return target.touchBackground(event);
      }
    });
  }

  @Override
  public void unbind() {
    InquiryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;

    viewMessage.setOnFocusChangeListener(null);
    viewMessage = null;
    viewBtnSend.setOnClickListener(null);
    viewBtnSend = null;
    viewRootLayout.setOnTouchListener(null);
    viewRootLayout = null;
  }
}
