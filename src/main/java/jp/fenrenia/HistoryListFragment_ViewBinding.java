/*
 * Connects a HistoryListFragment's layout to its code. The constructor looks up each required view
 * in source, assigns headerTitle, historyList and swipeRefreshLayout on the fragment, and attaches
 * listeners that call back into it. unbind() later reverses both steps. Each view that has a
 * listener is kept in a field, so unbind() can detach it without looking it up again. The
 * constructor runs once on the inflated view, and unbind() may run only once after it.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the fields and click handlers of HistoryListFragment. ButterKnife finds no binding class
 * for VisitLogFragment, FavoriteFragment or CrossingLogFragment and uses this one of their
 * superclass. btnReload, btnSetting and the three tab buttons have no field and are kept only so
 * unbind() can detach them.
 */
public class HistoryListFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind(); a null here is how a repeated unbind() is detected.
   */
  private HistoryListFragment<?> target;

  private View historyListView;
  private View btnReloadView;
  private View btnSettingView;
  private View btnTabVisitLogView;
  private View btnTabFavoriteView;
  private View btnTabCrossingLogView;

  /**
   * Each findRequiredView call throws if its id is missing from source, so the layout must hold
   * all eight ids. The description string only names the field or method in that error.
   */
  public HistoryListFragment_ViewBinding(final HistoryListFragment<?> target, View source) {
    this.target = target;

    View view;
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
    // The list is found once and then cast, so the field and the item-click listener refer to the
    // same view.
    view = Utils.findRequiredView(source, R.id.historyList, "field 'historyList' and method 'clickHistoryList'");
    target.historyList = Utils.castView(view, R.id.historyList, "field 'historyList'", ListView.class);
    // Item clicks pass only the position, which clickHistoryList uses to index the shared list.
    historyListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickHistoryList(position);
      }
    });
    // Bound as a field only and given no listener here, so unbind() just nulls it.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btnReload, "method 'clickBtnReload'");
    btnReloadView = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread has re-enabled
    // clicks after the previous one, so a double tap calls clickBtnReload once.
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
    view = Utils.findRequiredView(source, R.id.btnTabVisitLog, "method 'clickTab'");
    btnTabVisitLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickTab(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabFavorite, "method 'clickTab'");
    btnTabFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickTab(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabCrossingLog, "method 'clickTab'");
    btnTabCrossingLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickTab(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is taken because the field is cleared before the fragment's views are nulled.
    HistoryListFragment<?> target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a second unbind() throw.
    this.target = null;

    // Nulling swipeRefreshLayout is what the fragment's response callbacks check to skip views
    // that are gone.
    target.headerTitle = null;
    target.historyList = null;
    target.swipeRefreshLayout = null;

    ((AdapterView<?>) historyListView).setOnItemClickListener(null);
    historyListView = null;
    // Listeners are detached so clicks stop reaching the fragment.
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
    btnTabVisitLogView.setOnClickListener(null);
    btnTabVisitLogView = null;
    btnTabFavoriteView.setOnClickListener(null);
    btnTabFavoriteView = null;
    btnTabCrossingLogView.setOnClickListener(null);
    btnTabCrossingLogView = null;
  }
}
