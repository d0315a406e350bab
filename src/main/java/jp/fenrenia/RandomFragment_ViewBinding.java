/*
 * Connects a RandomFragment's fields to views in its inflated layout and routes view events to the
 * fragment's handler methods. Each view that gets a listener is kept in a private field so unbind
 * can remove that listener later. unbind clears the fragment's view fields and all listeners, and
 * throws if called a second time.
 */
package jp.fenrenia;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RandomFragment_ViewBinding implements Unbinder {
  private RandomFragment target;

  private View btnMaleView;
  private View btnFemaleView;
  private View btnBothView;
  private View roundSpinnerView;
  private View messageView;
  private View btnSendMessageView;
  private View btnSettingView;
  private View scrollViewTouch;

  /**
   * The touch listener on the scroll view never calls performClick, so the lint check on that is
   * suppressed.
   */
  @SuppressLint("ClickableViewAccessibility")
  public RandomFragment_ViewBinding(final RandomFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id. The text names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.btnMale, "field 'btnMale' and method 'clickBtnSex'");
    // castView checks the found view's type and names the field if the cast fails.
    target.btnMale = Utils.castView(view, R.id.btnMale, "field 'btnMale'", ImageView.class);
    btnMaleView = view;
    // The debouncing listener drops rapid repeat clicks, and all three sex buttons share
    // clickBtnSex, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickBtnSex(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFemale, "field 'btnFemale' and method 'clickBtnSex'");
    target.btnFemale = Utils.castView(view, R.id.btnFemale, "field 'btnFemale'", ImageView.class);
    btnFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickBtnSex(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBoth, "field 'btnBoth' and method 'clickBtnSex'");
    target.btnBoth = Utils.castView(view, R.id.btnBoth, "field 'btnBoth'", ImageView.class);
    btnBothView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickBtnSex(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.roundSpinner, "field 'roundSpinner' and method 'spinnerSelected'");
    target.roundSpinner = Utils.castView(view, R.id.roundSpinner, "field 'roundSpinner'", Spinner.class);
    roundSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the AdapterView is passed on, and the fragment reads the selected position from it.
        target.spinnerSelected(p0);
      }

      // Nothing is done when the selection clears, so distanceIndex keeps its last value.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'focusChange'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", EditText.class);
    messageView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    // These views are needed only for their listeners, not as fragment fields.
    view = Utils.findRequiredView(source, R.id.btnSendMessage, "method 'clickBtnSendMessage'");
    btnSendMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickBtnSendMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    btnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickBtnSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.scrollView, "method 'touchBackground'");
    scrollViewTouch = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The handler's return value becomes the listener's, so false lets the scroll view process
        // the event too.
        return target.touchBackground(p1);
      }
    });
    // The string array comes from resources, not from a view. unbind does not clear it.
    target.distanceSelect = source.getContext().getResources().getStringArray(R.array.distanceSelect);
  }

  @Override
  public void unbind() {
    RandomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind throws before touching the listener fields, which are null
    // by then.
    this.target = null;

    target.btnMale = null;
    target.btnFemale = null;
    target.btnBoth = null;
    target.roundSpinner = null;
    target.message = null;

    btnMaleView.setOnClickListener(null);
    btnMaleView = null;
    btnFemaleView.setOnClickListener(null);
    btnFemaleView = null;
    btnBothView.setOnClickListener(null);
    btnBothView = null;
    ((AdapterView<?>) roundSpinnerView).setOnItemSelectedListener(null);
    roundSpinnerView = null;
    messageView.setOnFocusChangeListener(null);
    messageView = null;
    btnSendMessageView.setOnClickListener(null);
    btnSendMessageView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
    scrollViewTouch.setOnTouchListener(null);
    scrollViewTouch = null;
  }
}
