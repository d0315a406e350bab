/*
 * Fills a MenuViewHolder's two TextView fields from one row view during construction. unbind()
 * nulls them and may run only once.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the row views of a MenuViewHolder from the inflated menu_list_item layout.
 */
public class SettingMenuFragment$ListAdapter$MenuViewHolder_ViewBinding implements Unbinder {
  private SettingMenuFragment.ListAdapter.MenuViewHolder target;

  public SettingMenuFragment$ListAdapter$MenuViewHolder_ViewBinding(SettingMenuFragment.ListAdapter.MenuViewHolder target,
      View source) {
    this.target = target;

    // Either id missing from the row, or bound to a view that is not a TextView, throws here. A
    // row built from another layout therefore fails at once, not later in getView.
    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingMenuFragment.ListAdapter.MenuViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a second unbind() throws.
    this.target = null;

    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
