/*
 * Finds the activity's required grid view by id and assigns it to the activity's field. unbind
 * nulls that field, and a second call throws because the stored target is cleared first.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class UserListActivity_ViewBinding implements Unbinder {
  private UserListActivity target;

  public UserListActivity_ViewBinding(UserListActivity target, View source) {
    this.target = target;

    target.thumbnailGrid = Utils.findRequiredViewAsType(source, R.id.thumbnailGrid, "field 'thumbnailGrid'", GridView.class);
  }

  @Override
  public void unbind() {
    UserListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailGrid = null;
  }
}
