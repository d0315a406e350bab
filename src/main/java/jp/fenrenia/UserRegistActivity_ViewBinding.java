/*
 * Wires UserRegistActivity to its inflated layout. Each required view is looked up by id, cast and
 * stored on the activity, and its click, focus, item-click or touch listener forwards to the
 * matching activity method. The prefectures string array is also loaded from resources. Views that
 * get listeners are kept in fields so that unbind can detach them. unbind clears the activity
 * fields and the listeners, and it may run only once.
 */
package jp.fenrenia;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class UserRegistActivity_ViewBinding implements Unbinder {
  private UserRegistActivity target;

  /**
   * Views with listeners are kept here for unbind; inviteCodeHeadline has only a field, so it
   * needs no entry.
   */
  private View viewBtnMale;

  private View viewBtnFemale;

  private View viewAddressText;

  private View viewAgeText;

  private View viewNicknameText;

  private View viewInviteCodeText;

  private View viewMenuList;

  private View viewBtnSignUp;

  private View viewScrollView;

  @SuppressLint("ClickableViewAccessibility")
  public UserRegistActivity_ViewBinding(UserRegistActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnMale, "field 'btnMale' and method 'clickSexButton'");
    target.btnMale = Utils.castView(view, R.id.btnMale, "field 'btnMale'", ImageView.class);
    viewBtnMale = view;
    // Debounced clicks pass the tapped view on, so clickSexButton can tell male from female by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSexButton(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFemale, "field 'btnFemale' and method 'clickSexButton'");
    target.btnFemale = Utils.castView(view, R.id.btnFemale, "field 'btnFemale'", ImageView.class);
    viewBtnFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSexButton(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.addressText, "field 'addressText' and method 'clickAddress'");
    target.addressText = Utils.castView(view, R.id.addressText, "field 'addressText'", EditText.class);
    viewAddressText = view;
    // The address field gets a click handler rather than a focus handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.ageText, "field 'ageText' and method 'focusChange'");
    target.ageText = Utils.castView(view, R.id.ageText, "field 'ageText'", EditText.class);
    viewAgeText = view;
    // The three text fields share focusChange, which receives the view that lost or gained focus.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.nicknameText, "field 'nicknameText' and method 'focusChange'");
    target.nicknameText = Utils.castView(view, R.id.nicknameText, "field 'nicknameText'", EditText.class);
    viewNicknameText = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    target.inviteCodeHeadline = Utils.findRequiredViewAsType(source, R.id.inviteCodeHeadline, "field 'inviteCodeHeadline'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.inviteCodeText, "field 'inviteCodeText' and method 'focusChange'");
    target.inviteCodeText = Utils.castView(view, R.id.inviteCodeText, "field 'inviteCodeText'", EditText.class);
    viewInviteCodeText = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.menuList, "field 'menuList' and method 'clickListItem'");
    target.menuList = Utils.castView(view, R.id.menuList, "field 'menuList'", ListView.class);
    viewMenuList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position reaches clickListItem; the row view and the ID are ignored.
        target.clickListItem(p2);
      }
    });
    // The sign-up button and the scroll view have handlers but no field on the activity.
    view = Utils.findRequiredView(source, R.id.btnSignUp, "method 'clickSignUp'");
    viewBtnSignUp = view;
    // Debouncing here adds to clickSignUp's own signingUp guard against double submission.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.scrollView, "method 'touchBackground'");
    viewScrollView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The handler's return value decides whether the touch is consumed; touchBackground
        // returns false.
        return target.touchBackground(p1);
      }
    });

    Context context = source.getContext();
    // Fills the prefectures array, which needs a Context rather than a view lookup.
    target.prefectures = context.getResources().getStringArray(R.array.prefectures);
  }

  @Override
  public void unbind() {
    UserRegistActivity target = this.target;
    // unbind may run only once; after that, target is null and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity fields are nulled first, then each saved view loses its listener, so neither
    // the views nor the listeners keep the activity reachable.
    target.btnMale = null;
    target.btnFemale = null;
    target.addressText = null;
    target.ageText = null;
    target.nicknameText = null;
    target.inviteCodeHeadline = null;
    target.inviteCodeText = null;
    target.menuList = null;

    viewBtnMale.setOnClickListener(null);
    viewBtnMale = null;
    viewBtnFemale.setOnClickListener(null);
    viewBtnFemale = null;
    viewAddressText.setOnClickListener(null);
    viewAddressText = null;
    viewAgeText.setOnFocusChangeListener(null);
    viewAgeText = null;
    viewNicknameText.setOnFocusChangeListener(null);
    viewNicknameText = null;
    viewInviteCodeText.setOnFocusChangeListener(null);
    viewInviteCodeText = null;
    ((AdapterView<?>) viewMenuList).setOnItemClickListener(null);
    viewMenuList = null;
    viewBtnSignUp.setOnClickListener(null);
    viewBtnSignUp = null;
    viewScrollView.setOnTouchListener(null);
    viewScrollView = null;
  }
}
