/*
 * Finds listView in a SettingMenuFragment layout, stores it in the fragment's field, and forwards
 * item clicks to clickListItem by position. The fragment's onDestroyView calls unbind() through
 * the Unbinder it kept, which clears both and may run only once.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Connects listView and its item clicks to SettingMenuFragment. ButterKnife finds no binding class
 * for ProfileMenuFragment, CrossingSettingFragment or OtherSettingFragment and uses this one of
 * their superclass.
 */
public class SettingMenuFragment_ViewBinding implements Unbinder {
  private SettingMenuFragment target;

  private View listViewSource;

  public SettingMenuFragment_ViewBinding(final SettingMenuFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener. castView then checks that the view is a
    // ListView.
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewSource = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position reaches the fragment, and its clickListItem decides from it between a
        // switch row and a screen row.
        target.clickListItem(position);
      }
    });
  }

  @Override
  public void unbind() {
    SettingMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the views are cleared, so a second unbind() throws.
    this.target = null;

    target.listView = null;

    ((AdapterView<?>) listViewSource).setOnItemClickListener(null);
    listViewSource = null;
  }
}
