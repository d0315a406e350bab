/*
 * Connects SearchMapFragment to its layout: the map view goes into the fragment's mapView field,
 * and five buttons get click listeners that call the fragment's handlers. The three tab buttons
 * all route to one handler. The constructor must run on the inflated view before any handler can
 * fire. unbind() undoes every step, and only once.
 */
package jp.fenrenia;

import android.view.View;

import com.google.android.gms.maps.MapView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the fragment's map and click handlers. btnReload, btnSetting and the three tab buttons
 * have no field and are kept only so unbind() can detach them.
 */
public class SearchMapFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind(). A null target marks the binding as already cleared.
   */
  private SearchMapFragment target;

  private View btnReloadView;
  private View btnSettingView;
  private View btnTabThumbnailView;
  private View btnTabListView;
  private View btnTabSearchView;

  public SearchMapFragment_ViewBinding(final SearchMapFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is not in the layout or the view is not a MapView.
    // The quoted text names the field in that error.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.btnReload, "method 'clickBtnReload'");
    btnReloadView = view;
    // A debounced listener ignores further debounced clicks until the main thread next runs its
    // queue, so a quick double tap calls clickBtnReload once.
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
    // All three tab buttons call clickTab with the clicked view, and clickTab switches on its id.
    view = Utils.findRequiredView(source, R.id.btnTabThumbnail, "method 'clickTab'");
    btnTabThumbnailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickTab(clicked);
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
    // The target is copied to a local and the field is nulled first. A second unbind() then hits
    // the null check and throws instead of clearing twice.
    SearchMapFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mapView = null;

    // Removing each listener drops the anonymous class from the view, and that class holds the
    // fragment.
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
    btnTabThumbnailView.setOnClickListener(null);
    btnTabThumbnailView = null;
    btnTabListView.setOnClickListener(null);
    btnTabListView = null;
    btnTabSearchView.setOnClickListener(null);
    btnTabSearchView = null;
  }
}
