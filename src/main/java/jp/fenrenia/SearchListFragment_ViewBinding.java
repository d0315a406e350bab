/*
 * Binds SearchListFragment's views and routes their events. List row taps go to clickSearchList,
 * the three tab buttons all go to clickTab with the tapped view, and the reload and setting
 * buttons go to their own methods. ButterKnife.bind in the fragment's onCreateView builds this
 * object, and onDestroyView calls unbind on the Unbinder that bind returned. unbind nulls the
 * fragment's three view fields and removes every listener set here; a second call throws.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchListFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private SearchListFragment target;

  /**
   * These views are kept only so unbind can remove their listeners. btnReload, btnSetting and the
   * other two tab buttons have no field on the fragment.
   */
  private View searchListView;
  private View btnTabMapView;
  private View btnReloadView;
  private View btnSettingView;
  private View btnTabThumbnailView;
  private View btnTabSearchView;

  public SearchListFragment_ViewBinding(final SearchListFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.searchList, "field 'searchList' and method 'clickSearchList'");
    target.searchList = Utils.castView(view, R.id.searchList, "field 'searchList'", ListView.class);
    searchListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickSearchList(position);
      }
    });
    // The swipe layout gets no listener here; the fragment sets its own refresh listener.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btnTabMap, "field 'btnTabMap' and method 'clickTab'");
    target.btnTabMap = Utils.castView(view, R.id.btnTabMap, "field 'btnTabMap'", ImageView.class);
    btnTabMapView = view;
    // clickTab tells the three tab buttons apart by the id of the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickTab(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReload, "method 'clickBtnReload'");
    btnReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnReload();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    btnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabThumbnail, "method 'clickTab'");
    btnTabThumbnailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickTab(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabSearch, "method 'clickTab'");
    btnTabSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickTab(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SearchListFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // The fragment's callbacks rely on these fields being nulled when they check
    // swipeRefreshLayout for null after the view is gone.
    target.searchList = null;
    target.swipeRefreshLayout = null;
    target.btnTabMap = null;

    ((AdapterView<?>) searchListView).setOnItemClickListener(null);
    searchListView = null;
    btnTabMapView.setOnClickListener(null);
    btnTabMapView = null;
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
    btnTabThumbnailView.setOnClickListener(null);
    btnTabThumbnailView = null;
    btnTabSearchView.setOnClickListener(null);
    btnTabSearchView = null;
  }
}
