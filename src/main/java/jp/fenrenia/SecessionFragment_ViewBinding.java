/*
 * Connects the two buttons of the withdrawal screen to SecessionFragment: confirm calls
 * clickBtnSecession and cancel calls clickBtnCancelSecession. No fragment fields are filled, so
 * the stored button views are the only state, and unbind removes their listeners. A second unbind
 * throws.
 */
package jp.fenrenia;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SecessionFragment_ViewBinding implements Unbinder {
  private SecessionFragment target;

  private View btnSecessionView;

  private View btnCancelSecessionView;

  public SecessionFragment_ViewBinding(final SecessionFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnSecession, "method 'clickBtnSecession'");
    btnSecessionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnSecession();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancelSecession, "method 'clickBtnCancelSecession'");
    btnCancelSecessionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnCancelSecession();
      }
    });
  }

  @Override
  public void unbind() {
    // No fragment fields were assigned, so clearing target is enough to mark the binding as
    // released; no local copy is needed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnSecessionView.setOnClickListener(null);
    btnSecessionView = null;
    btnCancelSecessionView.setOnClickListener(null);
    btnCancelSecessionView = null;
  }
}
