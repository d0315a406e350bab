/*
 * Fills the thumbnailItem and progressBar fields of the avatar grid's ViewHolder from one cell
 * view when the holder's constructor calls ButterKnife.bind. No listeners are attached, so unbind
 * only nulls the two fields. It throws if called a second time.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SelectAvatarActivity$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectAvatarActivity.ListAdapter.ViewHolder target;

  public SelectAvatarActivity$ListAdapter$ViewHolder_ViewBinding(SelectAvatarActivity.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.thumbnailItem = Utils.findRequiredViewAsType(source, R.id.thumbnailItem, "field 'thumbnailItem'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SelectAvatarActivity.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailItem = null;
    target.progressBar = null;
  }
}
