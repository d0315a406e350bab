/*
 * Shows the user's conversations as a list that tabs narrow by message type. loadMessageList
 * fetches every row from the server, setResults parses the rows into allItems, and filterItems
 * copies the rows that match selectedType into messageItems, which is the list the adapter draws.
 * A tab click reruns only filterItems; a confirmed long press deletes on the server, then removes
 * the row locally. A row click opens a chat fragment in the activity's container. The view must be
 * bound in onCreateView before any load or tab update, since both touch bound views and the
 * adapter.
 */
package jp.fenrenia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import butterknife.OnItemLongClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

/**
 * The message inbox: one row per conversation, loaded from getMessageList. The tabs only filter
 * the rows already loaded; reload, pull-to-refresh and a new view load them again.
 */
public class HomeFragment extends Fragment {
  /**
   * messageTypeCd values of a conversation. TYPE_SYSTEM rows open SystemChatFragment, all others
   * ChatFragment (the same split as MainActivity.onNewIntent). TYPE_ALL is the tab that shows
   * every type.
   */
  private static final int TYPE_ALL = 0;
  private static final int TYPE_RANDOM = 1;
  private static final int TYPE_INDIVIDUAL = 2;
  private static final int TYPE_SYSTEM = 3;

  /**
   * Taken from AppController in onCreateView; the load and delete requests go through it.
   */
  public ApiService apiService;

  /**
   * The inflater from the latest onCreateView, used by getView to build new rows.
   */
  private LayoutInflater layoutInflater;
  @BindView(R.id.btnTabAll)
  ImageView btnTabAll;
  @BindView(R.id.btnTabRandom)
  ImageView btnTabRandom;
  @BindView(R.id.btnTabIndividual)
  ImageView btnTabIndividual;
  @BindView(R.id.btnTabSystemMessage)
  ImageView btnTabSystemMessage;
  @BindView(R.id.messageList)
  ListView messageList;
  @BindView(R.id.swipeRefreshLayout)
  SwipeRefreshLayout swipeRefreshLayout;
  private Unbinder unbinder;
  /**
   * The application context, used here only to read the stored one-time key for requests.
   */
  private Context context;

  protected ListAdapter adapter;
  /**
   * Kept across view recreation (back from a chat), so the same tab stays selected.
   */
  private int selectedType = TYPE_ALL;
  /**
   * Every conversation of the last load, in server order.
   */
  private ArrayList<MessageItem> allItems = new ArrayList<>();
  /**
   * The rows of allItems the selected tab shows. The adapter is built over this list, so it is
   * refilled in place, never replaced.
   */
  private ArrayList<MessageItem> messageItems = new ArrayList<>();

  /**
   * One conversation. The fields match the nine columns read in setResults.
   */
  static class MessageItem {
    int messageId;
    int messageTypeCd;
    int userId;
    String nickName;
    int sex;
    String thumbnailUrl;
    String message;
    String dateTime;
    boolean unread = false;
  }

  public class ListAdapter extends ArrayAdapter<MessageItem> {
    public ListAdapter(Context context, int resource, List<MessageItem> items) {
      super(context, resource, items);
    }

