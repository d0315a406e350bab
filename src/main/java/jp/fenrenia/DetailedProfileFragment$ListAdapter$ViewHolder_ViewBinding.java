/*
 * Binds the three views of a list row into a view holder's fields when it is constructed, and
 * clears them again on unbind. The constructor looks up each view by id in the given source view.
 * unbind then releases the holder and sets every bound field to null.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DetailedProfileFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DetailedProfileFragment.ListAdapter.ViewHolder target;

  public DetailedProfileFragment$ListAdapter$ViewHolder_ViewBinding(
      DetailedProfileFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.menuListItem = Utils.findRequiredViewAsType(source, R.id.menuListItem, "field 'menuListItem'", LinearLayout.class);
    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    DetailedProfileFragment.ListAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListItem = null;
    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
