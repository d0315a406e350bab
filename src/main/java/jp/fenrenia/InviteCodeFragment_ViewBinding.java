/*
 * Connects InviteCodeFragment to its layout. scrollView passes touches to touchScrollView,
 * inviteCode and btnGetCoin pass debounced clicks to clickInviteCode and clickBtnGetCoin, and
 * editText reports focus changes to focusChange. All six view references are stored in the
 * fragment. The four views that carry listeners are also kept here so unbind can detach them.
 * unbind throws if the binding was already cleared.
 */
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

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Suppresses the lint warning for putting a touch listener on scrollView without a performClick
 * call.
 */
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
    view = Utils.findRequiredView(source, R.id.scrollView, "field 'scrollView' and method 'touchScrollView'");
    target.scrollView = Utils.castView(view, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    viewScrollView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The fragment's return value decides whether the touch is consumed; touchScrollView
        // returns false, so scrolling still works.
        return target.touchScrollView(event);
      }
    });
    // inviteCaption and inviteForm need only references and no listeners, so no View field keeps
    // them.
    target.inviteCaption = Utils.findRequiredViewAsType(source, R.id.inviteCaption, "field 'inviteCaption'", TextView.class);
    view = Utils.findRequiredView(source, R.id.inviteCode, "field 'inviteCode' and method 'clickInviteCode'");
    target.inviteCode = Utils.castView(view, R.id.inviteCode, "field 'inviteCode'", TextView.class);
    viewInviteCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickInviteCode();
      }
    });
    target.inviteForm = Utils.findRequiredViewAsType(source, R.id.inviteForm, "field 'inviteForm'", LinearLayout.class);
    // btnGetCoin gets both a field, so the fragment can change its visibility, and a click
    // listener.
    view = Utils.findRequiredView(source, R.id.btnGetCoin, "field 'btnGetCoin' and method 'clickBtnGetCoin'");
    target.btnGetCoin = Utils.castView(view, R.id.btnGetCoin, "field 'btnGetCoin'", ImageView.class);
    viewBtnGetCoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnGetCoin();
      }
    });
    view = Utils.findRequiredView(source, R.id.editText, "field 'editText' and method 'focusChange'");
    target.editText = Utils.castView(view, R.id.editText, "field 'editText'", EditText.class);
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

    // All six fragment references are cleared, including the two views that have no listener.
    target.scrollView = null;
    target.inviteCaption = null;
    target.inviteCode = null;
    target.inviteForm = null;
    target.btnGetCoin = null;
    target.editText = null;

    // Only the four views that carry listeners are detached here.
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
