package jp.fenrenia;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds RegistActivity's views and handlers to one view tree. unbind() may run only once.
 */
public class RegistActivity_ViewBinding implements Unbinder {
  private RegistActivity target;

  /**
   * Each bound view is kept so unbind() can detach its listener, including views that have no
   * activity field.
   */
  private View btnMaleView;
  private View btnFemaleView;
  private View inviteCodeTextView;
  private View menuListView;
  private View signUpButtonView;
  private View scrollBackgroundView;

  /**
   * This lint check is suppressed because the touch listener on the scroll view never calls
   * performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  public RegistActivity_ViewBinding(final RegistActivity activity, View view) {
    target = activity;

    View view2;
    view2 = Utils.findRequiredView(view, R.id.btnMale, "field 'btnMale' and method 'clickSexButton'");
    activity.btnMale = Utils.castView(view2, R.id.btnMale, "field 'btnMale'", ImageView.class);
    btnMaleView = view2;
    // Both sex buttons share clickSexButton. The clicked view is passed along so the handler can
    // tell them apart.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view3) {
        activity.clickSexButton(view3);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.btnFemale, "field 'btnFemale' and method 'clickSexButton'");
    activity.btnFemale = Utils.castView(view2, R.id.btnFemale, "field 'btnFemale'", ImageView.class);
    btnFemaleView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view3) {
        activity.clickSexButton(view3);
      }
    });
    activity.inviteCodeHeadline = Utils.findRequiredViewAsType(view, R.id.inviteCodeHeadline, "field 'inviteCodeHeadline'", LinearLayout.class);
    view2 = Utils.findRequiredView(view, R.id.inviteCodeText, "field 'inviteCodeText' and method 'focusChange'");
    activity.inviteCodeText = Utils.castView(view2, R.id.inviteCodeText, "field 'inviteCodeText'", EditText.class);
    inviteCodeTextView = view2;
    view2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view3, boolean hasFocus) {
        activity.focusChange(view3, hasFocus);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.menuList, "field 'menuList' and method 'clickListItem'");
    activity.menuList = Utils.castView(view2, R.id.menuList, "field 'menuList'", ListView.class);
    // The cast is needed because item click listeners exist only on AdapterView. Only the position
    // reaches the activity.
    menuListView = view2;
    ((AdapterView<?>) view2).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> view3, View view4, int pos, long id) {
        activity.clickListItem(pos);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.btnSignUp, "method 'clickSignUp'");
    signUpButtonView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view2) {
        activity.clickSignUp();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.scrollView, "method 'touchBackground'");
    scrollBackgroundView = view2;
    view2.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view2, MotionEvent event) {
        // The activity's result is returned, so true consumes the touch and the scroll view does
        // not handle it.
        return activity.touchBackground(event);
      }
    });
  }

  @Override
  public void unbind() {
    RegistActivity activity = target;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a second unbind() throw instead of nulling the fields again.
    target = null;

    activity.btnMale = null;
    activity.btnFemale = null;
    activity.inviteCodeHeadline = null;
    activity.inviteCodeText = null;
    activity.menuList = null;

    // Listeners are removed so the views stop calling into an activity whose bindings are cleared.
    btnMaleView.setOnClickListener(null);
    btnMaleView = null;
    btnFemaleView.setOnClickListener(null);
    btnFemaleView = null;
    inviteCodeTextView.setOnFocusChangeListener(null);
    inviteCodeTextView = null;
    ((AdapterView<?>) menuListView).setOnItemClickListener(null);
    menuListView = null;
    signUpButtonView.setOnClickListener(null);
    signUpButtonView = null;
    scrollBackgroundView.setOnTouchListener(null);
    scrollBackgroundView = null;
  }
}
