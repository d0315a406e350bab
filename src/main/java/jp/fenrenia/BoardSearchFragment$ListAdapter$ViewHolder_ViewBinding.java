/*
 * Connects a list row's ViewHolder to its two TextViews. The constructor finds menuListHeadline
 * and menuListValue in the row view and stores them on the holder. unbind() clears both fields and
 * drops the target, so calling unbind() a second time throws IllegalStateException.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class BoardSearchFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoardSearchFragment.ListAdapter.ViewHolder target;

  public BoardSearchFragment$ListAdapter$ViewHolder_ViewBinding(
      BoardSearchFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    BoardSearchFragment.ListAdapter.ViewHolder target = this.target;
    // A null target means this binding has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
