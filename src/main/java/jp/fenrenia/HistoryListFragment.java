/*
 * Drives one History tab list from view creation to display. onCreate clears the subclass's static
 * list for a new screen. onCreateView binds the views, highlights this screen's tab, attaches a
 * ListAdapter over that same list, and loads the list when it is empty. loadList posts the
 * subclass's request and hands the parsed rows to addResults. Because the adapter and the static
 * list share one ArrayList, clearing and adding change the adapter's data directly and only need
 * notifyDataSetChanged. A row tap opens ProfileFragment; a tab tap replaces this screen with
 * another History list on the back stack.
 */
package jp.fenrenia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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

/**
 * The screen shared by the three lists of the History tab: VisitLogFragment, FavoriteFragment and
 * CrossingLogFragment. Each keeps its rows in its own static list in MainActivity, so a view
 * recreated on the way back from a profile shows the rows already loaded; a new screen (History
 * tab, a tab button, MainActivity.showFragment) starts from an empty list and loads it.
 *
 * The subclasses give the title, their tab button, the name MainActivity.showFragment takes back
 * (sent to ProfileFragment as "from", so blocking there returns to this list), the static list and
 * the request. ButterKnife binds subclasses through HistoryListFragment_ViewBinding.
 */
public abstract class HistoryListFragment<T extends HistoryListFragment.HistoryItem> extends Fragment {
  /**
   * String resource that onCreateView sets as the header title.
   */
  private final int titleRes;
  /**
   * View id of this screen's tab button: onCreateView highlights it and clickTab ignores it.
   */
  private final int tabId;
  private final String from;

  public ApiService apiService;

  /**
   * The inflater from onCreateView, which the adapter uses to inflate rows. It is set before the
   * adapter is created.
   */
  private LayoutInflater layoutInflater;
  /**
   * The application context, set in onCreateView. loadList reads the one-time key through it, so
   * loadList needs onCreateView to have run.
   */
  private Context context;
  private Unbinder unbinder;
  @BindView(R.id.headerTitle)
  TextView headerTitle;
  @BindView(R.id.historyList)
  ListView historyList;
  @BindView(R.id.swipeRefreshLayout)
  SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Created for each view in onCreateView over getItems(), so it always shows the static list
   * itself.
   */
  protected ListAdapter adapter;

  /**
   * One row. The fields match the seven columns read in addResults.
   */
  static class HistoryItem {
    int userId;
    String userName;
    int sex;
    String thumbnailUrl;
    String age;
    String text;
    String date;
  }

  /**
   * Package-private, so only subclasses in this package call it, each with fixed arguments.
   */
  HistoryListFragment(int titleRes, int tabId, String from) {
    this.titleRes = titleRes;
    this.tabId = tabId;
    this.from = from;
  }

  /**
   * The static list in MainActivity that holds this screen's rows.
   */
  abstract ArrayList<T> getItems();

  /**
   * Makes an empty row of the subclass's own type for addResults to fill.
   */
  abstract T newItem();

  /**
   * The list request of this screen; its reply is a table with one row per user, newest first.
   */
  abstract Call<String> requestList(String onetimeKey);

