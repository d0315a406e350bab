package jp.fenrenia;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import m0.b_2;
import m0.c_2;

@SuppressLint("ClickableViewAccessibility")
public class InviteCodeFragment_ViewBinding implements Unbinder {
  private InviteCodeFragment target;

  private View viewScrollView;

  private View viewInviteCode;

  private View viewBtnGetCoin;

  private View viewEditText;

  public InviteCodeFragment_ViewBinding(final InviteCodeFragment target, View source) {
    this.target = target;

    View view;
    view = c_2.b(source, R.id.scrollView, "field 'scrollView' and method 'touchScrollView'");
    target.scrollView = c_2.a(view, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    viewScrollView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.touchScrollView(event);
      }
    });
    target.inviteCaption = c_2.c(source, R.id.inviteCaption, "field 'inviteCaption'", TextView.class);
    view = c_2.b(source, R.id.inviteCode, "field 'inviteCode' and method 'clickInviteCode'");
    target.inviteCode = c_2.a(view, R.id.inviteCode, "field 'inviteCode'", TextView.class);
    viewInviteCode = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.clickInviteCode();
      }
    });
    target.inviteForm = c_2.c(source, R.id.inviteForm, "field 'inviteForm'", LinearLayout.class);
    view = c_2.b(source, R.id.btnGetCoin, "field 'btnGetCoin' and method 'clickBtnGetCoin'");
    target.btnGetCoin = c_2.a(view, R.id.btnGetCoin, "field 'btnGetCoin'", ImageView.class);
    viewBtnGetCoin = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.clickBtnGetCoin();
      }
    });
    view = c_2.b(source, R.id.editText, "field 'editText' and method 'focusChange'");
    target.editText = c_2.a(view, R.id.editText, "field 'editText'", EditText.class);
    viewEditText = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
  }

  @Override
  public void unbind() {
    InviteCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.inviteCaption = null;
    target.inviteCode = null;
    target.inviteForm = null;
    target.btnGetCoin = null;
    target.editText = null;

    viewScrollView.setOnTouchListener(null);
    viewScrollView = null;
    viewInviteCode.setOnClickListener(null);
    viewInviteCode = null;
    viewBtnGetCoin.setOnClickListener(null);
    viewBtnGetCoin = null;
    viewEditText.setOnFocusChangeListener(null);
    viewEditText = null;
  }
}
