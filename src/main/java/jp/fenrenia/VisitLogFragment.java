/*
 * Fills the visitor history list by giving HistoryListFragment three things: the shared row list,
 * a factory for empty rows and the visit log request. The constructor passes the title, the tab
 * button and the origin tag.
 */
package jp.fenrenia;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * History tab, first screen: who visited my profile, newest first. Rows live in
 * MainActivity.visitLogItems; a row opens ProfileFragment with from = "VisitLog".
 */
public class VisitLogFragment extends HistoryListFragment<VisitLogFragment.VisitLogItem> {
  /**
   * One visitor; date is when that user last opened my profile.
   */
  static class VisitLogItem extends HistoryListFragment.HistoryItem {
  }

  public VisitLogFragment() {
    super(R.string.titleVisitLog, R.id.btnTabVisitLog, "VisitLog");
  }

  @Override
  ArrayList<VisitLogItem> getItems() {
    // The list is a static field of MainActivity, so its rows stay after this fragment is
    // destroyed, and a new instance starts from them.
    return MainActivity.visitLogItems;
  }

  @Override
  VisitLogItem newItem() {
    return new VisitLogItem();
  }

  @Override
  Call<String> requestList(String onetimeKey) {
    // The onetime key the base class passes in is forwarded unchanged.
    return apiService.getVisitLog(onetimeKey);
  }
}
