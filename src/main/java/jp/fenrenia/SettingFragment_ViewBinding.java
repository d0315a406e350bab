/*
 * Connects SettingFragment to its layout. The constructor finds the list view, assigns it to the
 * fragment, forwards each row click's position to clickListItem, and loads the two string arrays
 * from resources. unbind nulls the list field and removes the click listener, and it throws if
 * called twice.
 */
package jp.fenrenia;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  private View listViewSource;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    // Kept so unbind can still detach the click listener after the fragment's listView field has
    // been nulled.
    listViewSource = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickListItem(position);
      }
    });
    Resources res = source.getContext().getResources();
    target.crossingFlags = res.getStringArray(R.array.crossingFlags);
    target.openLocations = res.getStringArray(R.array.openLocations);
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    ((AdapterView<?>) listViewSource).setOnItemClickListener(null);
    listViewSource = null;
  }
}
