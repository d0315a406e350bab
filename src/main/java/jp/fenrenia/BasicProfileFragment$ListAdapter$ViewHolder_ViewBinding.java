/*
 * Connects one list row's view to the four fields of BasicProfileFragment.ListAdapter.ViewHolder
 * and clears them again. The constructor fills each field by view id, and findRequiredViewAsType
 * fails if a view is missing or has the wrong type; unbind nulls the fields and marks the binding
 * as released.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class BasicProfileFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BasicProfileFragment.ListAdapter.ViewHolder target;

  public BasicProfileFragment$ListAdapter$ViewHolder_ViewBinding(BasicProfileFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.menuListItem = Utils.findRequiredViewAsType(source, R.id.menuListItem, "field 'menuListItem'", LinearLayout.class);
    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
    target.menuListArrow = Utils.findRequiredViewAsType(source, R.id.menuListArrow, "field 'menuListArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    BasicProfileFragment.ListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListItem = null;
    target.menuListHeadline = null;
    target.menuListValue = null;
    target.menuListArrow = null;
  }
}
