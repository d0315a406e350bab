/*
 * Connects a list-row holder to its row view: the constructor looks up the required headline
 * TextView by id and stores it on the holder, and unbind clears that field again.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserRegistActivity$ListManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserRegistActivity.ListManagerAdapter.ViewHolder target;

  public UserRegistActivity$ListManagerAdapter$ViewHolder_ViewBinding(UserRegistActivity.ListManagerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
  }

  @Override
  public void unbind() {
    UserRegistActivity.ListManagerAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
  }
}
