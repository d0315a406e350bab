/*
 * Gives HistoryListFragment everything specific to the favourites list: its title, its tab button,
 * the name "Favorite" passed to ProfileFragment, the static row list and the getFavoriteList
 * request.
 */
package jp.fenrenia;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * History tab: the users I added to my favourites (from a profile or a chat), newest first. Rows
 * live in MainActivity.favoriteItems; a row opens ProfileFragment with from = "Favorite".
 */
public class FavoriteFragment extends HistoryListFragment<FavoriteFragment.FavoriteItem> {
  /**
   * One favourite; date is when I added that user.
   */
  static class FavoriteItem extends HistoryListFragment.HistoryItem {
  }

  public FavoriteFragment() {
    super(R.string.titleFavorite, R.id.btnTabFavorite, "Favorite");
  }

  @Override
  ArrayList<FavoriteItem> getItems() {
    return MainActivity.favoriteItems;
  }

  @Override
  FavoriteItem newItem() {
    // Called once for each non-empty reply row in the base's addResults.
    return new FavoriteItem();
  }

  @Override
  Call<String> requestList(String onetimeKey) {
    return apiService.getFavoriteList(onetimeKey);
  }
}
