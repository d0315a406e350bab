package jp.fenrenia;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the row views of a ViewHolder from the inflated switch_list_item layout.
 */
public class CrossingSettingFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CrossingSettingFragment.ListAdapter.ViewHolder target;

  public CrossingSettingFragment$ListAdapter$ViewHolder_ViewBinding(CrossingSettingFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListSwitch = Utils.findRequiredViewAsType(source, R.id.menuListSwitch, "field 'menuListSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    CrossingSettingFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
    target.menuListSwitch = null;
  }
}