  public class ListAdapter extends ArrayAdapter<T> {
    public ListAdapter(Context context, int resource, List<T> items) {
      super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      // A recycled row already carries its ViewHolder as a tag, so the view lookups run only once
      // for each inflated row.
      if (convertView != null) {
        viewHolder = (ViewHolder) convertView.getTag();
      } else {
        convertView = layoutInflater.inflate(R.layout.history_list_item, parent, false);
        viewHolder = new ViewHolder(convertView);
        convertView.setTag(viewHolder);
      }

      final T item = getItem(position);
      // A null element returns the row unchanged, still showing whatever it showed before.
      if (item == null) {
        return convertView;
      }

      final ImageView thumbnail = viewHolder.thumbnail;
      final ProgressBar progress = viewHolder.progressBar;
      // An empty URL, or one that fails to load, shows the placeholder of the user's sex (1 is
      // female).
      final int placeholder = item.sex == 1 ? R.drawable.no_image_female : R.drawable.no_image_male;
      // thumbnailUrl must not be null here; addResults sets it from the reply's fourth column.
      if (item.thumbnailUrl.length() == 0) {
        thumbnail.setImageResource(placeholder);
        progress.setVisibility(View.GONE);
      } else {
        // The spinner stays visible until one of the Picasso callbacks below hides it.
        progress.setVisibility(View.VISIBLE);
        Picasso.with(getActivity()).load(item.thumbnailUrl)
            .into(thumbnail, new com.squareup.picasso.Callback() {
              @Override
              public void onSuccess() {
                progress.setVisibility(View.GONE);
              }

              @Override
              public void onError() {
                thumbnail.setImageResource(placeholder);
                progress.setVisibility(View.GONE);
              }
            });
      }

      // Name and age as on the search list: "A 25歳", or either part alone.
      viewHolder.userName.setText(SearchListFragment.nameWithAge(getActivity(), item.userName, item.age));
      viewHolder.date.setText(item.date);
      viewHolder.text.setText(item.text);

      return convertView;
    }

    public class ViewHolder {
      @BindView(R.id.thumbnail)
      ImageView thumbnail;
      @BindView(R.id.progressBar)
      ProgressBar progressBar;
      @BindView(R.id.userName)
      TextView userName;
      @BindView(R.id.date)
      TextView date;
      @BindView(R.id.text)
      TextView text;

      /**
       * Fills the five view fields from the row through the ViewHolder binding.
       */
      public ViewHolder(View view) {
        ButterKnife.bind(this, view);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A new screen shows the list as the server has it now. Only a screen restored by the system
    // keeps what the static list still holds.
    if (savedInstanceState == null) {
      // For example, opening Favorite from the History tab clears favoriteItems, so onCreateView
      // finds the list empty and loads it. Returning from a profile reuses the fragment from the
      // back stack, which skips onCreate and keeps the rows.
      getItems().clear();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    ((MainActivity) getActivity()).updateNavHighlight(R.id.btnNavHistory);
  }

  @OnClick(R.id.btnReload)
  public void clickBtnReload() {
    // Reload shows the progress dialog and replaces the rows. Unlike a swipe, it does not disable
    // the swipe layout.
    loadList();
  }

  @OnClick(R.id.btnSetting)
  public void clickBtnSetting() {
    // Settings opens as a separate activity rather than as a fragment in this container.
    Intent intent = new Intent(getActivity(), SettingActivity.class);
    startActivity(intent);
  }

  @OnClick({R.id.btnTabVisitLog, R.id.btnTabFavorite, R.id.btnTabCrossingLog})
  public void clickTab(View view) {
    Fragment fragment;

    // The tab of this screen does nothing.
    if (view.getId() == tabId) {
      return;
    }

    // Each tap creates a new fragment whose onCreate clears its static list, so switching tabs
    // always reloads from the server.
    switch (view.getId()) {
    case R.id.btnTabVisitLog:
      fragment = new VisitLogFragment();
      break;
    case R.id.btnTabFavorite:
      fragment = new FavoriteFragment();
      break;
    case R.id.btnTabCrossingLog:
      fragment = new CrossingLogFragment();
      break;
    default:
      return;
    }

    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.container, fragment);
    // Because of the back stack entry, Back returns to the previous list. Its view is rebuilt from
    // its static list, with no request when that list is not empty.
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  @OnItemClick(R.id.historyList)
  public void clickHistoryList(int position) {
    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    Fragment fragment = new ProfileFragment();
    Bundle bundle = new Bundle();
    // position indexes the same list the adapter shows, so it points at the tapped row.
    bundle.putInt("userId", getItems().get(position).userId);
    bundle.putString("from", from);
    fragment.setArguments(bundle);
    fragmentTransaction.replace(R.id.container, fragment);
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.history_fragment, container, false);
    // Binding must come before any use of the view fields below. It also connects the reload,
    // settings, tab and item click handlers.
    unbinder = ButterKnife.bind(this, v);

    AppController controller = (AppController) getActivity().getApplication();
    apiService = controller.getApiService();
    context = getActivity().getApplicationContext();

    layoutInflater = inflater;

    headerTitle.setText(titleRes);
    // The tab of this screen is drawn in the main colour.
    Button currentTab = v.findViewById(tabId);
    // Only the current tab is restyled; the other tabs keep the style from the layout.
    currentTab.setBackgroundColor(ContextCompat.getColor(context, R.color.MainColor));
    currentTab.setTextColor(Color.WHITE);

    adapter = new ListAdapter(getActivity(), R.layout.history_list_item, getItems());
    historyList.setAdapter(adapter);

    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Swipe stays disabled until a response arrives; every callback path re-enables it.
        swipeRefreshLayout.setEnabled(false);
        loadList();
      }
    });

