/*
 * Sets the headline TextView of a RegistActivity list row holder from the row view, and clears it
 * again on unbind. A second unbind throws IllegalStateException.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class RegistActivity$ListManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RegistActivity.ListManagerAdapter.ViewHolder target;

  public RegistActivity$ListManagerAdapter$ViewHolder_ViewBinding(
      RegistActivity.ListManagerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
  }

  @Override
  public void unbind() {
    RegistActivity.ListManagerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
  }
}
