/*
 * Connects SystemChatFragment to its layout. The constructor finds the two TextViews and the back
 * and setting buttons under the given root view, assigns the fragment's fields and sets click
 * listeners that call the fragment's handlers. The three views that get listeners are kept here so
 * unbind can remove those listeners again. unbind then nulls everything and throws if it is called
 * a second time.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SystemChatFragment_ViewBinding implements Unbinder {
  private SystemChatFragment target;

  private View messageView;

  private View backButtonView;

  private View settingButtonView;

  public SystemChatFragment_ViewBinding(final SystemChatFragment target, View source) {
    this.target = target;

    View view;
    // The message text is both a field and a click target, so one lookup serves both. The lookup
    // fails at once if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.systemMessage, "field 'systemMessage' and method 'clickMessage'");
    target.systemMessage = Utils.castView(view, R.id.systemMessage, "field 'systemMessage'", TextView.class);
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMessage();
      }
    });
    target.receiverDatetime = Utils.findRequiredViewAsType(source, R.id.receiverDatetime, "field 'receiverDatetime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    settingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSetting();
      }
    });
  }

  @Override
  public void unbind() {
    SystemChatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second call reaches the exception above instead of touching
    // views that were already released.
    this.target = null;

    target.systemMessage = null;
    target.receiverDatetime = null;

    messageView.setOnClickListener(null);
    messageView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    settingButtonView.setOnClickListener(null);
    settingButtonView = null;
  }
}