    @Override
    public long getItemId(int position) {
      // The position is the id, so a row's id changes whenever filtering moves it.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // reuse views
      ViewHolder viewHolder;
      // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups run
      // only for newly inflated rows.
      if (convertView != null) {
        viewHolder = (ViewHolder) convertView.getTag();
      } else {
        convertView = layoutInflater.inflate(jp.fenrenia.R.layout.home_list_item, parent, false);
        viewHolder = new ViewHolder(convertView);
        convertView.setTag(viewHolder);
      }

      // Captured as final so the Picasso callback can hide this row's spinner.
      final ProgressBar progress = viewHolder.progressBar;

      // set data
      MessageItem item = getItem(position);
      // On a null entry the row is returned unchanged, still showing whatever a recycled view
      // held.
      if (item == null) {
        return convertView;
      }

      // An empty URL shows a placeholder: sex 1 gets the female image, any other value the male
      // one.
      if (item.thumbnailUrl.length() == 0) {
        if (item.sex == 1) {
          viewHolder.thumbnail.setImageResource(jp.fenrenia.R.drawable.no_image_female);
        } else {
          viewHolder.thumbnail.setImageResource(jp.fenrenia.R.drawable.no_image_male);
        }
        progress.setVisibility(View.GONE);
      } else {
        // The spinner stays until Picasso calls onSuccess; onError does nothing, so after a failed
        // load the spinner remains.
        progress.setVisibility(View.VISIBLE);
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

      viewHolder.nickName.setText(item.nickName);
      viewHolder.message.setText(item.message);
      viewHolder.dateTime.setText(item.dateTime);
      viewHolder.unreadMark.setVisibility(item.unread ? View.VISIBLE : View.GONE);

      return convertView;
    }

    public class ViewHolder {
      ImageView thumbnail;
      ProgressBar progressBar;
      TextView nickName;
      TextView dateTime;
      TextView message;
      TextView unreadMark;

      public ViewHolder(View view) {
        thumbnail = view.findViewById(jp.fenrenia.R.id.thumbnail);
        progressBar = view.findViewById(jp.fenrenia.R.id.progressBar);
        nickName = view.findViewById(jp.fenrenia.R.id.nickName);
        dateTime = view.findViewById(jp.fenrenia.R.id.dateTime);
        message = view.findViewById(jp.fenrenia.R.id.message);
        unreadMark = view.findViewById(jp.fenrenia.R.id.unreadMark);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // The host is cast to MainActivity, which highlights the home navigation button each time this
    // fragment comes back to the front.
    MainActivity activity = (MainActivity) getActivity();
    activity.updateNavHighlight(jp.fenrenia.R.id.btnNavHome);
  }

  @OnClick(R.id.btnReload)
  public void clickBtnReload() {
    loadMessageList();
  }

  @OnClick(R.id.btnSetting)
  public void clickBtnSetting() {
    Intent intent = new Intent(getActivity(), SettingActivity.class);
    startActivity(intent);
  }

  @OnClick({R.id.btnTabAll, R.id.btnTabRandom, R.id.btnTabIndividual, R.id.btnTabSystemMessage})
  public void clickTab(View view) {
    // Any other id returns before the tabs or the list are touched.
    switch (view.getId()) {
    case jp.fenrenia.R.id.btnTabAll:
      selectedType = TYPE_ALL;
      break;
    case jp.fenrenia.R.id.btnTabRandom:
      selectedType = TYPE_RANDOM;
      break;
    case jp.fenrenia.R.id.btnTabIndividual:
      selectedType = TYPE_INDIVIDUAL;
      break;
    case jp.fenrenia.R.id.btnTabSystemMessage:
      selectedType = TYPE_SYSTEM;
      break;
    default:
      return;
    }
    updateTabs();
    filterItems();
  }

  /**
   * Opens the conversation the same way MainActivity.onNewIntent opens a notified one: system
   * messages by messageId alone, the others with their type and partner.
   */
  @OnItemClick(R.id.messageList)
  public void clickMessageList(int position) {
    // Positions index messageItems, the filtered rows, not allItems; a position outside that list
    // is ignored.
    if (position < 0 || position >= messageItems.size()) {
      return;
    }
    MessageItem item = messageItems.get(position);
    Fragment fragment;
    Bundle bundle = new Bundle();
    bundle.putInt("messageId", item.messageId);
    if (item.messageTypeCd == TYPE_SYSTEM) {
      fragment = new SystemChatFragment();
    } else {
      fragment = new ChatFragment();
      bundle.putInt("messageTypeCd", item.messageTypeCd);
      bundle.putInt("userId", item.userId);
    }
    fragment.setArguments(bundle);
    // Replacing this fragment and adding the change to the back stack lets Back return here, which
    // recreates this view and so loads the list again.
    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(jp.fenrenia.R.id.container, fragment);
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  /**
   * Asks before deleting the pressed conversation. Always consumes the long press, so no click
   * follows it.
   */
  @OnItemLongClick(R.id.messageList)
  public boolean longClickMessageList(int position) {
    if (position < 0 || position >= messageItems.size()) {
      return true;
    }
    // The item is captured, not the position, so the dialog deletes the same conversation even if
    // a tab change refilters the list while it is open.
    final MessageItem item = messageItems.get(position);
    new AlertDialog.Builder(getActivity())
        .setMessage(getString(R.string.dialogDeleteMessage))
        .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            deleteMessage(item);
          }
        })
        .setNegativeButton(getString(R.string.dialogNo), null)
        .show();
    return true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(jp.fenrenia.R.layout.home_fragment, container, false);

    // Binding comes first, because the adapter setup, updateTabs and the refresh listener below
    // all use bound views.
    unbinder = ButterKnife.bind(this, v);

    // get ApiService from AppController
    AppController controller = (AppController) getActivity().getApplication();
    apiService = controller.getApiService();
    context = getActivity().getApplicationContext();

    layoutInflater = inflater;

    // Set Adapter
    adapter = new ListAdapter(getActivity(), jp.fenrenia.R.layout.home_list_item, messageItems);
    messageList.setAdapter(adapter);
    // The new tab views start with no highlight, so the kept selectedType is drawn again here.
    updateTabs();

    // Set SwipeRefreshLayout
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Swipe stays disabled until a response arrives; every callback path re-enables it.
        swipeRefreshLayout.setEnabled(false);
        loadMessageList();
      }
    });

    // Every new view loads again, so read and deleted conversations show their new state when
    // coming back from a chat.
    loadMessageList();

    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unbinding nulls the bound views. A request still in flight is not cancelled, so its
    // callbacks check getActivity and the refresh layout before touching them.
    unbinder.unbind();
  }

  /**
   * The selected tab gets the same highlight background as the selected navigation button.
   */
  private void updateTabs() {
    // A background resource of 0 removes the highlight from the tabs that are not selected.
    btnTabAll.setBackgroundResource(selectedType == TYPE_ALL ? jp.fenrenia.R.drawable.nav_target : 0);
    btnTabRandom.setBackgroundResource(selectedType == TYPE_RANDOM ? jp.fenrenia.R.drawable.nav_target : 0);
    btnTabIndividual.setBackgroundResource(selectedType == TYPE_INDIVIDUAL ? jp.fenrenia.R.drawable.nav_target : 0);
    btnTabSystemMessage.setBackgroundResource(selectedType == TYPE_SYSTEM ? jp.fenrenia.R.drawable.nav_target : 0);
  }

  /**
   * Refills messageItems with the rows of allItems the selected tab shows.
   */
  private void filterItems() {
    // The list is cleared in place because the adapter holds this same list; assigning a new list
    // would not reach the adapter.
    messageItems.clear();
    for (MessageItem item : allItems) {
      // With selectedType 2 only rows whose messageTypeCd is 2 are kept; TYPE_ALL (0) keeps every
      // row.
      if (selectedType == TYPE_ALL || item.messageTypeCd == selectedType) {
        messageItems.add(item);
      }
    }
    adapter.notifyDataSetChanged();
  }

  private void stopRefreshing() {
    // This field is null after unbind, so a late response skips it.
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setEnabled(true);
      swipeRefreshLayout.setRefreshing(false);
    }
  }

  /**
   * メッセージ一覧取得
   */
  private void loadMessageList() {
    AppUtils.showProgress(getActivity(), getString(jp.fenrenia.R.string.loadingMessage));

    // Each request sends the one-time key stored under "ONETIME_KEY" in the "PREFS" preferences.
    Call<String> call = apiService.getMessageList(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"));

    call.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // A response that arrives after the fragment has left its activity is dropped, since the
        // dialogs and casts below need the activity.
        if (getActivity() == null) {
          return;
        }
        // Refreshing is stopped before the body is examined, so the swipe is re-enabled on every
        // outcome of a received response.
        stopRefreshing();
        if (response.isSuccessful()) {
          ArrayList<ArrayList<String>> results = AppUtils.parseRows(response.body());

          // A first row starting with "FAILED" carries the message in its second column.
          if (results.size() > 0 && results.get(0).size() > 1
              && results.get(0).get(0).equals("FAILED")) {
            AppUtils.dismissProgressDialog();
            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, results.get(0).get(1), R.string.dialogOk);
          } else {
            // setResults replaces all rows, so a load never merges with the rows of an earlier
            // one.
            setResults(results);
            AppUtils.dismissProgressDialog();
            // Opening a chat reads its messages, so the badge may have changed too.
            ((MainActivity) getActivity()).loadUnreadBadge();
          }
        } else {
          ((MainActivity) getActivity()).showErrorDialog();
        }
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        AppLog.debug("onFailure", " Throwable " + t.toString());
        if (getActivity() == null) {
          return;
        }
        stopRefreshing();
        ((MainActivity) getActivity()).showErrorDialog();
      }
    });
  }

  /**
   * 結果でリストを置き換え
   *
   * @param results メッセージ一覧
   */
  private void setResults(ArrayList<ArrayList<String>> results) {
    // allItems is cleared even when no row is valid, so a reply with no usable rows empties the
    // list.
    allItems.clear();
    // Empty rows are skipped. Every other row needs nine columns in this order: messageId,
    // messageTypeCd, partner userId, nickname, sex, thumbnail URL, last message, date
    // ("yyyy/MM/dd HH:mm:ss") and unread flag ("1" = unread).
    for (ArrayList<String> result : results) {
      // size() > 8 means at least nine columns: a row with ten is read like one with nine and the
      // tenth is ignored. A non-numeric id, type, user or sex column makes Integer.valueOf throw
      // NumberFormatException.
      if (result.size() > 8) {
        MessageItem item = new MessageItem();
        item.messageId = Integer.valueOf(result.get(0));
        item.messageTypeCd = Integer.valueOf(result.get(1));
        item.userId = Integer.valueOf(result.get(2));
        item.nickName = result.get(3);
        item.sex = Integer.valueOf(result.get(4));
        item.thumbnailUrl = result.get(5);
        item.message = result.get(6);
        // formatTime receives the activity, which onResponse has already checked is not null.
        item.dateTime = AppUtils.formatTime(result.get(7), getActivity());
        if (result.get(8).equals("1")) {
          item.unread = true;
        }
        allItems.add(item);
      }
    }
    filterItems();
  }

  /**
   * メッセージ削除
   */
  private void deleteMessage(final MessageItem item) {
    AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

    Call<String> call = apiService.deleteMessage(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
        item.messageId, item.messageTypeCd);

    call.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        if (getActivity() == null) {
          return;
        }
        if (response.isSuccessful()) {
          ArrayList<String> result = AppUtils.parseResponse(response.body());
          // On success the captured object is removed from allItems. MessageItem does not override
          // equals, so removal is by identity; if a reload has replaced the objects in the
          // meantime, nothing is removed.
          if (result.size() > 0 && result.get(0).equals("SUCCESS")) {
            AppUtils.dismissProgressDialog();
            allItems.remove(item);
            filterItems();
            // The deleted conversation may have held unread messages.
            ((MainActivity) getActivity()).loadUnreadBadge();
            return;
          } else if (result.size() > 1 && result.get(0).equals("FAILED")) {
            AppUtils.dismissProgressDialog();
            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
            return;
          }
        }
        ((MainActivity) getActivity()).showErrorDialog();
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        AppLog.debug("onFailure", " Throwable " + t.toString());
        if (getActivity() == null) {
          return;
        }
        ((MainActivity) getActivity()).showErrorDialog();
      }
    });
  }
}
