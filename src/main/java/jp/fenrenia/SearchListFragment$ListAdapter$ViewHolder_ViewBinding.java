/*
 * Fills the five row widgets of a SearchListFragment.ListAdapter.ViewHolder from an inflated
 * search_list_item view. findRequiredViewAsType fails if any id is missing or has the wrong widget
 * type. No listeners are set, so unbind only clears the holder's fields, and a second unbind
 * throws because holder is already null.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SearchListFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchListFragment.ListAdapter.ViewHolder holder;

  public SearchListFragment$ListAdapter$ViewHolder_ViewBinding(SearchListFragment.ListAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // Each lookup also casts: the layout's thumbnail must be an ImageView, progressBar a
    // ProgressBar, and the other three TextViews.
    holder.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    holder.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    holder.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    holder.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    holder.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchListFragment.ListAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.thumbnail = null;
    holder.progressBar = null;
    holder.userName = null;
    holder.distance = null;
    holder.selfIntroduction = null;
  }
}
