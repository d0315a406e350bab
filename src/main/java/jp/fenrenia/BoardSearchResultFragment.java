/*
 * Shows the results of a board search in a pull-to-refresh list. The filter values come from
 * preferences and the rows come from an API call. onCreateView binds the views and builds an
 * adapter over the shared boardItems list, then loads only when that list is empty.
 * loadSearchResults sends the request asynchronously. Its callback shows a dialog for replies
 * marked FAILED, and otherwise hands the rows to showResults, which appends BoardItem objects and
 * refreshes the adapter. Pull-to-refresh clears the list and loads again. Tapping a row opens a
 * ProfileFragment for that row's user and board.
 */
package jp.fenrenia;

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
import androidx.fragment.app.FragmentManager;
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

public class BoardSearchResultFragment extends Fragment {
  /**
   * One parsed result row; showResults fills it from fixed column positions of the server reply.
   */
  class BoardItem {
    int boardId;
    int userId;
    String userName;
    int sex;
    String address;
    String category;

    int viewCount;
    String thumbnail;
    String title;
    String time;
  }

  /**
   * The adapter renders boardItems using the outer fragment's inflater and activity, so it only
   * works while the fragment is attached.
   */
  public class ListAdapter extends ArrayAdapter<BoardItem> {
    public class ViewHolder {
      @BindView(R.id.thumbnail) ImageView thumbnail;
      @BindView(R.id.progressBar) ProgressBar progressBar;
      @BindView(R.id.userName) TextView userName;
      @BindView(R.id.boardTime) TextView boardTime;
      @BindView(R.id.address) TextView address;
      @BindView(R.id.category) TextView category;
      @BindView(R.id.viewCount) TextView viewCount;
      @BindView(R.id.boardTitle) TextView boardTitle;

      public ViewHolder(View view) {
        ButterKnife.bind(this, view);
      }
    }

    public ListAdapter(Context context, int resource, List<BoardItem> items) {
      super(context, resource, items);
    }

    @Override
    public int getCount() {
      // The count comes from the outer boardItems, which is the same list given to super, so the
      // count and getItem agree.
      return boardItems.size();
    }

