/*
 * Finds the view holder's image and progress views by id in the inflated item view and assigns
 * them to its fields. unbind nulls both, and clears the target first so that a second call throws
 * IllegalStateException.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class UserListActivity$ThumbnailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserListActivity.ThumbnailAdapter.ViewHolder target;

  public UserListActivity$ThumbnailAdapter$ViewHolder_ViewBinding(UserListActivity.ThumbnailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.thumbnailItem = Utils.findRequiredViewAsType(source, R.id.thumbnailItem, "field 'thumbnailItem'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    UserListActivity.ThumbnailAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields so any later unbind sees null and fails fast.
    this.target = null;

    target.thumbnailItem = null;
    target.progressBar = null;
  }
}
