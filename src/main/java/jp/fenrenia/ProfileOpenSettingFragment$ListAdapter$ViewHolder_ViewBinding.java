/*
 * Finds the two text views of one list row inside the row's view and stores them on a
 * ProfileOpenSettingFragment.ListAdapter.ViewHolder; unbind nulls them again, and a second unbind
 * throws IllegalStateException.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ProfileOpenSettingFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileOpenSettingFragment.ListAdapter.ViewHolder target;

  public ProfileOpenSettingFragment$ListAdapter$ViewHolder_ViewBinding(ProfileOpenSettingFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileOpenSettingFragment.ListAdapter.ViewHolder target = this.target;
    // The binding's own target reference is cleared first, so a repeated unbind fails at this
    // check before it touches the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
