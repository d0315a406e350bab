/*
 * Fills a SwitchViewHolder's headline and switch fields from one row view during construction.
 * unbind() nulls them and may run only once.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the row views of a SwitchViewHolder from the inflated switch_list_item layout.
 */
public class SettingMenuFragment$ListAdapter$SwitchViewHolder_ViewBinding implements Unbinder {
  private SettingMenuFragment.ListAdapter.SwitchViewHolder target;

  public SettingMenuFragment$ListAdapter$SwitchViewHolder_ViewBinding(SettingMenuFragment.ListAdapter.SwitchViewHolder target,
      View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    // Throws if the row has no menuListSwitch or it is not a Switch, so a menu row cannot be bound
    // as a switch row.
    target.menuListSwitch = Utils.findRequiredViewAsType(source, R.id.menuListSwitch, "field 'menuListSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    SettingMenuFragment.ListAdapter.SwitchViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a second unbind() throws.
    this.target = null;

    target.menuListHeadline = null;
    target.menuListSwitch = null;
  }
}
