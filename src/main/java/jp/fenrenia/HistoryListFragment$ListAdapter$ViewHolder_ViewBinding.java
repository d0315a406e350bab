/*
 * Looks up the thumbnail, progress bar, name, date and text views of one history_list_item row and
 * stores them in a HistoryListFragment ViewHolder. This lets getView fill a recycled row without
 * searching the view tree again. Every lookup is required: a layout that lacks one of these ids,
 * or has a view of another type there, fails in the constructor.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

/**
 * Fills a ViewHolder's five fields from one history_list_item row. unbind() may run only once.
 */
public class HistoryListFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind(), and that null is the already-unbound check.
   */
  private HistoryListFragment<?>.ListAdapter.ViewHolder holder;

  public HistoryListFragment$ListAdapter$ViewHolder_ViewBinding(HistoryListFragment<?>.ListAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    holder.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    holder.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    holder.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    holder.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryListFragment<?>.ListAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing holder first makes a second unbind() throw. No listeners were set here, so only the
    // fields are nulled.
    this.holder = null;

    holder.thumbnail = null;
    holder.progressBar = null;
    holder.userName = null;
    holder.date = null;
    holder.text = null;
  }
}
