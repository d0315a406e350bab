/*
 * Shows search results as a grid of thumbnails that pages forward on demand, and opens a profile
 * or a registration prompt when a cell is tapped. Each fetch (searchThumbnails or
 * loadRegisteredList) sets loading, shows a progress dialog and enqueues a Retrofit call. Its
 * callback re-enables swipe refresh, then either steps pageIndex back and shows an error, or, for
 * a reload, clears the shared list and resets paging before applyResults appends the parsed rows
 * and refreshes ThumbnailAdapter. The scroll listener shows the next-page button only when the end
 * of the grid is visible, no fetch is running and noMoreResults is false. reloadRequested is set
 * by refresh, by the reload button and by the search settings result; it makes the request ask for
 * page 0 and is cleared only after a successful HTTP response.
 */
package jp.fenrenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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

/**
 * Thumbnail grid for search results. Items live in the static MainActivity.searchThumbnailItems list, so
 * they outlive this view and are only fetched on creation when that list is empty. When REGIST_CD
 * is 1, every fetch goes to loadRegisteredList instead of searchThumbnails.
 */
public class SearchThumbnailFragment extends Fragment {
    /**
     * Data for one grid cell, filled by applyResults from a parsed row; sex is set only for search
     * rows, so registered-list items keep 0, and framed stays false unless the frame column is
     * "1".
     */
    class ThumbnailItem {
        int userId;
        int sex;
        String thumbnailUrl;
        boolean framed = false;
    }

    @BindView(R.id.btnNextSearch)
    ImageView btnNextSearch;

