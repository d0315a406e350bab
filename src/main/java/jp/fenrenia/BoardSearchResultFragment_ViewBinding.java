/*
 * Connects a BoardSearchResultFragment to its layout and later detaches it. The constructor stores
 * the list, the result text and the refresh layout in the fragment. It sends list taps to
 * clickListView and three buttons to click handlers; both btnBack and btnSearchBoard route to
 * clickBtnBack. unbind nulls the three fields and removes all four listeners, and it throws if
 * called a second time.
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

public class BoardSearchResultFragment_ViewBinding implements Unbinder {
  private BoardSearchResultFragment target;

  /**
   * Each listened-to view is held here so unbind can remove its listener; the buttons have no
   * fields on the fragment.
   */
  private View listViewRef;

  private View btnBackRef;

  private View btnSearchBoardRef;

  private View btnSettingRef;

  public BoardSearchResultFragment_ViewBinding(final BoardSearchResultFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListView'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewRef = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position is passed on, and the fragment uses it as an index into its item list.
        target.clickListView(position);
      }
    });
    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", TextView.class);
    // The refresh layout is bound as a field only; its refresh listener is set by the fragment in
    // onCreateView, not here.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
    btnBackRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnBack();
      }
    });
    // The description names clickBtnBack because this second button is routed to the same handler
    // as btnBack.
    view = Utils.findRequiredView(source, R.id.btnSearchBoard, "method 'clickBtnBack'");
    btnSearchBoardRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    btnSettingRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnSetting();
      }
    });
  }

  @Override
  public void unbind() {
    BoardSearchResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later call throw at the null check above.
    this.target = null;

    target.listView = null;
    target.result = null;
    target.swipeRefreshLayout = null;

    ((AdapterView<?>) listViewRef).setOnItemClickListener(null);
    listViewRef = null;
    btnBackRef.setOnClickListener(null);
    btnBackRef = null;
    btnSearchBoardRef.setOnClickListener(null);
    btnSearchBoardRef = null;
    btnSettingRef.setOnClickListener(null);
    btnSettingRef = null;
  }
}
