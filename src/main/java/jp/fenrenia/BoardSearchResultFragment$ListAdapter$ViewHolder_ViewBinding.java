/*
 * Assigns the eight widgets of one board result row to a ViewHolder and clears them on unbind. No
 * listeners are set, so unbinding only nulls the holder's fields.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class BoardSearchResultFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoardSearchResultFragment.ListAdapter.ViewHolder target;

  public BoardSearchResultFragment$ListAdapter$ViewHolder_ViewBinding(BoardSearchResultFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the row layout lacks the id or holds a view of another type, so
    // the layout and the holder must change together.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.boardTime = Utils.findRequiredViewAsType(source, R.id.boardTime, "field 'boardTime'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
    target.viewCount = Utils.findRequiredViewAsType(source, R.id.viewCount, "field 'viewCount'", TextView.class);
    target.boardTitle = Utils.findRequiredViewAsType(source, R.id.boardTitle, "field 'boardTitle'", TextView.class);
  }

  /**
   * Sets the target's view fields to null. Calling it twice throws IllegalStateException.
   */
  @Override
  public void unbind() {
    BoardSearchResultFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the stored target is the used-once marker that the null check above relies on.
    this.target = null;

    target.thumbnail = null;
    target.progressBar = null;
    target.userName = null;
    target.boardTime = null;
    target.address = null;
    target.category = null;
    target.viewCount = null;
    target.boardTitle = null;
  }
}
