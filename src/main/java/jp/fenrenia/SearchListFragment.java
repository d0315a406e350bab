/*
 * Shows search results as a scrolling list of users and loads them from the server. Rows live in
 * the static MainActivity.searchListItems, which other screens share. loadSearchResults sends the
 * request that searchListCall builds; on a good reply, addSearchItems appends the rows, or
 * replaces them after a reload, and then the adapter redraws. Reloads come from the reload button,
 * a swipe, or a result from the search settings screen that also carries a search point. Tab
 * buttons swap this fragment for the thumbnail or map view, and tapping a row opens that user's
 * profile; onCreateView must bind the views before any of this runs.
 */
package jp.fenrenia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

public class SearchListFragment extends Fragment {
  /**
   * The point sent with the next request. It is used only while hasSearchPoint is true and the
   * value is positive.
   */
  private int searchPoint = 0;
  /**
   * Set when the search settings screen returns a point. It is cleared only by a reply that
   * carries rows, so the point keeps being sent until such a reply arrives.
   */
  private boolean hasSearchPoint = false;
  /**
   * When true, the next successful reply replaces the shared list instead of appending to it. It
   * is cleared after any successful HTTP reply, whatever that reply contains.
   */
  private boolean reloadRequested = false;
  public ApiService apiService;

  /**
   * Set in onCreateView and used by the adapter to inflate rows, so the adapter must not draw
   * before onCreateView has run.
   */
  private LayoutInflater layoutInflater;
  @BindView(R.id.searchList)
  ListView searchList;
  private Unbinder unbinder;
  @BindView(R.id.swipeRefreshLayout)
  SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.btnTabMap)
  ImageView btnTabMap;
  private Context context;

  protected ListAdapter adapter;

  /**
   * One user row parsed from a search reply; addSearchItems fills it in column order.
   */
  static class SearchItem {
    int userId;
    String userName;
    String thumbnailUrl;
    int sex;
    String selfIntroduction;
    String age;
    double latitude;
    double longitude;
    double distance;
    /**
     * True only when the row's tenth column is "1".
     */
    boolean hasPhoto = false;
  }

  /**
   * Adapter over the shared MainActivity.searchListItems. Each row is drawn through a ViewHolder
   * cached in the row view's tag.
   */
  public class ListAdapter extends ArrayAdapter<SearchItem> {
    public ListAdapter(Context context, int resource, List<SearchItem> items) {
      super(context, resource, items);
    }

    @Override
    public int getCount() {
      // Counts the shared static list directly. The adapter is built on that same list, so both
      // sizes agree.
      return MainActivity.searchListItems.size();
    }

    @Override
    public long getItemId(int position) {
      // Row ids are just positions, matching the position that clickSearchList uses to index the
      // shared list.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // reuse views
      ViewHolder viewHolder;
      // A recycled row already carries its ViewHolder as its tag, so its views are not looked up
      // again.
      if (convertView != null) {
        viewHolder = (ViewHolder) convertView.getTag();
      } else {
        convertView = layoutInflater.inflate(jp.fenrenia.R.layout.search_list_item, parent,
            false);
        viewHolder = new ViewHolder(convertView);
        convertView.setTag(viewHolder);
      }

      final ProgressBar progress = viewHolder.progressBar;

      // set data
      SearchItem item = getItem(position);
      // A missing item leaves the row with whatever content it showed before.
      if (item == null) {
        return convertView;
      }

      // An empty thumbnail URL shows a placeholder and hides the spinner at once: sex 1 picks
      // no_image_female, and any other value picks no_image_male.
      if (item.thumbnailUrl.length() == 0) {
        if (item.sex == 1) {
          viewHolder.thumbnail.setImageResource(jp.fenrenia.R.drawable.no_image_female);
        } else {
          viewHolder.thumbnail.setImageResource(jp.fenrenia.R.drawable.no_image_male);
        }
        progress.setVisibility(View.GONE);
      } else {
        // Otherwise Picasso loads the URL into the thumbnail. The spinner is hidden only after a
        // successful load; on error it is left as it is.
        Picasso.with(getActivity()).load(item.thumbnailUrl)
            .into(viewHolder.thumbnail, new com.squareup.picasso.Callback() {
              @Override
              public void onSuccess() {
                progress.setVisibility(View.GONE);
              }

              @Override
              public void onError() {
              }
            });
      }

      viewHolder.userName.setText(nameWithAge(getActivity(), item.userName, item.age));
      viewHolder.selfIntroduction.setText(item.selfIntroduction);

      // Values below 1.0 are multiplied by 1000, truncated and followed by textM, so 0.5 shows as
      // 500 plus textM. From 1.0 up, the value is truncated and followed by textKM, so 2.7 shows
      // as 2 plus textKM.
      if (item.distance < 1.0) {
        String distance = String.valueOf((int) (item.distance * 1000))
            + getString(jp.fenrenia.R.string.textM);
        viewHolder.distance.setText(distance);
      } else {
        String distance = String.valueOf((int) (item.distance)) + getString(jp.fenrenia.R.string.textKM);
        viewHolder.distance.setText(distance);
      }

      return convertView;
    }

    /**
     * Row widgets that ButterKnife fills, through the holder binding class, when the holder is
     * built.
     */
    public class ViewHolder {
      @BindView(R.id.thumbnail)
      ImageView thumbnail;
      @BindView(R.id.progressBar)
      ProgressBar progressBar;
      @BindView(R.id.userName)
      TextView userName;
      @BindView(R.id.distance)
      TextView distance;
      @BindView(R.id.selfIntroduction)
      TextView selfIntroduction;

      public ViewHolder(View view) {
        ButterKnife.bind(this, view);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // The host must be MainActivity, or this cast fails.
    MainActivity activity = (MainActivity) getActivity();
    activity.updateNavHighlight(jp.fenrenia.R.id.btnNavSearch);
  }

  @OnClick(R.id.btnReload)
  public void clickBtnReload() {
    // Marks the reload so the next successful reply replaces the list instead of appending to it.
    reloadRequested = true;
    loadSearchResults();
  }

  @OnClick(R.id.btnSetting)
  public void clickBtnSetting() {
    Intent intent = new Intent(getActivity(), SettingActivity.class);
    startActivity(intent);
  }

  @OnClick({R.id.btnTabMap, R.id.btnTabThumbnail, R.id.btnTabSearch})
  public void clickTab(View view) {
    FragmentTransaction fragmentTransaction;
    Fragment fragment;

    switch (view.getId()) {
    // Both fragment tabs replace the container with a new fragment and add the step to the back
    // stack, so Back returns to this list.
    case jp.fenrenia.R.id.btnTabThumbnail:
      fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
      fragment = new SearchThumbnailFragment();
      fragmentTransaction.replace(jp.fenrenia.R.id.container, fragment);
      fragmentTransaction.addToBackStack(null);
      fragmentTransaction.commit();
      return;

    case jp.fenrenia.R.id.btnTabMap:
      fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
      fragment = new SearchMapFragment();
      fragmentTransaction.replace(jp.fenrenia.R.id.container, fragment);
      fragmentTransaction.addToBackStack(null);
      fragmentTransaction.commit();
      return;

    case jp.fenrenia.R.id.btnTabSearch:
      // Opens the search settings screen with "order" set. Request code 3 is the code
      // onActivityResult waits for.
      Intent intent = new Intent(getActivity(), SearchSettingActivity.class);
      intent.putExtra("order", true);
      startActivityForResult(intent, 3);
      return;

    default:
      break;
    }
  }

  @OnItemClick(R.id.searchList)
  public void clickSearchList(int position) {
    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    Fragment fragment = new ProfileFragment();
    Bundle bundle = new Bundle();
    // The position indexes the shared list, the same list the adapter draws, so it picks the
    // tapped user.
    bundle.putInt("userId", MainActivity.searchListItems.get(position).userId);
    bundle.putString("from", "SearchList");
    fragment.setArguments(bundle);
    fragmentTransaction.replace(jp.fenrenia.R.id.container, fragment);
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A settings screen that is cancelled or fails changes nothing.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    if (requestCode == 3) {
      // The returned point is used for one reload. hasSearchPoint stays set until a reply with
      // rows clears it.
      searchPoint = data.getExtras().getInt("searchPoint");
      hasSearchPoint = true;
      reloadRequested = true;
      loadSearchResults();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(jp.fenrenia.R.layout.search_list_fragment, container, false);

    // Binding must happen before any @BindView field is used. The returned Unbinder is released in
    // onDestroyView().
    unbinder = ButterKnife.bind(this, v);

    // btnTabMap is made visible every time the view is created.
    btnTabMap.setVisibility(View.VISIBLE);
    // get ApiService from AppController
    AppController controller = (AppController) getActivity().getApplication();
    apiService = controller.getApiService();
    // The application context is kept for the preference reads in searchListCall, and it outlives
    // the activity.
    context = getActivity().getApplicationContext();

    layoutInflater = inflater;

    // Set Adapter
    adapter = new ListAdapter(getActivity(), jp.fenrenia.R.layout.search_list_item, MainActivity.searchListItems);
    // The adapter wraps the static list itself, so rows added by addSearchItems appear after
    // notifyDataSetChanged without rebuilding the adapter.
    searchList.setAdapter(adapter);

    // Set SwipeRefreshLayout
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // The swipe stays disabled until the reply comes. Each branch of the callback re-enables
        // it and stops the spinner.
        swipeRefreshLayout.setEnabled(false);
        reloadRequested = true;
        loadSearchResults();
      }
    });

    // Load list
    if (MainActivity.searchListItems.size() == 0) {
      // A load starts only when the shared list is empty; otherwise returning to this screen shows
      // the rows already held.
      loadSearchResults();
    }

    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // After this the bound fields are null, which is why the network callbacks check
    // swipeRefreshLayout before using it.
    unbinder.unbind();
  }

  /**
   * 検索画面データ取得
   */
  private void loadSearchResults() {
    // The progress dialog opened here is dismissed on every path of the callback.
    AppUtils.showProgress(getActivity(), getString(jp.fenrenia.R.string.loadingMessage));

    // 0 is sent unless a positive point came back from search settings. With hasSearchPoint true
    // and searchPoint 5, 5 is sent; with searchPoint 0 or hasSearchPoint false, 0 is sent.
    int postPoint = 0;
    if (hasSearchPoint) {
      if (searchPoint > 0) {
        postPoint = searchPoint;
      }
    }

    Call<String> call = searchListCall(apiService, context, postPoint);

    call.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
          // AppUtils.parseRows splits the body into rows of string columns, and the first row
          // tells an error from data.
          ArrayList<ArrayList<String>> results = AppUtils.parseRows(response.body());

          if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
          }

          // A first row starting with "FAILED" marks an error. "GERROR" in its third column
          // selects the point error dialog; otherwise its second column is shown as the message.
          // Such a row needs at least three columns.
          // A FAILED row of only two columns shows its message.
          if (results.size() > 0
              && results.get(0).get(0).equals("FAILED")
              && results.get(0).size() > 2
              && results.get(0).get(2).equals("GERROR")) {
            AppUtils.dismissProgressDialog();
            // The reply can arrive after the fragment has left its activity; in that case nothing
            // more is shown.
            if (getActivity() == null) return;
            ((MainActivity) getActivity()).showPointErrorDialog(false);
          } else if (results.size() > 0
              && results.get(0).get(0).equals("FAILED")) {
            AppUtils.dismissProgressDialog();
            // The error text shown is the second column of the FAILED row.
            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, results.get(0).get(1), R.string.dialogOk);
          } else {
            // Rows arrived, so the search point has been used and is not sent again.
            hasSearchPoint = false;
            if (reloadRequested) {
              // A reload clears the shared list first, so the new rows replace the old ones
              // instead of following them.
              MainActivity.searchListItems.clear();
            }
            addResults(results);
            AppUtils.dismissProgressDialog();
          }
          // Cleared after any successful HTTP reply, error rows included, so a later load appends
          // unless a reload is asked for again.
          reloadRequested = false;
        } else {
          // A non-success HTTP status gets the same generic error dialog as a network failure.
          if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
          }
          AppUtils.dismissProgressDialog();
          if (getActivity() == null) return;
          ((MainActivity) getActivity()).showErrorDialog();
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        // On a network failure or an unreadable response, the swipe and the progress dialog are
        // reset before the error dialog is shown.
        AppLog.debug("onFailure", " Throwable " + t.toString());
        if (swipeRefreshLayout != null) {
          swipeRefreshLayout.setEnabled(true);
          swipeRefreshLayout.setRefreshing(false);
        }
        AppUtils.dismissProgressDialog();
        if (getActivity() == null) return;
        ((MainActivity) getActivity()).showErrorDialog();
      }
    });
  }

  /**
   * 結果をリストに追加
   *
   * @param results 検索結果
   */
  private void addResults(ArrayList<ArrayList<String> > results) {
    // Rows go into the shared list first, and notifyDataSetChanged then redraws from it.
    addSearchItems(results);
    adapter.notifyDataSetChanged();
  }

  /**
   * The search request of this screen, built from the stored conditions; the map screen sends the same one.
   */
  static Call<String> searchListCall(ApiService apiService, Context context, int postPoint) {
    // Each stored int condition uses 0 for "no choice", and that choice is sent as null.
    final int searchSex = AppUtils.getPrefInt(context, "PREFS", "SEARCH_SEX");
    final int searchAge1 = AppUtils.getPrefInt(context, "PREFS",
        "SEARCH_AGE1_INT");
    final int searchAge2 = AppUtils.getPrefInt(context, "PREFS",
        "SEARCH_AGE2_INT");
    final int searchArea = AppUtils.getPrefInt(context, "PREFS", "SEARCH_AREA");

    final int searchHeight1 = AppUtils.getPrefInt(context, "PREFS",
        "SEARCH_HEIGHT1_INT");
    final int searchHeight2 = AppUtils.getPrefInt(context, "PREFS",
        "SEARCH_HEIGHT2_INT");

    final int searchParam1 = AppUtils.getPrefInt(context, "PREFS",
        "SEARCH_PARAM1");
    final int searchParam2 = AppUtils.getPrefInt(context, "PREFS",
        "SEARCH_PARAM2");
    final int searchParam3 = AppUtils.getPrefInt(context, "PREFS",
        "SEARCH_PARAM3");
    final int searchParam4 = AppUtils.getPrefInt(context, "PREFS",
        "SEARCH_PARAM4");
    final int searchParam5 = AppUtils.getPrefInt(context, "PREFS",
        "SEARCH_PARAM5");
    final int searchAttachment = AppUtils.getPrefInt(context, "PREFS",
        "SEARCH_ATTACHMENT");

    final String searchWord = AppUtils.getPrefString(context, "PREFS", "SEARCH_WORD");

    // Sex, area, the five params and attachment are stored one above the value sent, so a stored 2
    // is sent as "1". Ages and heights are sent as stored, so a stored 30 is sent as "30". An
    // empty word is sent as null, the location comes from the stored LATITUDE and LONGITUDE
    // strings, and the last two arguments are always null.
    return apiService.getSearchList(AppUtils.getPrefString(context, "PREFS",
        "ONETIME_KEY"), postPoint, AppUtils.getPrefInt(context, "PREFS",
            "SEARCH_ORDER"),
        searchSex > 0 ? String.valueOf(searchSex - 1) : null,
        searchAge1 > 0 ? String.valueOf(searchAge1) : null,
        searchAge2 > 0 ? String.valueOf(searchAge2) : null,
        searchArea > 0 ? String.valueOf(searchArea - 1) : null,
        searchHeight1 > 0 ? String.valueOf(searchHeight1) : null,
        searchHeight2 > 0 ? String.valueOf(searchHeight2) : null,
        searchParam1 > 0 ? String.valueOf(searchParam1 - 1) : null,
        searchParam2 > 0 ? String.valueOf(searchParam2 - 1) : null,
        searchParam3 > 0 ? String.valueOf(searchParam3 - 1) : null,
        searchParam4 > 0 ? String.valueOf(searchParam4 - 1) : null,
        searchParam5 > 0 ? String.valueOf(searchParam5 - 1) : null,
        searchAttachment > 0 ? String.valueOf(searchAttachment - 1) : null,
        searchWord.length() > 0 ? searchWord : null,
        AppUtils.getPrefString(context, "PREFS", "LATITUDE"),
        AppUtils.getPrefString(context, "PREFS", "LONGITUDE"),
        null, null
        );
  }

  /**
   * Adds the rows of a search reply to MainActivity.searchListItems; the map screen reads the same reply.
   */
  static void addSearchItems(ArrayList<ArrayList<String> > results) {
    // add result list
    int resultSize = results.size();
    AppLog.debug("size", String.valueOf(resultSize));
    // Rows with no columns are skipped. Every other row is read as ten columns: id, name, sex,
    // thumbnail URL, introduction, age, latitude, longitude, distance and photo flag.
    for (int i = 0; i < resultSize; i++) {
      ArrayList<String> result = results.get(i);
      if (result.size() > 0) {
        SearchItem item = new SearchItem();
        // Integer.valueOf and Double.valueOf throw NumberFormatException on non-numeric text. That
        // stops the loop, leaving the rows before it already added.
        item.userId = Integer.valueOf(result.get(0));
        item.userName = result.get(1);
        item.sex = Integer.valueOf(result.get(2));
        item.thumbnailUrl = result.get(3);
        item.selfIntroduction = result.get(4);
        item.age = result.get(5);
        item.latitude = Double.valueOf(result.get(6));
        item.longitude = Double.valueOf(result.get(7));
        item.distance = Double.valueOf(result.get(8));
        if (result.get(9).equals("1")) {
          item.hasPhoto = true;
        }
        MainActivity.searchListItems.add(item);
      }
    }
  }

  /**
   * The name and age of a row as this screen shows them; the history and map screens show the same.
   */
  static String nameWithAge(Context context, String name, String age) {
    String userName = "";
    // Name "abc" and age "25" give "abc 25" followed by textAge. A name alone gives just the name,
    // an age alone gives "25" plus textAge, and both empty give "".
    if (name.length() > 0 && age.length() > 0) {
      userName = name + " " + age + context.getString(jp.fenrenia.R.string.textAge);
    } else if (name.length() > 0) {
      userName = name;
    } else if (age.length() > 0) {
      userName = age + context.getString(jp.fenrenia.R.string.textAge);
    }
    return userName;
  }
}
