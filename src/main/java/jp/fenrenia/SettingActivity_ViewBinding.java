/*
 * Connects the SettingActivity layout to the activity. It fills headerTitle and btnBack, routes
 * btnBack to clickBtnBack, and routes btnClose to clickBtnClose, which has no field. The back
 * label beside the button is not bound here, because SettingActivity looks it up itself. unbind
 * clears the fields and listeners, and a second call throws.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View btnBackView;

  private View btnCloseView;

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
    // The back button is needed both as a field, for showBackButton and hideBackButton, and as a
    // click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'clickBtnBack'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnClose();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw instead of running again.
    this.target = null;

    target.headerTitle = null;
    target.btnBack = null;

    // Removing the listeners drops their captured reference to the activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
