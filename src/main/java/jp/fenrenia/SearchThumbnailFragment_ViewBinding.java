/*
 * Connects the views of a SearchThumbnailFragment layout to the fragment's fields and routes their
 * taps to its handler methods. The constructor looks up each required view by id, casts it when
 * the fragment keeps it in a field, and stores it here so that unbind can later detach its
 * listener. The map, list and search tab buttons all call clickTab with the tapped view, which is
 * how the fragment tells them apart. unbind may run only once, and a second call throws.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SearchThumbnailFragment_ViewBinding implements Unbinder {
  private SearchThumbnailFragment target;

  private View thumbnailGridView;

  private View btnNextSearchView;

  private View btnTabMapView;

  private View btnReloadView;

  private View btnSettingView;

  private View btnTabListView;

  private View btnTabSearchView;

  public SearchThumbnailFragment_ViewBinding(final SearchThumbnailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string names
    // both the field and the method, so the error message says which binding needed the view.
    view = Utils.findRequiredView(source, R.id.thumbnailGrid, "field 'thumbnailGrid' and method 'clickThumbnail'");
    target.thumbnailGrid = Utils.castView(view, R.id.thumbnailGrid, "field 'thumbnailGrid'", GridView.class);
    thumbnailGridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickThumbnail(position);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btnNextSearch, "field 'btnNextSearch' and method 'clickBtnNextSearch'");
    target.btnNextSearch = Utils.castView(view, R.id.btnNextSearch, "field 'btnNextSearch'", ImageView.class);
    btnNextSearchView = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the previous one has
    // been handled, which keeps a double tap from running the search twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnNextSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabMap, "field 'btnTabMap' and method 'clickTab'");
    target.btnTabMap = Utils.castView(view, R.id.btnTabMap, "field 'btnTabMap'", ImageView.class);
    btnTabMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The tapped view is passed on because three buttons share this handler.
        target.clickTab(clicked);
      }
    });
    // The fragment has no field for the reload button, so the view stored here is the only
    // reference that lets unbind remove its listener.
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
    view = Utils.findRequiredView(source, R.id.btnTabList, "method 'clickTab'");
    btnTabListView = view;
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
    // The target is read into a local and then cleared, so a second unbind sees null and throws
    // instead of touching views that were already released.
    SearchThumbnailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailGrid = null;
    target.swipeRefreshLayout = null;
    target.btnNextSearch = null;
    target.btnTabMap = null;

    ((AdapterView<?>) thumbnailGridView).setOnItemClickListener(null);
    thumbnailGridView = null;
    btnNextSearchView.setOnClickListener(null);
    btnNextSearchView = null;
    btnTabMapView.setOnClickListener(null);
    btnTabMapView = null;
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
    btnTabListView.setOnClickListener(null);
    btnTabListView = null;
    btnTabSearchView.setOnClickListener(null);
    btnTabSearchView = null;
  }
}
