/*
 * Binds a HomeFragment to the views of its inflated layout and later releases them. The
 * constructor looks up each required view in source, stores typed references in the fragment's
 * fields, and installs listeners that forward clicks, item clicks and long clicks to the
 * fragment's handler methods. Each view that gets a listener is also kept in a field here, so
 * unbind can detach that listener afterwards. unbind may run only once after construction, because
 * it clears target and a second call finds it null and throws.
 */
package jp.fenrenia;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views and callbacks; unbind sets it to null, which also marks the
   * binding as cleared.
   */
  private HomeFragment target;

  /**
   * This and the following View fields hold only the views that received listeners, so unbind can
   * remove those listeners; unbind nulls each field afterwards.
   */
  private View viewBtnTabAll;

  private View viewBtnTabRandom;

  private View viewBtnTabIndividual;

  private View viewBtnTabSystemMessage;

  private View viewMessageList;

  private View viewBtnReload;

  private View viewBtnSetting;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws with this description instead of returning null when the id is
    // absent, so every view looked up here must exist in the layout.
    view = Utils.findRequiredView(source, R.id.btnTabAll, "field 'btnTabAll' and method 'clickTab'");
    target.btnTabAll = Utils.castView(view, R.id.btnTabAll, "field 'btnTabAll'", ImageView.class);
    viewBtnTabAll = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap calls clickTab once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four tabs share clickTab and pass the clicked view, which is how the fragment can
        // tell the tabs apart.
        target.clickTab(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabRandom, "field 'btnTabRandom' and method 'clickTab'");
    target.btnTabRandom = Utils.castView(view, R.id.btnTabRandom, "field 'btnTabRandom'", ImageView.class);
    viewBtnTabRandom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTab(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabIndividual, "field 'btnTabIndividual' and method 'clickTab'");
    target.btnTabIndividual = Utils.castView(view, R.id.btnTabIndividual, "field 'btnTabIndividual'", ImageView.class);
    viewBtnTabIndividual = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTab(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabSystemMessage, "field 'btnTabSystemMessage' and method 'clickTab'");
    target.btnTabSystemMessage = Utils.castView(view, R.id.btnTabSystemMessage, "field 'btnTabSystemMessage'", ImageView.class);
    viewBtnTabSystemMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTab(v);
      }
    });
    // messageList is looked up once but receives two listeners, one for item clicks and one for
    // long clicks.
    view = Utils.findRequiredView(source, R.id.messageList, "field 'messageList', method 'clickMessageList', and method 'longClickMessageList'");
    target.messageList = Utils.castView(view, R.id.messageList, "field 'messageList'", ListView.class);
    viewMessageList = view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(android.widget.AdapterView<?> parent, View itemView, int position, long id
      ) {
        // Only the row position reaches the fragment; parent, itemView and id are dropped.
        target.clickMessageList(position);
      }
    });
    ((android.widget.AdapterView<?>) view).setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(android.widget.AdapterView<?> parent, View itemView, int position, long id
      ) {
        // The handler's boolean is returned unchanged, so true from longClickMessageList consumes
        // the long press and no item click follows it.
        return target.longClickMessageList(position);
      }
    });
    // swipeRefreshLayout gets no listener, so no View field keeps it and unbind only nulls the
    // fragment's reference.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // btnReload and btnSetting are needed only for their click methods; the fragment has no field
    // for either of them.
    view = Utils.findRequiredView(source, R.id.btnReload, "method 'clickBtnReload'");
    viewBtnReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnReload();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    viewBtnSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSetting();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets this.target be cleared first while the fragment's fields are still
    // reachable below.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view references are cleared first, then the listeners are removed from the
    // stored views, so neither side stays reachable through this binding.
    target.btnTabAll = null;
    target.btnTabRandom = null;
    target.btnTabIndividual = null;
    target.btnTabSystemMessage = null;
    target.messageList = null;
    target.swipeRefreshLayout = null;

    viewBtnTabAll.setOnClickListener(null);
    viewBtnTabAll = null;
    viewBtnTabRandom.setOnClickListener(null);
    viewBtnTabRandom = null;
    viewBtnTabIndividual.setOnClickListener(null);
    viewBtnTabIndividual = null;
    viewBtnTabSystemMessage.setOnClickListener(null);
    viewBtnTabSystemMessage = null;
    ((android.widget.AdapterView<?>) viewMessageList).setOnItemClickListener(null);
    ((android.widget.AdapterView<?>) viewMessageList).setOnItemLongClickListener(null);
    viewMessageList = null;
    viewBtnReload.setOnClickListener(null);
    viewBtnReload = null;
    viewBtnSetting.setOnClickListener(null);
    viewBtnSetting = null;
  }
}
