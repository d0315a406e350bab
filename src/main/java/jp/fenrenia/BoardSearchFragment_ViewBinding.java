/*
 * Connects a BoardSearchFragment to views found under a source view, and later detaches them. The
 * constructor fails if a required view is missing. It stores the list and the badge in the
 * fragment's fields, sends list taps and three button clicks to fragment methods, and copies nine
 * string arrays from resources into the fragment. unbind clears the view fields and every listener
 * this binding set. The binding can be used once: a second unbind throws IllegalStateException.
 */
package jp.fenrenia;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoardSearchFragment_ViewBinding implements Unbinder {
  private BoardSearchFragment target;

  /**
   * Each clicked view is kept in one of these fields so unbind can remove its listener, including
   * buttons that have no field on the fragment.
   */
  private View listViewRef;

  private View btnSearchRef;

  private View btnBackRef;

  private View btnSettingRef;

  public BoardSearchFragment_ViewBinding(final BoardSearchFragment target, View source) {
    this.target = target;

    View view;
    // The description string only names the field and method for the error raised when the id is
    // absent or has the wrong type.
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewRef = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the row position reaches the fragment; the parent, row view and id are dropped.
        target.clickListItem(position);
      }
    });
    target.searchBadge = Utils.findRequiredViewAsType(source, R.id.searchBadge, "field 'searchBadge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSearch, "method 'clickBtnSearch'");
    btnSearchRef = view;
    // The debouncing listener lets ButterKnife ignore rapid repeat clicks, so one tap does not run
    // the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
    btnBackRef = view;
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
    // The resource arrays are read once at bind time and are not cleared by unbind, so the
    // fragment keeps them after its views are gone.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.searchSexArray = res.getStringArray(R.array.searchSex);
    target.searchAreaArray = res.getStringArray(R.array.searchArea);
    target.searchParam1Array = res.getStringArray(R.array.searchProfileParams1);
    target.searchParam2Array = res.getStringArray(R.array.searchProfileParams2);
    target.searchParam3Array = res.getStringArray(R.array.searchProfileParams3);
    target.searchParam4Array = res.getStringArray(R.array.searchProfileParams4);
    target.searchParam5Array = res.getStringArray(R.array.searchProfileParams5);
    target.searchAttachmentArray = res.getStringArray(R.array.searchAttachment);
    target.searchChanceBoardArray = res.getStringArray(R.array.searchChanceBoard);
  }

  @Override
  public void unbind() {
    BoardSearchFragment target = this.target;
    // Clearing target before anything else is what makes a second call fail here instead of
    // dereferencing null refs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.searchBadge = null;

    ((AdapterView<?>) listViewRef).setOnItemClickListener(null);
    listViewRef = null;
    btnSearchRef.setOnClickListener(null);
    btnSearchRef = null;
    btnBackRef.setOnClickListener(null);
    btnBackRef = null;
    btnSettingRef.setOnClickListener(null);
    btnSettingRef = null;
  }
}
