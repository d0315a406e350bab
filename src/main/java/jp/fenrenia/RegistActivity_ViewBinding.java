/*
 * Wires the registration screen's views to RegistActivity. Each required view is looked up by id
 * in source, stored on the activity where the activity has a field for it, and given a listener
 * that forwards to an activity method. The views are also kept in private fields, so unbind can
 * later detach exactly those listeners and clear the activity's fields. The constructor runs once
 * before unbind, and unbind works only once.
 */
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

public class RegistActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and that null is how a second unbind is detected.
   */
  private RegistActivity target;

  /**
   * Each of these holds a view whose listener unbind must remove. btnSignUp and scrollView have no
   * activity field, so these are the only references kept to them.
   */
  private View btnMaleView;
  private View btnFemaleView;
  private View inviteCodeTextView;
  private View menuListView;
  private View signUpButtonView;
  private View scrollBackgroundView;

  @SuppressLint("ClickableViewAccessibility")
  public RegistActivity_ViewBinding(final RegistActivity activity, View source) {
    target = activity;

    View view;
    // findRequiredView fails with the quoted description when the id is not in the layout, so a
    // layout without btnMale stops binding here.
    view = Utils.findRequiredView(source, R.id.btnMale, "field 'btnMale' and method 'clickSexButton'");
    activity.btnMale = Utils.castView(view, R.id.btnMale, "field 'btnMale'", ImageView.class);
    btnMaleView = view;
    // Both sex buttons forward to the same clickSexButton and pass the tapped view, so the
    // activity can tell which one was pressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.clickSexButton(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFemale, "field 'btnFemale' and method 'clickSexButton'");
    activity.btnFemale = Utils.castView(view, R.id.btnFemale, "field 'btnFemale'", ImageView.class);
    btnFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.clickSexButton(v);
      }
    });
    activity.inviteCodeHeadline = Utils.findRequiredViewAsType(source, R.id.inviteCodeHeadline, "field 'inviteCodeHeadline'", LinearLayout.class);
    // The invite code field reports focus gain and loss to focusChange, not clicks.
    view = Utils.findRequiredView(source, R.id.inviteCodeText, "field 'inviteCodeText' and method 'focusChange'");
    activity.inviteCodeText = Utils.castView(view, R.id.inviteCodeText, "field 'inviteCodeText'", EditText.class);
    inviteCodeTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        activity.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.menuList, "field 'menuList' and method 'clickListItem'");
    activity.menuList = Utils.castView(view, R.id.menuList, "field 'menuList'", ListView.class);
    menuListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
        activity.clickListItem(pos);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSignUp, "method 'clickSignUp'");
    signUpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.clickSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.scrollView, "method 'touchBackground'");
    scrollBackgroundView = view;
    // The value touchBackground returns decides whether the scroll view's touch counts as
    // consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return activity.touchBackground(event);
      }
    });
  }

  @Override
  public void unbind() {
    RegistActivity activity = target;
    // target is cleared before anything else, so any later unbind throws instead of touching views
    // that are already nulled.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    activity.btnMale = null;
    activity.btnFemale = null;
    activity.inviteCodeHeadline = null;
    activity.inviteCodeText = null;
    activity.menuList = null;

    // Each listener is removed so the view no longer holds the anonymous class that captures the
    // activity.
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
