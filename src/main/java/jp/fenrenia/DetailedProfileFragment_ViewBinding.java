/*
 * Connects DetailedProfileFragment to its layout. It finds the list and the save button and stores
 * them in the fragment. It routes list item clicks to clickListItem with the position, and button
 * clicks to clickBtnRegist. It also loads the profileParamTitles string array into the fragment.
 * The views are kept in fields here so unbind() can remove both listeners; profileParamTitles is
 * not cleared by unbind().
 */
package jp.fenrenia;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the list and the save button of DetailedProfileFragment and reads the profile parameter
 * titles. unbind() undoes only the view part.
 */
public class DetailedProfileFragment_ViewBinding implements Unbinder {
  private DetailedProfileFragment target;

  /**
   * Kept apart from target.listView because unbind() nulls the fragment's field before it removes
   * this view's listener.
   */
  private View listViewView;

  private View btnRegistView;

  public DetailedProfileFragment_ViewBinding(final DetailedProfileFragment target, View source) {
    this.target = target;

    View view;
    // Only the list position reaches clickListItem, which indexes PROFILE_ITEMS with it.
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickListItem(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegist, "field 'btnRegist' and method 'clickBtnRegist'");
    target.btnRegist = Utils.castView(view, R.id.btnRegist, "field 'btnRegist'", ImageView.class);
    btnRegistView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the first
    // one, so a double tap calls clickBtnRegist only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnRegist();
      }
    });
    // The titles come from the resources of the layout's context and are read once, at binding
    // time.
    Resources res = source.getContext().getResources();
    target.profileParamTitles = res.getStringArray(R.array.profileParamTitles);
  }

  @Override
  public void unbind() {
    DetailedProfileFragment target = this.target;
    // A second unbind() throws, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.btnRegist = null;

    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    listViewView = null;
    btnRegistView.setOnClickListener(null);
    btnRegistView = null;
  }
}
