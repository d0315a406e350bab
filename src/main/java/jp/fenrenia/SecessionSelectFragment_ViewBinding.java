/*
 * Connects the SecessionSelectFragment layout to the fragment: it fills the radioGroup field and
 * routes the confirm button to clickBtnSecession. unbind clears the field and removes the
 * listener, and a second call throws.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SecessionSelectFragment_ViewBinding implements Unbinder {
  private SecessionSelectFragment target;

  private View btnSecessionView;

  public SecessionSelectFragment_ViewBinding(final SecessionSelectFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a RadioGroup.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btnSecession, "method 'clickBtnSecession'");
    btnSecessionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnSecession();
      }
    });
  }

  @Override
  public void unbind() {
    SecessionSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw.
    this.target = null;

    target.radioGroup = null;

    btnSecessionView.setOnClickListener(null);
    btnSecessionView = null;
  }
}