    @BindView(R.id.btnTabMap)
    ImageView btnTabMap;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.thumbnailGrid)
    GridView thumbnailGrid;
    /**
     * Retrofit service taken from AppController in onCreateView; the getRegisteredList, search and
     * sendRequest calls here all go through it.
     */
    public ApiService searchApi;

    protected ThumbnailAdapter thumbnailAdapter;
    /**
     * Application context used for every preference read; it is assigned in onCreateView only when
     * an activity is attached.
     */
    private Context appContext;
    /**
     * Page number sent with each fetch. Results are appended, so page N adds to pages 0..N-1
     * already in the list.
     * A next page that fails is taken back, so the next tap asks for it again.
     */
    private int pageIndex = 0;
    /**
     * Set when a response has no rows; it keeps the next-page button hidden until a successful
     * reload or the onResume reset clears it.
     */
    private boolean noMoreResults = false;
    /**
     * Value returned from the search settings screen; it is sent only while hasSearchPoint is true
     * and the value is positive, and a successful search clears hasSearchPoint.
     */
    private int searchPoint = 0;
    private boolean hasSearchPoint = false;
    /**
     * True from the start of a fetch until its callback runs; meanwhile the scroll listener keeps
     * the next-page button hidden.
     */
    private boolean loading = false;
    /**
     * Makes the next fetch ask for page 0 and, on success, replace the list instead of appending
     * to it. It stays set after a failed fetch, so the following fetch is again treated as a
     * reload and does not step pageIndex back.
     */
    private boolean reloadRequested = false;
    /**
     * User picked from the grid while REGIST_CD is 1; sendRequest sends this id.
     */
    private int targetUserId;
    /**
     * Option checked in the registration dialog; reset to 0 each time the dialog opens.
     */
    private int selectedReportItem = 0;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Kept from onCreateView so that ThumbnailAdapter can inflate new cells.
     */
    private LayoutInflater inflater;
    public static final String TAG = SearchThumbnailFragment.class.getSimpleName();

    /**
     * pageIndex is advanced before the fetch, so the request asks for the next page. Example:
     * pageIndex 2 becomes 3 and page 3 is requested; if that fetch fails, it goes back to 2. The
     * button is hidden at once and only the scroll listener shows it again.
     */
    @OnClick(R.id.btnNextSearch)
    public void clickBtnNextSearch() {
        btnNextSearch.setVisibility(View.GONE);
        pageIndex++;
        if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
            loadRegisteredList();
        } else {
            searchThumbnails();
        }
    }

    @OnClick(R.id.btnReload)
    public void clickBtnReload() {
        // Asks for page 0. pageIndex and noMoreResults are reset only when a successful response
        // arrives, so the list is left as it is if the reload fails.
        reloadRequested = true;
        if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
            loadRegisteredList();
        } else {
            searchThumbnails();
        }
    }

    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    /**
     * Handles the three bottom tabs. While REGIST_CD is 1, none of them acts and MainActivity's
     * registration dialog is shown instead.
     */
    @OnClick({R.id.btnTabMap, R.id.btnTabList, R.id.btnTabSearch})
    public void clickTab(View v) {
        FragmentTransaction transaction;
        Fragment fragment = null;

        if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
            ((MainActivity) getActivity()).showRegistDialog();
            return;
        }

        switch (v.getId()) {
            case R.id.btnTabMap:
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragment = new SearchMapFragment();
                break;
            // The search tab opens the settings screen for a result under request code 3, which
            // onActivityResult handles. It returns before the fragment transaction below.
            case R.id.btnTabSearch:
                Intent intent = new Intent(getActivity(), SearchSettingActivity.class);
                intent.putExtra("order", true);
                startActivityForResult(intent, 3);
                return;
            case R.id.btnTabList:
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragment = new SearchListFragment();
                break;
            default:
                return;
        }

        // Map and list tabs replace this fragment in R.id.container and go on the back stack. Back
        // recreates this view, which skips its first fetch if MainActivity.searchThumbnailItems
        // still holds items.
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @OnItemClick(R.id.thumbnailGrid)
    public void clickThumbnail(int position) {
        if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
            // Remembered so that sendRequest can use it if the user later confirms the second
            // option of the dialog.
            targetUserId = MainActivity.searchThumbnailItems.get(position).userId;
            showRegistrationDialog();
            return;
        }

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putInt("userId", MainActivity.searchThumbnailItems.get(position).userId);
        args.putString("from", "SearchThumbnail");
        fragment.setArguments(args);
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Only request code 3 from the search tab is handled. Any result other than RESULT_OK,
     * including a cancel, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 3) {
            // Starts a reload with the returned point, so results restart from page 0. This always
            // calls searchThumbnails, whatever REGIST_CD is.
            searchPoint = data.getExtras().getInt("searchPoint");
            hasSearchPoint = true;
            reloadRequested = true;
            searchThumbnails();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.debug(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.search_thumbnail_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        btnTabMap.setVisibility(View.VISIBLE);

        // Without an activity the view is returned unwired: no adapter, no refresh listener and no
        // fetch, and appContext and searchApi are not assigned.
        if (getActivity() == null) {
            return view;
        }

        appContext = getActivity().getApplicationContext();
        searchApi = ((AppController) getActivity().getApplication()).getApiService();

        ((MainActivity) getActivity()).showNewsPopup();

        this.inflater = inflater;
        // The adapter and its getCount both read MainActivity.searchThumbnailItems, so later adds
        // and clears need only notifyDataSetChanged.
        thumbnailAdapter = new ThumbnailAdapter(getActivity(), R.layout.search_thumbnail_item, MainActivity.searchThumbnailItems);
        thumbnailGrid.setAdapter(thumbnailAdapter);
        thumbnailGrid.setOnScrollListener(scrollListener);

        appContext = getActivity().getApplicationContext();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh is disabled while the fetch runs so that a second pull cannot start
                // another request; every fetch callback enables it again and stops the spinner.
                swipeRefreshLayout.setEnabled(false);
                reloadRequested = true;
                if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
                    loadRegisteredList();
                } else {
                    searchThumbnails();
                }
            }
        });

        if (MainActivity.searchThumbnailItems.size() == 0) {
            if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
                loadRegisteredList();
            } else {
                searchThumbnails();
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug(TAG, "onResume");

        ((MainActivity) getActivity()).updateNavHighlight(R.id.btnNavSearch);

        if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_RELOAD") == 1) {
            AppLog.debug(TAG, "onResume Reload");
            AppUtils.putInt(appContext, "PREFS", "REGIST_RELOAD", 0);
            MainActivity.searchThumbnailItems.clear();
            thumbnailAdapter.notifyDataSetChanged();
            pageIndex = 0;
            noMoreResults = false;
            searchThumbnails();
        }
    }

    /**
     * Appends one ThumbnailItem for each non-empty row to the shared list, then closes the
     * progress dialog and refreshes the grid. The row layout depends on REGIST_CD, and a "1" in
     * the frame column sets framed. Example: the search row ["42","1","","0"] gives userId 42, sex
     * 1, an empty URL and no frame, so getView shows the no_image_female placeholder.
     */
    private void applyResults(ArrayList<ArrayList<String>> result) {
        int gridSize = result.size();
        Boolean registered = false;
        ThumbnailItem item;

        AppLog.debug("size", String.valueOf(gridSize));

        if (AppUtils.getPrefInt(appContext, "PREFS", "REGIST_CD") == 1) {
            registered = true;
        }

        // An empty page marks the end of the results: noMoreResults stops the scroll listener from
        // offering the next-page button, and pageIndex goes back to 0.
        if (gridSize == 0) {
            pageIndex = 0;
            noMoreResults = true;
        }

        for (int i = 0; i < gridSize; i++) {
            ArrayList<String> member = result.get(i);

            item = new ThumbnailItem();
            // Empty rows are skipped and add no item.
            if (member.size() > 0) {
                // With REGIST_CD set, rows are [url, frame, userId]; otherwise [userId, sex, url, frame]
                if (registered) {
                    item.thumbnailUrl = member.get(0);
                    if (member.get(1).equals("1")) {
                        item.framed = true;
                    }
                    // Integer.valueOf throws NumberFormatException if the id column is not a
                    // decimal integer.
                    item.userId = Integer.valueOf(member.get(2));
                } else {
                    item.userId = Integer.valueOf(member.get(0));
                    item.sex = Integer.valueOf(member.get(1));
                    item.thumbnailUrl = member.get(2);
                    if (member.get(3).equals("1")) {
                        item.framed = true;
                    }
                }
                MainActivity.searchThumbnailItems.add(item);
            }
        }

        AppUtils.dismissProgressDialog();
        thumbnailAdapter.notifyDataSetChanged();
        loading = false;
    }

    /**
     * Fetches one page of the registered list, sending the one-time key, a constant 1, the stored
     * latitude and longitude, and page 0 for a reload or pageIndex otherwise. Its callbacks handle
     * errors and paging as searchThumbnails does, without point handling or the GERROR case.
     */
    private void loadRegisteredList() {
        loading = true;

        // Every callback path dismisses this dialog, either directly or through applyResults.
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

        Call<String> call = searchApi.getRegisteredList(
                AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                1,
                AppUtils.getPrefString(appContext, "PREFS", "LATITUDE"),
                AppUtils.getPrefString(appContext, "PREFS", "LONGITUDE"),
                reloadRequested ? 0 : pageIndex);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // loading is cleared before parsing, so the next-page button can appear again even
                // when the response is an error.
                loading = false;
                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> result = AppUtils.parseRows(response.body());

                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    // A first row starting with FAILED is a server error, and its second field is
                    // shown as the message. For a reload, pageIndex was never advanced, so nothing
                    // is stepped back.
                    if (result.size() > 0 && result.get(0).get(0).equals("FAILED")) {
                        if (!reloadRequested) pageIndex--;
                        AppUtils.dismissProgressDialog();
                        AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(0).get(1), R.string.dialogOk);
                    } else {
                        // The list is cleared only here, just before applyResults appends, so the
                        // old items stay visible until the new ones arrive.
                        if (reloadRequested) {
                            MainActivity.searchThumbnailItems.clear();
                            pageIndex = 0;
                            noMoreResults = false;
                        }
                        applyResults(result);
                    }

                    reloadRequested = false;
                } else {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (!reloadRequested) pageIndex--;
                    AppUtils.dismissProgressDialog();
                    // The callback may run after the fragment is detached; the error dialog is
                    // then skipped, but the progress dialog has already been dismissed.
                    if (getActivity() == null) return;
                    ((MainActivity) getActivity()).showErrorDialog();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                loading = false;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (!reloadRequested) pageIndex--;
                AppUtils.dismissProgressDialog();
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Builds the filter from stored search prefs and fetches page pageIndex (0 for a reload). Age and height are
     * sent as stored, and only 0 becomes null. Example: SEARCH_SEX 2 is sent as "1", while
     * SEARCH_AGE1_INT 20 is sent as "20".
     */
    private void searchThumbnails() {
        // loading is set before the request is built and cleared first thing in each callback.
        loading = true;

        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

        // point stays 0 unless a positive value came back from the settings screen and no
        // successful search has used it yet.
        int point = 0;
        int sex = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_SEX");
        int sb_age1 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_AGE1_INT");
        int sb_age2 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_AGE2_INT");
        int area = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_AREA");
        int sb_height1 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_HEIGHT1_INT");
        int sb_height2 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_HEIGHT2_INT");

        int sb_param1 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM1");
        int sb_param2 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM2");
        int sb_param3 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM3");
        int sb_param4 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM4");
        int sb_param5 = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_PARAM5");
        int attachment = AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_ATTACHMENT");
        String word = AppUtils.getPrefString(appContext, "PREFS", "SEARCH_WORD");

        if (hasSearchPoint && (searchPoint > 0)) {
            point = searchPoint;
        }

        // Stored selections are offset by one; 0 means "not set" and is sent as null
        Call<String> call = searchApi.search(
                AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                point,
                AppUtils.getPrefInt(appContext, "PREFS", "SEARCH_ORDER"),
                (sex > 0) ? String.valueOf(sex - 1) : null,
                (sb_age1 > 0) ? String.valueOf(sb_age1) : null,
                (sb_age2 > 0) ? String.valueOf(sb_age2) : null,
                (area > 0) ? String.valueOf(area - 1) : null,
                (sb_height1 > 0) ? String.valueOf(sb_height1) : null,
                (sb_height2 > 0) ? String.valueOf(sb_height2) : null,
                (sb_param1 > 0) ? String.valueOf(sb_param1 - 1) : null,
                (sb_param2 > 0) ? String.valueOf(sb_param2 - 1) : null,
                (sb_param3 > 0) ? String.valueOf(sb_param3 - 1) : null,
                (sb_param4 > 0) ? String.valueOf(sb_param4 - 1) : null,
                (sb_param5 > 0) ? String.valueOf(sb_param5 - 1) : null,
                (attachment > 0) ? String.valueOf(attachment - 1) : null,
                (word.length() > 0) ? word : null,
                AppUtils.getPrefString(appContext, "PREFS", "LATITUDE"),
                AppUtils.getPrefString(appContext, "PREFS", "LONGITUDE"),
                reloadRequested ? 0 : pageIndex
        );

        // These callbacks handle errors and paging as loadRegisteredList does, with two additions:
        // a FAILED row whose third field is GERROR shows MainActivity's point error dialog, and a
        // successful search clears hasSearchPoint. Example: settings return searchPoint 5, so this
        // search sends point 5; after it succeeds, the next-page button or a refresh sends point
        // 0.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                loading = false;
                if (response.isSuccessful()) {
                    ArrayList<ArrayList<String>> searchResult = AppUtils.parseRows(response.body());

                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    // This check must come before the generic FAILED branch, which would also
                    // match. It reads the third field only when a FAILED row has at least
                    // three fields.
                    if (searchResult.size() > 0 && searchResult.get(0).get(0).equals("FAILED") && searchResult.get(0).size() > 2 && searchResult.get(0).get(2).equals("GERROR")) {
                        // Like any other failure, GERROR steps back a next-page advance before the
                        // point dialog is shown.
                        if (!reloadRequested) pageIndex--;
                        AppUtils.dismissProgressDialog();
                        if (getActivity() == null) return;
                        ((MainActivity) getActivity()).showPointErrorDialog(false);
                    } else if (searchResult.size() > 0 && searchResult.get(0).get(0).equals("FAILED")) {
                        if (!reloadRequested) pageIndex--;
                        AppUtils.dismissProgressDialog();
                        AppUtils.showMessageDialog(getActivity(), R.string.dialogError, searchResult.get(0).get(1), R.string.dialogOk);
                    } else {
                        hasSearchPoint = false;
                        if (reloadRequested) {
                            MainActivity.searchThumbnailItems.clear();
                            pageIndex = 0;
                            noMoreResults = false;
                        }
                        applyResults(searchResult);
                    }

                    reloadRequested = false;
                } else {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (!reloadRequested) pageIndex--;
                    AppUtils.dismissProgressDialog();
                    if (getActivity() == null) return;
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                loading = false;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (!reloadRequested) pageIndex--;
                AppUtils.dismissProgressDialog();
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Sends a request for targetUserId and reports the outcome. SUCCESS shows a confirmation whose
     * OK calls MainActivity.showFragment with "SearchThumbnail"; FAILED shows the second field as
     * the message. Any other reply, an empty parse, a non-2xx status or a network failure shows
     * the generic error dialog. Neither loading nor the list is touched.
     */
    private void sendRequest() {
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        Call<String> call = searchApi.sendRequest(
                AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"),
                targetUserId
        );
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed before the detached check, so the progress dialog closes even when no
                // result dialog can be shown.
                AppUtils.dismissProgressDialog();
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseResponse(response.body());
                    // An empty parse is handled like an unknown reply; checking it first keeps
                    // result.get(0) from throwing.
                    if (result.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                        return;
                    }
                    if (result.get(0).equals("SUCCESS")) {
                        AppUtils.dismissProgressDialog();
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.dialogMessage43)
                                .setCancelable(false)
                                .setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MainActivity.showFragment("SearchThumbnail");
                                    }
                                })
                                .show();
                    } else if (result.get(0).equals("FAILED")) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                        return;
                    } else {
                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                AppUtils.dismissProgressDialog();
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * Registration prompt for grid taps while REGIST_CD is 1. Option 0 opens SettingActivity with
     * mode "regist"; option 1 asks for confirmation and then calls sendRequest for the remembered
     * targetUserId. Cancel, No, or any other index does nothing.
     */
    private void showRegistrationDialog() {
        // Reset so that it matches the checked index passed below; otherwise OK would act on an
        // earlier choice while the list shows the first option checked.
        selectedReportItem = 0;
        (new AlertDialog.Builder(getActivity()))
                .setCancelable(false)
                .setTitle(R.string.dialogMessage41)
                .setSingleChoiceItems(R.array.provisionalReportItems, selectedReportItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        selectedReportItem = id;
                    }
                })
                .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (selectedReportItem) {
                            case 0:
                                Intent intent = new Intent(getActivity(), SettingActivity.class);
                                intent.putExtra("mode", "regist");
                                startActivity(intent);
                                break;
                            case 1:
                                new AlertDialog.Builder(getActivity())
                                        .setMessage(getString(R.string.dialogMessage42))
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.dialogYes),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        sendRequest();
                                                    }
                                                }
                                        )
                                        .setNegativeButton(getString(R.string.dialogNo), null)
                                        .show();
                                break;
                        }
                    }
                })
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    /**
     * Runs on every scroll callback and shows the button only when the last item is on screen.
     * Example: 20 items, first visible 12, 8 visible: 12 + 8 = 20, so the button appears if no
     * fetch is running and noMoreResults is false. In an empty grid 0 == 0 + 0, so the button can
     * show there too.
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view,
                             int firstVisibleItem,
                             int visibleItemCount,
                             int totalItemCount) {
            // Offer the next page only when scrolled to the end and more results may exist
            if (!loading && (totalItemCount == (firstVisibleItem + visibleItemCount)) && !noMoreResults) {
                btnNextSearch.setVisibility(View.VISIBLE);
            } else {
                btnNextSearch.setVisibility(View.GONE);
            }
        }
    };

    /**
     * ArrayAdapter over MainActivity.searchThumbnailItems. getCount reads that list's size
     * directly and getItemId returns the position, so ids follow positions as the list is cleared
     * and refilled.
     */
    class ThumbnailAdapter extends ArrayAdapter<ThumbnailItem> {

        ThumbnailAdapter(Context context, int textViewResourceId, List<ThumbnailItem> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public int getCount() {
            return MainActivity.searchThumbnailItems.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.search_thumbnail_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            final ProgressBar progressBar = holder.progressBar;
            ThumbnailItem item = getItem(position);

            if (item == null) {
                return convertView;
            }

            if (item.thumbnailUrl.length() == 0) {
                if (item.sex == 1) {
                    holder.noImage.setImageResource(R.drawable.no_image_female);
                } else {
                    holder.noImage.setImageResource(R.drawable.no_image_male);
                }
                progressBar.setVisibility(View.GONE);
                holder.noImage.setVisibility(View.VISIBLE);
                holder.thumbnailItem.setVisibility(View.GONE);
            } else {
                holder.noImage.setVisibility(View.GONE);
                holder.thumbnailItem.setVisibility(View.VISIBLE);
                Picasso.with(getActivity())
                        .load(item.thumbnailUrl)
                        .into(holder.thumbnailItem,
                                new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError() {
                                    }
                                }
                        );
            }

            if (item.framed) {
                holder.frame.setVisibility(View.VISIBLE);
            } else {
                holder.frame.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Holds the four views of one cell, stored in the cell's tag; its constructor binds them
         * with ButterKnife's binding class for this holder.
         */
        public class ViewHolder {
            @BindView(R.id.thumbnailItem)
            ImageView thumbnailItem;

            @BindView(R.id.noImage)
            ImageView noImage;

            @BindView(R.id.progressBar)
            ProgressBar progressBar;

            @BindView(R.id.frame)
            TextView frame;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
