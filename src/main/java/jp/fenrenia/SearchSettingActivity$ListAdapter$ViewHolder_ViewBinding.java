/*
 * Connects a list row's two text views to the row holder. The constructor looks each view up by id
 * in the row layout and stores it, and unbind clears both references once.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SearchSettingActivity$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchSettingActivity.ListAdapter.ViewHolder target;

  public SearchSettingActivity$ListAdapter$ViewHolder_ViewBinding(
      SearchSettingActivity.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchSettingActivity.ListAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