    @Override
    public long getItemId(int position) {
      // The id is just the position, matching how clickListView indexes boardItems by position.
      return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
      ViewHolder holder;
      // A recycled row already carries its ViewHolder in its tag, set below when the row is first
      // inflated, so lookups happen once per row view.
      if (v != null) {
        holder = (ViewHolder) v.getTag();
      } else {
        v = layoutInflater.inflate(R.layout.board_list_item, parent, false);
        holder = new ViewHolder(v);
        v.setTag(holder);
      }
      // Captured as final so the asynchronous Picasso callback can hide this row's spinner.
      final ProgressBar progressBar = holder.progressBar;

      BoardItem item = getItem(position);
      if (item == null) {
        return v;
      } else {
        // An empty thumbnail URL shows a placeholder chosen by sex: 1 gives the female image and
        // any other value gives the male one.
        if (item.thumbnail.length() == 0) {
          if (item.sex == 1) {
            holder.thumbnail.setImageResource(R.drawable.no_image_female);
          } else {
            holder.thumbnail.setImageResource(R.drawable.no_image_male);
          }
          progressBar.setVisibility(View.GONE);
        } else {
          // Picasso loads the image off the main thread; the spinner is hidden only on success,
          // since onError does nothing.
          Picasso.with(getActivity())
              .load(item.thumbnail)
              .into(holder.thumbnail, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                  progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                }
              });
        }
        holder.userName.setText(item.userName);
        holder.boardTime.setText(item.time);
        holder.address.setText(item.address);
        holder.category.setText(item.category);
        holder.viewCount.setText(String.valueOf(item.viewCount));
        holder.boardTitle.setText(item.title);
        return v;
      }
    }
  }

  public ApiService apiService;
  private Context appContext;
  private LayoutInflater layoutInflater;
  private ListAdapter resultAdapter;

  /**
   * Fragment instance state shared with the adapter; it survives onDestroyView, so the rows are
   * still here when the view is rebuilt.
   */
  private ArrayList<BoardItem> boardItems = new ArrayList<>();

  /**
   * Taken from the fragment arguments in onCreateView and sent unchanged with each search request.
   */
  private int searchPoint;
  private Unbinder unbinder;
  @BindView(R.id.listView) ListView listView;
  @BindView(R.id.result) TextView result;
  @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;

  private void showResults(ArrayList<ArrayList<String>> results) {
    int len = results.size();
    AppLog.debug("size", String.valueOf(len));
    // The count text uses every returned row, including empty rows that the loop below skips.
    this.result.setText(getString(R.string.textBoardResult, len));

    int i;
    for (i=0; i<len; i++) {
      ArrayList<String> boardListData = results.get(i);
      // Empty rows are skipped. Column 3 is never read. For example, a row whose column 0 is "12"
      // and column 2 is "1" becomes boardId 12 with sex 1. A numeric column that does not parse
      // throws NumberFormatException.
      if (boardListData.size() > 0) {
        BoardItem item = new BoardItem();
        item.boardId = Integer.valueOf(boardListData.get(0));
        item.userName = boardListData.get(1);
        item.sex = Integer.valueOf(boardListData.get(2));
        item.address = boardListData.get(4);
        item.thumbnail = boardListData.get(5);
        item.time = AppUtils.formatTime(boardListData.get(6), getActivity());
        item.category = boardListData.get(7);
        item.viewCount = Integer.valueOf(boardListData.get(8));
        item.title = boardListData.get(9);
        item.userId = Integer.valueOf(boardListData.get(10));
        // Rows are appended, not replaced, which is why onRefresh clears boardItems before loading
        // again.
        boardItems.add(item);
      }
    }
    // The adapter reads boardItems directly, so this notification is the only step that redraws
    // the list.
    resultAdapter.notifyDataSetChanged();
  }

  private void loadSearchResults() {
    // The progress dialog stays up until one of the callback branches dismisses it.
    AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

    // Filters are read again on every load, so changes made in settings apply on the next refresh.
    // Sex, area, the five params and attachment go out one lower than stored; a stored 2 is sent
    // as "1". Ages, category, heights and chance go out as stored, and an empty search word
    // becomes null.
    int searchSex = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_SEX");
    int searchAge1 = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_AGE1_INT");
    int searchAge2 = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_AGE2_INT");
    int searchArea = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_AREA");
    int searchCategoryId = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_CATEGORY_ID_INT");
    int searchHeight1 = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_HEIGHT1_INT");
    int searchHeight2 = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_HEIGHT2_INT");
    int searchParam1 = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_PARAM1");
    int searchParam2 = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_PARAM2");
    int searchParam3 = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_PARAM3");
    int searchParam4 = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_PARAM4");
    int searchParam5 = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_PARAM5");
    int searchAttachment = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_ATTACHMENT");
    String searchWord = AppUtils.getPrefString(appContext, "PREFS", "BOARD_WORD");
    int searchChance = AppUtils.getPrefInt(appContext, "PREFS", "BOARD_CHANCE");

    // A stored value of 0 means the filter is unset and is sent as null
    Call<String> call = apiService.searchBoard(
        AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
        searchPoint,
        (searchSex > 0 ? String.valueOf(searchSex - 1) : null),
        (searchAge1 > 0 ? String.valueOf(searchAge1) : null),
        (searchAge2 > 0 ? String.valueOf(searchAge2) : null),
        (searchArea > 0 ? String.valueOf(searchArea - 1) : null),
        (searchCategoryId > 0 ? String.valueOf(searchCategoryId) : null),
        (searchHeight1 > 0 ? String.valueOf(searchHeight1) : null),
        (searchHeight2 > 0 ? String.valueOf(searchHeight2) : null),
        (searchParam1 > 0 ? String.valueOf(searchParam1 - 1) : null),
        (searchParam2 > 0 ? String.valueOf(searchParam2 - 1) : null),
        (searchParam3 > 0 ? String.valueOf(searchParam3 - 1) : null),
        (searchParam4 > 0 ? String.valueOf(searchParam4 - 1) : null),
        (searchParam5 > 0 ? String.valueOf(searchParam5 - 1) : null),
        (searchAttachment > 0 ? String.valueOf(searchAttachment - 1) : null),
        (searchWord.length() > 0 ? searchWord : null),
        (searchChance > 0 ? String.valueOf(searchChance) : null)
    );
    // Retrofit runs the request in the background and calls back on the main thread, which is why
    // the callbacks can touch views directly.
    call.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // Left before the answer: result and the activity may be gone. With no rows kept, the
        // next onCreateView loads again.
        if (getView() == null) {
          AppUtils.dismissProgressDialog();
          return;
        }
        if (response.isSuccessful()) {
          ArrayList<ArrayList<String>> results = AppUtils.parseRows(response.body());
          // The refresh layout was disabled in onRefresh; every outcome must re-enable it and stop
          // the spinner, or pull-to-refresh stays dead.
          if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
          }
          // In a failure reply, column 0 of the first row is "FAILED". Column 2 holding "GERROR"
          // selects the point error dialog; any other failure shows the message from column 1.
          if (results.size() > 0 && results.get(0).get(0).equals("FAILED") && results.get(0).get(2).equals("GERROR")) {
            ((MainActivity) getActivity()).showPointErrorDialog(false);
          } else if (results.size() > 0 && results.get(0).get(0).equals("FAILED")) {
            AppUtils.dismissProgressDialog();
            AppUtils.showMessageDialog(
                getActivity(),
                R.string.dialogError,
                results.get(0).get(1),
                R.string.dialogOk
            );
          } else {
            // Rows are added before the dialog is dismissed, so the list is filled when the dialog
            // goes away.
            showResults(results);
            AppUtils.dismissProgressDialog();
          }
        } else {
          if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
          }
          ((MainActivity) getActivity()).showErrorDialog();
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        // Unlike onResponse, this checks getActivity rather than getView. The swipeRefreshLayout
        // check covers a view that unbind has already cleared.
        AppLog.debug("onFailure", " Throwable " + t.toString());
        if (swipeRefreshLayout != null) {
          swipeRefreshLayout.setEnabled(true);
          swipeRefreshLayout.setRefreshing(false);
        }
        if (getActivity() == null) {
          AppUtils.dismissProgressDialog();
          return;
        }
        ((MainActivity) getActivity()).showErrorDialog();
      }
    });
  }

  /**
   * The back button and the search-board button both just pop the back stack, returning to the
   * search screen.
   */
  @OnClick({R.id.btnBack, R.id.btnSearchBoard})
  public void clickBtnBack() {
    getFragmentManager().popBackStack();
  }

  @OnClick(R.id.btnSetting)
  public void clickBtnSetting() {
    startActivity(new Intent(getActivity(), SettingActivity.class));
  }

  @OnItemClick(R.id.listView)
  public void clickListView(int position) {
    // The position indexes boardItems directly, which holds because the adapter shows that list in
    // order.
    FragmentManager fm = getActivity().getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fm.beginTransaction();
    Fragment fragment = new ProfileFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("userId", boardItems.get(position).userId);
    bundle.putInt("boardId", boardItems.get(position).boardId);
    bundle.putString("from", "BoardSearchResult");
    fragment.setArguments(bundle);
    // The fragment is added to the back stack. Going back rebuilds this fragment's view with
    // boardItems still full, so no new request is sent.
    fragmentTransaction.replace(R.id.container, fragment);
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.board_search_result_fragment, container, false);
    // The unbinder is kept so onDestroyView can clear the bound views.
    unbinder = ButterKnife.bind(this, v);

    apiService = ((AppController) this.getActivity().getApplication()).getApiService();
    appContext = getActivity().getApplicationContext();
    layoutInflater = inflater;

    Bundle bundle = this.getArguments();
    // Arguments must be set, or getInt is called on null; a missing key gives searchPoint 0.
    searchPoint = bundle.getInt("searchPoint", 0);

    // The adapter wraps boardItems itself, so later changes to the list show after
    // notifyDataSetChanged.
    resultAdapter = new ListAdapter(getActivity(), R.layout.board_list_item, boardItems);
    this.listView.setAdapter(resultAdapter);
    this.swipeRefreshLayout.setOnRefreshListener(
      new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
          // Refresh stays disabled while a load is running, so a second pull cannot start an
          // overlapping request; the callbacks turn it back on.
          swipeRefreshLayout.setEnabled(false);
          // The list is cleared and redrawn before loading because showResults only appends rows.
          boardItems.clear();
          resultAdapter.notifyDataSetChanged();
          loadSearchResults();
        }
      }
    );

    // On first creation the list is empty, so a load starts. After returning from a profile the
    // list still holds, for example, 20 rows, so only the count text is restored.
    if (boardItems.size() == 0) {
      loadSearchResults();
    } else {
      result.setText(getString(R.string.textBoardResult, boardItems.size()));
    }

    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unbinding nulls the view fields, which is why the network callbacks check getView or
    // swipeRefreshLayout before touching views.
    unbinder.unbind();
  }
}