    // An empty list triggers a request every time the view is created, even when the server's list
    // really is empty.
    if (getItems().size() == 0) {
      loadList();
    }

    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulls the bound views, which stopRefreshing relies on to skip late responses.
    unbinder.unbind();
  }

  private void stopRefreshing() {
    // This field is null after unbind, so a late response skips it.
    if (swipeRefreshLayout != null) {
      // Re-enables the swipe disabled in onRefresh and ends its spinner. After a reload button
      // press this has no visible effect.
      swipeRefreshLayout.setEnabled(true);
      swipeRefreshLayout.setRefreshing(false);
    }
  }

  /**
   * Loads the whole list; a reply that is not FAILED replaces the rows.
   */
  private void loadList() {
    AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

    Call<String> call = requestList(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"));
    call.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        stopRefreshing();
        // A reply that arrives after the fragment has left its activity only closes the dialog; it
        // touches neither the list nor any dialog.
        if (!isAdded()) {
          AppUtils.dismissProgressDialog();
          return;
        }
        if (response.isSuccessful()) {
          ArrayList<ArrayList<String>> results = AppUtils.parseRows(response.body());
          AppUtils.dismissProgressDialog();
          // Only the first row is checked. A FAILED first row with a message is treated as an
          // error; any other reply, including an empty one, replaces the rows.
          if (results.size() > 0 && results.get(0).size() > 1
              && results.get(0).get(0).equals("FAILED")) {
            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, results.get(0).get(1),
                R.string.dialogOk);
          } else {
            // Clearing before adding makes a reload replace the rows rather than append to them.
            // An empty reply leaves the list empty.
            getItems().clear();
            addResults(results);
          }
        } else {
          AppUtils.dismissProgressDialog();
          ((MainActivity) getActivity()).showErrorDialog();
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        AppLog.debug("onFailure", " Throwable " + t.toString());
        stopRefreshing();
        AppUtils.dismissProgressDialog();
        // After the fragment is detached there is no activity to show the dialog in.
        if (isAdded()) {
          ((MainActivity) getActivity()).showErrorDialog();
        }
      }
    });
  }

  /**
   * Adds the rows of a reply to the list. Empty rows are skipped. Every other row needs seven
   * columns: user id, nickname, sex, thumbnail URL, age, text and date ("yyyy/MM/dd HH:mm:ss").
   */
  private void addResults(ArrayList<ArrayList<String>> results) {
    int resultSize = results.size();
    AppLog.debug("size", String.valueOf(resultSize));
    for (int i = 0; i < resultSize; i++) {
      ArrayList<String> result = results.get(i);
      // For example, a row with user id "12", sex "1" and an empty URL becomes an item shown with
      // the female placeholder.
      if (result.size() > 0) {
        T item = newItem();
        // A row must have seven columns and a numeric id and sex. Otherwise valueOf or get throws,
        // and the remaining rows of the reply are not added.
        item.userId = Integer.valueOf(result.get(0));
        item.userName = result.get(1);
        item.sex = Integer.valueOf(result.get(2));
        item.thumbnailUrl = result.get(3);
        item.age = result.get(4);
        item.text = result.get(5);
        item.date = AppUtils.formatTime(result.get(6), getActivity());
        getItems().add(item);
      }
    }
    // Required because rows are added to the shared list behind the adapter.
    adapter.notifyDataSetChanged();
  }
}
