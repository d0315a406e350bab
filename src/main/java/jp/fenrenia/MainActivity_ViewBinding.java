/*
 * Connects MainActivity's layout to its fields. The constructor finds each required view in
 * source, assigns rootView, the six navigation buttons, unreadBadge, footerLayout and
 * footerWebBanner, and gives each navigation button a debounced click listener. unbind() nulls
 * those fields and removes the listeners. The source view must contain all ten ids, and unbind()
 * may run only once.
 */
package jp.fenrenia;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds MainActivity's root, the six navigation buttons, the unread badge and the footer banner.
 * All navigation buttons share clickNavMenu, which tells them apart by the clicked view's id.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(); a null here makes a second unbind() throw.
   */
  private MainActivity target;

  /**
   * These six fields keep the buttons that have listeners, so unbind() can remove the listeners
   * after the activity's own fields are nulled.
   */
  private View viewBtnNavHome;

  private View viewBtnNavSearch;

  private View viewBtnNavBoard;

  private View viewBtnNavHistory;

  private View viewBtnNavPoint;

  private View viewBtnNavRandom;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws from findRequiredView; the description string names the field in that
    // error.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnNavHome, "field 'btnNavHome' and method 'clickNavMenu'");
    // btnNavHome is cast to FrameLayout and the other five to LinearLayout; castView throws if the
    // layout's view types differ.
    target.btnNavHome = Utils.castView(view, R.id.btnNavHome, "field 'btnNavHome'", FrameLayout.class);
    viewBtnNavHome = view;
    // The debounce flag is shared by every DebouncingOnClickListener, so after one tap, a tap on
    // any navigation button is ignored until the main thread re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNavMenu(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavSearch, "field 'btnNavSearch' and method 'clickNavMenu'");
    target.btnNavSearch = Utils.castView(view, R.id.btnNavSearch, "field 'btnNavSearch'", LinearLayout.class);
    viewBtnNavSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNavMenu(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavBoard, "field 'btnNavBoard' and method 'clickNavMenu'");
    target.btnNavBoard = Utils.castView(view, R.id.btnNavBoard, "field 'btnNavBoard'", LinearLayout.class);
    viewBtnNavBoard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNavMenu(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavHistory, "field 'btnNavHistory' and method 'clickNavMenu'");
    target.btnNavHistory = Utils.castView(view, R.id.btnNavHistory, "field 'btnNavHistory'", LinearLayout.class);
    viewBtnNavHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNavMenu(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavPoint, "field 'btnNavPoint' and method 'clickNavMenu'");
    target.btnNavPoint = Utils.castView(view, R.id.btnNavPoint, "field 'btnNavPoint'", LinearLayout.class);
    viewBtnNavPoint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNavMenu(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavRandom, "field 'btnNavRandom' and method 'clickNavMenu'");
    target.btnNavRandom = Utils.castView(view, R.id.btnNavRandom, "field 'btnNavRandom'", LinearLayout.class);
    viewBtnNavRandom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNavMenu(v);
      }
    });
    // These three views get no listener, so unbind() only nulls them.
    target.unreadBadge = Utils.findRequiredViewAsType(source, R.id.unreadBadge, "field 'unreadBadge'", TextView.class);
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footerLayout, "field 'footerLayout'", LinearLayout.class);
    target.footerWebBanner = Utils.findRequiredViewAsType(source, R.id.webBanner, "field 'footerWebBanner'", WebView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, each of these activity fields reads null.
    target.rootView = null;
    target.btnNavHome = null;
    target.btnNavSearch = null;
    target.btnNavBoard = null;
    target.btnNavHistory = null;
    target.btnNavPoint = null;
    target.btnNavRandom = null;
    target.unreadBadge = null;
    target.footerLayout = null;
    target.footerWebBanner = null;

    // The anonymous listeners hold the activity, so removing them drops the buttons' references to
    // it.
    viewBtnNavHome.setOnClickListener(null);
    viewBtnNavHome = null;
    viewBtnNavSearch.setOnClickListener(null);
    viewBtnNavSearch = null;
    viewBtnNavBoard.setOnClickListener(null);
    viewBtnNavBoard = null;
    viewBtnNavHistory.setOnClickListener(null);
    viewBtnNavHistory = null;
    viewBtnNavPoint.setOnClickListener(null);
    viewBtnNavPoint = null;
    viewBtnNavRandom.setOnClickListener(null);
    viewBtnNavRandom = null;
  }
}
