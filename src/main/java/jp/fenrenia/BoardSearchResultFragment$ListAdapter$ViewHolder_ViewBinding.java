package jp.fenrenia;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

/**
 * Fills a ViewHolder's eight fields from one inflated board_list_item row. Each id must exist in
 * that layout with the stated type, or binding throws.
 */
public class BoardSearchResultFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoardSearchResultFragment.ListAdapter.ViewHolder holder;

  public BoardSearchResultFragment$ListAdapter$ViewHolder_ViewBinding(BoardSearchResultFragment.ListAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup throws, naming the field in the message, if the id is missing or the view has
    // the wrong type.
    holder.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    holder.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    holder.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    holder.boardTime = Utils.findRequiredViewAsType(source, R.id.boardTime, "field 'boardTime'", TextView.class);
    holder.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    holder.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
    holder.viewCount = Utils.findRequiredViewAsType(source, R.id.viewCount, "field 'viewCount'", TextView.class);
    holder.boardTitle = Utils.findRequiredViewAsType(source, R.id.boardTitle, "field 'boardTitle'", TextView.class);
  }

  /**
   * Sets the holder's view fields to null. Calling it twice throws IllegalStateException.
   */
  @Override
  public void unbind() {
    BoardSearchResultFragment.ListAdapter.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.thumbnail = null;
    holder.progressBar = null;
    holder.userName = null;
    holder.boardTime = null;
    holder.address = null;
    holder.category = null;
    holder.viewCount = null;
    holder.boardTitle = null;
  }
}
