/*
 * Gives HistoryListFragment everything specific to the crossing log: its title, its tab button,
 * the name "CrossingLog" passed to ProfileFragment, the static row list and the getCrossingLog
 * request. Loading, parsing and display are left to the shared base.
 */
package jp.fenrenia;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * History tab: the users I crossed paths with, newest first. Rows live in
 * MainActivity.crossingLogItems; a row opens ProfileFragment with from = "CrossingLog".
 */
public class CrossingLogFragment extends HistoryListFragment<CrossingLogFragment.CrossingLogItem> {
  /**
   * One crossing; date is when we last passed each other.
   */
  static class CrossingLogItem extends HistoryListFragment.HistoryItem {
  }

  public CrossingLogFragment() {
    super(R.string.titleCrossingLog, R.id.btnTabCrossingLog, "CrossingLog");
  }

  @Override
  ArrayList<CrossingLogItem> getItems() {
    return MainActivity.crossingLogItems;
  }

  @Override
  CrossingLogItem newItem() {
    return new CrossingLogItem();
  }

  @Override
  Call<String> requestList(String onetimeKey) {
    // The base calls this with the stored one-time key and parses the reply into seven-column
    // rows.
    return apiService.getCrossingLog(onetimeKey);
  }
}
