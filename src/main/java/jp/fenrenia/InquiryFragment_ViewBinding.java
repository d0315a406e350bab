package jp.fenrenia;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import m0.b_2;
import m0.c_2;

@SuppressLint("ClickableViewAccessibility")
public class InquiryFragment_ViewBinding implements Unbinder {
  private InquiryFragment target;

  private View viewMessage;

  private View viewBtnSend;

  private View viewRootLayout;

  public InquiryFragment_ViewBinding(final InquiryFragment target, View source) {
    this.target = target;

    View view;
    view = c_2.b(source, R.id.message, "field 'message' and method 'focusChange'");
    target.message = c_2.a(view, R.id.message, "field 'message'", EditText.class);
    viewMessage = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = c_2.b(source, R.id.btnSend, "method 'clickBtnSend'");
    viewBtnSend = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.clickBtnSend();
      }
    });
    view = c_2.b(source, R.id.rootLayout, "method 'touchBackground'");
    viewRootLayout = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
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
