/*
 * Wires SearchSettingActivity to its layout and resources in one pass. The condition list gets its
 * field and an item listener, the badge gets its field, and the search and back buttons call their
 * handlers. Nine string arrays are then loaded from the resources of the source view's context.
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

/**
 * Binds SearchSettingActivity's condition list, badge and two buttons, and fills its search-option
 * arrays from resources. unbind() undoes only the view part.
 */
public class SearchSettingActivity_ViewBinding implements Unbinder {
  private SearchSettingActivity target;

  private View listViewRef;

  private View btnSearchRef;

  private View btnBackRef;

  public SearchSettingActivity_ViewBinding(final SearchSettingActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the item listener. castView then checks that the view
    // really is a ListView, and the quoted text names the field in the error if not.
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewRef = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Parent, row view and id are dropped and only the position is passed on, so clickListItem
        // has to map positions to conditions itself.
        target.clickListItem(position);
      }
    });
    target.searchBadge = Utils.findRequiredViewAsType(source, R.id.searchBadge, "field 'searchBadge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSearch, "method 'clickBtnSearch'");
    btnSearchRef = view;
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
    // The arrays are read once, at bind time, from the bound view's context. The fields keep those
    // values until something reassigns them.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.searchOrderArray = res.getStringArray(R.array.searchOrder);
    target.searchParam1Array = res.getStringArray(R.array.searchProfileParams1);
    target.searchParam2Array = res.getStringArray(R.array.searchProfileParams2);
    target.searchParam3Array = res.getStringArray(R.array.searchProfileParams3);
    target.searchParam4Array = res.getStringArray(R.array.searchProfileParams4);
    target.searchParam5Array = res.getStringArray(R.array.searchProfileParams5);
    target.searchSexArray = res.getStringArray(R.array.searchSex);
    target.searchAttachmentArray = res.getStringArray(R.array.searchAttachment);
    target.searchAreaArray = res.getStringArray(R.array.searchArea);
  }

  @Override
  public void unbind() {
    SearchSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing makes a repeat unbind() throw instead of touching already
    // cleared views.
    this.target = null;

    target.listView = null;
    target.searchBadge = null;

    ((AdapterView<?>) listViewRef).setOnItemClickListener(null);
    listViewRef = null;
    btnSearchRef.setOnClickListener(null);
    btnSearchRef = null;
    btnBackRef.setOnClickListener(null);
    btnBackRef = null;
  }
}
