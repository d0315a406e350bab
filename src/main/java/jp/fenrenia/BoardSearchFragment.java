/*
 * Shows the board search criteria as a list, lets the user edit each one in a dialog, and on
 * search saves them to preferences and opens the result screen. onCreateView loads every criterion
 * from preferences into fields, attaches ListAdapter (which draws each row from those fields),
 * requests the point price for the badge, and loads board categories. Tapping a row opens a dialog
 * whose OK button writes the choice back into a field and calls notifyDataSetChanged. Categories
 * come from the static MainActivity.boardEntries list, which is fetched only while it is empty.
 * Bindings made in onCreateView are released in onDestroyView.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import util.NumberUtils;

/**
 * The criteria are held as plain fields between onCreateView and clickBtnSearch. Nothing is
 * written to preferences until the search button is tapped, so leaving through the back button
 * discards any edits.
 */
public class BoardSearchFragment extends Fragment {

    /**
     * These label arrays are bound from resources. Each *Index field below is a position in its
     * matching array, and getView indexes the array directly, so a stored index must be smaller
     * than that array's length.
     */
    @BindArray(R.array.searchSex) String[] searchSexArray;
    @BindArray(R.array.searchArea) String[] searchAreaArray;
    @BindArray(R.array.searchProfileParams1) String[] searchParam1Array;
    @BindArray(R.array.searchProfileParams2) String[] searchParam2Array;
    @BindArray(R.array.searchProfileParams3) String[] searchParam3Array;
    @BindArray(R.array.searchProfileParams4) String[] searchParam4Array;
    @BindArray(R.array.searchProfileParams5) String[] searchParam5Array;
    @BindArray(R.array.searchAttachment) String[] searchAttachmentArray;
    @BindArray(R.array.searchChanceBoard) String[] searchChanceBoardArray;
    /**
     * listView and searchBadge are set by ButterKnife.bind in onCreateView and set back to null by
     * unbind in onDestroyView.
     */
    @BindView(R.id.listView) ListView listView;
    @BindView(R.id.searchBadge) TextView searchBadge;
    /**
     * Taken from the application object in onCreateView. Both the point price request and the
     * category request use it.
     */
    public ApiService mApiService;
    /**
     * Returned by ButterKnife.bind. onDestroyView calls unbind on it once per binding.
     */
    private Unbinder unbinder;
    /**
     * Kept from onCreateView so getView can inflate rows and the age, height and word dialogs can
     * inflate their layouts.
     */
    private LayoutInflater inflater;
    private ListAdapter adapter;
    /**
     * dialogView holds the layout of the most recently opened age, height or word dialog. Their
     * listeners and OK handlers find their inputs through this field when they run, not through
     * the local variables.
     */
    private View rootView, dialogView;
    /**
     * The *Index fields are positions in the label arrays. ageMin, ageMax, heightMin and heightMax
     * use 0 to mean no bound. categoryIndex is a position in categoryNames, where 0 means none.
     * savedCategoryId is a category id read from preferences. tempSelection holds the pending
     * choice of whichever single-choice dialog was opened last.
     */
    private int sexIndex, areaIndex, categoryIndex = 0, ageMin, ageMax, heightMin, heightMax, param1Index, param2Index, param3Index, param4Index, param5Index, attachmentIndex, tempSelection, chanceIndex, savedCategoryId;
    /**
     * Shown as-is in the word row and used to prefill the word dialog.
     */
    private String searchWord;
    /**
     * Stays null until buildCategoryNames runs, and getView falls back to the not-selected text
     * until then.
     */
    private String[] categoryNames;
    /**
     * The application context, used for every preference read and write and for the one-time key.
     */
    private Context context;
    /**
     * Stays 0 unless the price reply succeeds. Its value is passed to the result fragment whether
     * or not the badge was shown.
     */
    private int searchPoint = 0;

    /**
     * Has one row per entry in AppConfig.boardSearchMenuKeys. As an inner class it reads the
     * fragment's fields when drawing, so it holds no data of its own, and each edit only needs
     * notifyDataSetChanged to show up.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return AppConfig.boardSearchMenuKeys.length;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item object, so the position itself is returned, boxed as an Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            ViewHolder holder;

            // A recycled row already carries its ViewHolder in its tag, so the views are not
            // looked up again.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                // The parent supplies the layout params, but attachToRoot is false because the
                // ListView adds the row to itself.
                convertView = inflater.inflate(R.layout.menu_list_item, viewGroup, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // Rows are chosen by key, not by position, so the order of the key array decides the
            // row order. A key with no case here leaves whatever text the recycled row last
            // showed.
            switch(AppConfig.boardSearchMenuKeys[position]) {

                case "sex":

                    holder.menuListHeadline.setText(R.string.menuListSex);
                    // Example: sexIndex 1 shows searchSexArray[1].
                    holder.menuListValue.setText(searchSexArray[sexIndex]);
                    break;

                case "age":

                    holder.menuListHeadline.setText(R.string.menuListAge);

                    // Example: ageMin 20 and ageMax 0 take the second branch and show
                    // textSelectAgeLeft formatted with 20. When both are 0, the row shows the
                    // not-selected text.
                    if (ageMin > 0 && ageMax > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeBoth, ageMin, ageMax));
                    } else if (ageMin > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeLeft, ageMin));
                    } else if (ageMax > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectAgeRight, ageMax));
                    } else {
                        holder.menuListValue.setText(R.string.textNonSelect);
                    }

                    break;

                case "area":

                    holder.menuListHeadline.setText(R.string.menuListSearchArea);
                    holder.menuListValue.setText(searchAreaArray[areaIndex]);
                    break;

                case "word":

                    holder.menuListHeadline.setText(R.string.menuListSearchText);
                    holder.menuListValue.setText(searchWord);
                    break;

                case "categoryId":
                    holder.menuListHeadline.setText(R.string.menuListCategory);
                    // Before categories are loaded, the row shows the not-selected text.
                    // Afterwards, categoryIndex 0 also shows that text, because buildCategoryNames
                    // puts it at position 0.
                    holder.menuListValue.setText(categoryNames == null ? getString(R.string.textNonSelect) : categoryNames[categoryIndex]);
                    break;

                case "height":

                    holder.menuListHeadline.setText(R.string.menuListHeight);

                    // Uses the same rule as age, where 0 on either side means that bound is not
                    // set.
                    if (heightMin > 0 && heightMax > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightBoth, heightMin, heightMax));
                    } else if (heightMin > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightLeft, heightMin));
                    } else if (heightMax > 0) {
                        holder.menuListValue.setText(getString(R.string.textSelectHeightRight, heightMax));
                    } else {
                        holder.menuListValue.setText(R.string.textNonSelect);
                    }

                    break;

                case "param1":
                    holder.menuListHeadline.setText(R.string.menuListParam1);
                    // The five param rows share one pattern, each indexing its own array with its
                    // own index field.
                    holder.menuListValue.setText(searchParam1Array[param1Index]);
                    break;

                case "param2":
                    holder.menuListHeadline.setText(R.string.menuListParam2);
                    holder.menuListValue.setText(searchParam2Array[param2Index]);
                    break;

                case "param3":
                    holder.menuListHeadline.setText(R.string.menuListParam3);
                    holder.menuListValue.setText(searchParam3Array[param3Index]);
                    break;

                case "param4":
                    holder.menuListHeadline.setText(R.string.menuListParam4);
                    holder.menuListValue.setText(searchParam4Array[param4Index]);
                    break;

                case "param5":
                    holder.menuListHeadline.setText(R.string.menuListParam5);
                    holder.menuListValue.setText(searchParam5Array[param5Index]);
                    break;

                case "attachment":
                    holder.menuListHeadline.setText(R.string.menuListAttachment);
                    holder.menuListValue.setText(searchAttachmentArray[attachmentIndex]);
                    break;

                case "chance":
                    holder.menuListHeadline.setText(R.string.menuListChanceBoard);
                    holder.menuListValue.setText(searchChanceBoardArray[chanceIndex]);
                    break;
            }

            return convertView;
        }

        /**
         * Binds its two TextViews through ButterKnife when it is created for a newly inflated row
         * in getView.
         */
        public class ViewHolder {

            @BindView(R.id.menuListHeadline) TextView menuListHeadline;
            @BindView(R.id.menuListValue) TextView menuListValue;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.board_search_fragment, container, false);
        // Binds the views, the @BindArray label arrays and the click handlers to rootView. The
        // returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        // Needs the fragment to be attached, because it casts the activity's application to
        // AppController.
        mApiService = ((AppController) getActivity().getApplication()).getApiService();
        context = getActivity().getApplicationContext();

        this.inflater = inflater;

        // 保存値を取得
        sexIndex = AppUtils.getPrefInt(context, "PREFS", "BOARD_SEX");
        // A stored 0 means no bound, and the dialogs keep that meaning when they write these
        // values.
        ageMin = AppUtils.getPrefInt(context, "PREFS", "BOARD_AGE1_INT");
        ageMax = AppUtils.getPrefInt(context, "PREFS", "BOARD_AGE2_INT");
        areaIndex = AppUtils.getPrefInt(context, "PREFS", "BOARD_AREA");
        // Preferences hold a category id, not a list position. buildCategoryNames turns it back
        // into categoryIndex once the category list is known.
        savedCategoryId = AppUtils.getPrefInt(context, "PREFS", "BOARD_CATEGORY_ID_INT");
        heightMin = AppUtils.getPrefInt(context, "PREFS", "BOARD_HEIGHT1_INT");
        heightMax = AppUtils.getPrefInt(context, "PREFS", "BOARD_HEIGHT2_INT");
        param1Index = AppUtils.getPrefInt(context, "PREFS", "BOARD_PARAM1");
        param2Index = AppUtils.getPrefInt(context, "PREFS", "BOARD_PARAM2");
        param3Index = AppUtils.getPrefInt(context, "PREFS", "BOARD_PARAM3");
        param4Index = AppUtils.getPrefInt(context, "PREFS", "BOARD_PARAM4");
        param5Index = AppUtils.getPrefInt(context, "PREFS", "BOARD_PARAM5");
        attachmentIndex = AppUtils.getPrefInt(context, "PREFS", "BOARD_ATTACHMENT");
        // The word dialog calls searchWord.length(), so it relies on a non-null value here.
        searchWord = AppUtils.getPrefString(context, "PREFS", "BOARD_WORD");
        chanceIndex = AppUtils.getPrefInt(context, "PREFS", "BOARD_CHANCE");

        // The adapter is attached before the asynchronous requests, so later notifyDataSetChanged
        // calls have a list to refresh.
        adapter = new ListAdapter();
        listView.setAdapter(adapter);

        // A reply that arrives after the screen was left only hides the loading dialog. Otherwise:
        // The loading dialog is hidden only in the SUCCESS and FAILED branches below; every other
        // outcome goes to the activity's error dialog.
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

        // Sends the stored one-time key with a second argument of 0. The reply is parsed in
        // onResponse.
        Call<String> call = mApiService.getPointPrice(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), 0);
        call.enqueue(new Callback<String>() {

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                AppLog.debug("onFailure", " Throwable " + t.toString());
                // Once the fragment is detached there is no MainActivity to show the error dialog,
                // so only the progress dialog is closed.
                if (getActivity() == null) {
                    AppUtils.dismissProgressDialog();
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Left before the answer: the badge is unbound and the fragment may be detached.
                if (getView() == null) {
                    AppUtils.dismissProgressDialog();
                    return;
                }
                // A non-2xx status, an empty parse, or a first element other than SUCCESS or
                // FAILED (or either of them without a second element) falls through to
                // showErrorDialog.
                if (response.isSuccessful()) {

                    final String responseBody = response.body();

                    ArrayList<String> responseArray = AppUtils.parseResponse(responseBody);

                    if (responseArray.size() != 0) {

                        if (responseArray.get(0).equals("SUCCESS") && responseArray.size() > 1) {

                            // Example: a reply parsed to ["SUCCESS", "30"] sets searchPoint to 30,
                            // and the badge shows textPoint formatted with 30.
                            searchPoint = Integer.valueOf(responseArray.get(1));

                            // With a price of 0 or less, the badge keeps the visibility it has in
                            // the layout.
                            if (searchPoint > 0) {
                                searchBadge.setText(getString(R.string.textPoint, searchPoint));
                                searchBadge.setVisibility(View.VISIBLE);
                            }

                            AppUtils.dismissProgressDialog();
                            return;

                        } else if (responseArray.get(0).equals("FAILED") && responseArray.size() > 1) {
                            AppUtils.dismissProgressDialog();
                            // The second element of a FAILED reply is shown as the message text.
                            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);
                            return;
                        }

                    }
                }

                ((MainActivity) getActivity()).showErrorDialog();
            }
        });

        // Started right after the price request without waiting for it, so the two requests run
        // independently.
        loadCategories();

        return rootView;
    }

    private void loadCategories() {
        // boardEntries is static, so it is fetched once and then reused by later instances of this
        // fragment. While it is empty, categoryNames stays null until the reply arrives.
        if (MainActivity.boardEntries.size() == 0) {
            AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
            mApiService.getBoardCategories(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"))
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> res) {
                            // Stops before reaching MainActivity or getString once the fragment
                            // has no activity.
                            if (getActivity() == null) {
                                AppUtils.dismissProgressDialog();
                                return;
                            }
                            if (res.isSuccessful()) {
                                // parseRows gives one list of cells per row. An empty result goes
                                // to the error dialog.
                                ArrayList<ArrayList<String>> result = AppUtils.parseRows(res.body());
                                if (result.size() == 0) {
                                    ((MainActivity) getActivity()).showErrorDialog();
                                    return;
                                }

                                // A first row whose first cell is FAILED carries the message in
                                // its second cell, and no entries are added.
                                if (result.get(0).get(0).equals("FAILED")) {
                                    AppUtils.dismissProgressDialog();
                                    AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(0).get(1), R.string.dialogOk);
                                } else {
                                    int categoriesNum = result.size();
                                    for (int i = 0; i < categoriesNum; i++) {
                                        ArrayList<String> categorySingle = result.get(i);
                                        int categorySingleNum = categorySingle.size();
                                        // Empty rows are skipped. Example: row ["7", label] adds
                                        // an entry with id 7 and that label. Rows are appended in
                                        // reply order, and that order becomes the dialog order.
                                        if (categorySingleNum > 0) {
                                            MainActivity.BoardEntry boardEntry = new MainActivity.BoardEntry();
                                            boardEntry.id = Integer.valueOf(categorySingle.get(0));
                                            boardEntry.label = categorySingle.get(1);
                                            MainActivity.boardEntries.add(boardEntry);
                                        }
                                    }
                                    // Names must be rebuilt before notifying, so the category row
                                    // redraws with the saved category already mapped to its
                                    // position.
                                    buildCategoryNames();
                                    adapter.notifyDataSetChanged();
                                    AppUtils.dismissProgressDialog();
                                }
                            } else {
                                ((MainActivity) getActivity()).showErrorDialog();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            AppLog.debug("onFailure", " Throwable " + t.toString());
                            if (getActivity() == null) {
                                AppUtils.dismissProgressDialog();
                                return;
                            }
                            ((MainActivity) getActivity()).showErrorDialog();
                        }
                    });
        } else {
            // The list is already cached, so the names are built before onCreateView returns. The
            // first draw of the list then already sees them.
            buildCategoryNames();
        }
    }

    // Index 0 is "not selected"; category i is shown at index i + 1
    private void buildCategoryNames() {
        // Example: entries with ids 7, 12 and 30 and savedCategoryId 12 give categoryNames of
        // length 4, with "not selected" at 0 and categoryIndex set to 2. If no id matches,
        // categoryIndex keeps its value, which starts at 0.
        int categoryCount = MainActivity.boardEntries.size();
        categoryNames = new String[categoryCount + 1];

        categoryNames[0] = getString(R.string.textNonSelect);

        for (int i = 0; i < categoryCount; i++) {
            categoryNames[i + 1] = MainActivity.boardEntries.get(i).label;
            if (MainActivity.boardEntries.get(i).id == savedCategoryId) {
                categoryIndex = i + 1;
            }
        }
    }

    @OnClick(R.id.btnBack) public void clickBtnBack() {
        // Leaves without saving; only clickBtnSearch writes the criteria to preferences.
        getParentFragmentManager().popBackStack();
    }

    @OnClick(R.id.btnSetting) public void clickBtnSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    /**
     * position follows the same key array as getView, so a tapped row opens the dialog for the
     * criterion it shows.
     */
    @OnItemClick(R.id.listView) public void clickListItem(final int position) {

        // Stays null only on the word and default paths, and both of them return before
        // dialog.show().
        AlertDialog.Builder dialog = null;

        switch(AppConfig.boardSearchMenuKeys[position]) {
            
            case "sex":

                // tempSelection is seeded with the current value, updated on each tap in the list,
                // and copied into sexIndex only when OK is pressed. Cancel closes the dialog and
                // leaves sexIndex unchanged.
                tempSelection = sexIndex;
                
                // setCancelable(false) prevents the back key and outside taps from dismissing the
                // dialog, so only OK or Cancel can close it.
                dialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSex))
                        .setSingleChoiceItems(searchSexArray, tempSelection, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int index) {
                                tempSelection = index;
                            }
                        })
                    .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sexIndex = tempSelection;
                            adapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton(getString(R.string.dialogCancel), null);

                break;

            case "age":

                // A new layout is inflated on each tap and stored in dialogView, which the
                // listeners below read from.
                dialogView = inflater.inflate(R.layout.dialog_age, rootView.findViewById(R.id.dialogAge));
                final EditText editText1 = dialogView.findViewById(R.id.age1);
                final EditText editText2 = dialogView.findViewById(R.id.age2);
                final RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);

                // Both values at 0 select the no-limit radio and lock the fields. Otherwise both
                // values are prefilled. Example: ageMin 20 and ageMax 0 fill the fields with "20"
                // and "0".
                if (ageMin == 0 && ageMax == 0) {
                    radioGroup.check(R.id.ageSelect0);
                    editText1.setEnabled(false);
                    editText2.setEnabled(false);
                } else {
                    radioGroup.check(R.id.ageSelect1);
                    editText1.setEnabled(true);
                    editText2.setEnabled(true);

                    editText1.setText(String.valueOf(ageMin));
                    editText2.setText(String.valueOf(ageMax));
                }

                radioGroup.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup dialog, int checkedId) {

                            // Any radio button other than ageSelect0 enables both fields.
                            boolean enabled = checkedId != R.id.ageSelect0;
                            dialogView.findViewById(R.id.age1).setEnabled(enabled);
                            dialogView.findViewById(R.id.age2).setEnabled(enabled);
                        }
                    }
                );

                dialog = new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setTitle(getString(R.string.menuListAge))
                    .setView(dialogView)
                    .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            String age1Text = ((EditText) dialogView.findViewById(R.id.age1)).getText().toString();
                            String age2Text = ((EditText) dialogView.findViewById(R.id.age2)).getText().toString();

                            int checkedId = ((RadioGroup) dialogView.findViewById(R.id.radioGroup)).getCheckedRadioButtonId();

                            // Example: "25" and an empty field set ageMin to 25 and ageMax to 0,
                            // which is drawn as a lower bound only. Any non-numeric text is stored
                            // as 0 in the same way.
                            if (checkedId == R.id.ageSelect1) {

                                if (NumberUtils.isNumeric(age1Text)) {
                                    ageMin = Integer.valueOf(age1Text);
                                } else {
                                    ageMin = 0;
                                }

                                if (NumberUtils.isNumeric(age2Text)) {
                                    ageMax = Integer.valueOf(age2Text);
                                } else {
                                    ageMax = 0;
                                }

                            } else {
                                // Choosing no limit clears both bounds whatever the fields
                                // contain.
                                ageMin = 0;
                                ageMax = 0;
                            }

                            // The row redraws from the new fields, but nothing is saved until
                            // clickBtnSearch.
                            adapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton(getString(R.string.dialogCancel), null);

                break;

            case "area":

                // Uses the same seed, tap and commit-on-OK pattern as the sex dialog, here for
                // areaIndex.
                tempSelection = areaIndex;

                dialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSearchArea))
                        .setSingleChoiceItems(R.array.searchArea, tempSelection, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int index) {
                                tempSelection = index;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                areaIndex = tempSelection;
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);

                break;

            case "height":

                // Mirrors the age dialog using the height layout, radio ids and fields, with 0
                // again meaning no bound.
                dialogView = inflater.inflate(R.layout.dialog_height, rootView.findViewById(R.id.dialogHeight));
                final EditText editTextA = dialogView.findViewById(R.id.height1);
                final EditText editTextB = dialogView.findViewById(R.id.height2);
                final RadioGroup radioGroupB = dialogView.findViewById(R.id.radioGroup);

                if (heightMin == 0 && heightMax == 0) {
                    radioGroupB.check(R.id.heightSelect0);
                    editTextA.setEnabled(false);
                    editTextB.setEnabled(false);
                } else {
                    radioGroupB.check(R.id.heightSelect1);
                    editTextA.setEnabled(true);
                    editTextB.setEnabled(true);

                    editTextA.setText(String.valueOf(heightMin));
                    editTextB.setText(String.valueOf(heightMax));
                }

                radioGroupB.setOnCheckedChangeListener(
                        new RadioGroup.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(RadioGroup dialog, int checkedId) {

                                boolean enabled = checkedId != R.id.heightSelect0;
                                dialogView.findViewById(R.id.height1).setEnabled(enabled);
                                dialogView.findViewById(R.id.height2).setEnabled(enabled);
                            }
                        }
                );

                dialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListHeight))
                        .setView(dialogView)
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                String height1Text = ((EditText) dialogView.findViewById(R.id.height1)).getText().toString();
                                String height2Text = ((EditText) dialogView.findViewById(R.id.height2)).getText().toString();

                                // Only heightSelect1 reads the fields, and any other checked id
                                // clears both bounds.
                                int checkedId = ((RadioGroup) dialogView.findViewById(R.id.radioGroup)).getCheckedRadioButtonId();

                                if (checkedId == R.id.heightSelect1) {

                                    if (NumberUtils.isNumeric(height1Text)) {
                                        heightMin = Integer.valueOf(height1Text);
                                    } else {
                                        heightMin = 0;
                                    }

                                    if (NumberUtils.isNumeric(height2Text)) {
                                        heightMax = Integer.valueOf(height2Text);
                                    } else {
                                        heightMax = 0;
                                    }

                                } else {
                                    heightMin = 0;
                                    heightMax = 0;
                                }

                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);

                break;

            case "param1":

                // The five param dialogs each seed tempSelection from their own index and write
                // back only that index on OK.
                tempSelection = param1Index;

                dialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam1))
                        .setSingleChoiceItems(R.array.searchProfileParams1, tempSelection, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int index) {
                                tempSelection = index;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                param1Index = tempSelection;
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);

                break;

            case "param2":

                tempSelection = param2Index;

                dialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam2))
                        .setSingleChoiceItems(R.array.searchProfileParams2, tempSelection, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int index) {
                                tempSelection = index;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                param2Index = tempSelection;
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);

                break;

            case "param3":

                tempSelection = param3Index;

                dialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam3))
                        .setSingleChoiceItems(R.array.searchProfileParams3, tempSelection, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int index) {
                                tempSelection = index;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                param3Index = tempSelection;
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);

                break;

            case "param4":

                tempSelection = param4Index;

                dialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam4))
                        .setSingleChoiceItems(R.array.searchProfileParams4, tempSelection, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int index) {
                                tempSelection = index;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                param4Index = tempSelection;
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);

                break;

            case "param5":

                tempSelection = param5Index;

                dialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam5))
                        .setSingleChoiceItems(R.array.searchProfileParams5, tempSelection, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int index) {
                                tempSelection = index;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                param5Index = tempSelection;
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);

                break;

            case "attachment":

                // Uses the same pattern as above, committing to attachmentIndex.
                tempSelection = attachmentIndex;

                dialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListAttachment))
                        .setSingleChoiceItems(R.array.searchAttachment, tempSelection, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int index) {
                                tempSelection = index;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                attachmentIndex = tempSelection;
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);

                break;

            case "categoryId":

                // The choices are categoryNames, so the position chosen here is what
                // clickBtnSearch later maps to an id, with 0 meaning none.
                tempSelection = categoryIndex;

                dialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListCategory))
                        .setSingleChoiceItems(categoryNames, tempSelection, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                tempSelection = i;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                categoryIndex = tempSelection;
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);

                break;

            case "word":

                // The word dialog prefills the field with the current searchWord.
                dialogView = inflater.inflate(R.layout.dialog_text, rootView.findViewById(R.id.dialogText));

                EditText editText = dialogView.findViewById(R.id.text);
                editText.setText(searchWord);

                // Moves the cursor to the end of the prefilled text.
                editText.setSelection(searchWord.length());

                // The dialog is shown right away, not at the end of the method, because the
                // keyboard mode has to be set on the shown dialog's window.
                Window window = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSearchText))
                        .setView(dialogView)
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                searchWord = ((EditText) dialogView.findViewById(R.id.text)).getText().toString();
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show()
                        .getWindow();

                if (window != null) {
                    // Asks for the soft keyboard to be shown as soon as the dialog's window takes
                    // focus.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }

                // Returns here because this dialog is already shown and the shared dialog variable
                // is still null.
                return;

            case "chance":

                // Uses the same pattern, committing to chanceIndex.
                tempSelection = chanceIndex;

                dialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListChanceBoard))
                        .setSingleChoiceItems(R.array.searchChanceBoard, tempSelection, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int index) {
                                tempSelection = index;
                            }
                        })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                chanceIndex = tempSelection;
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null);

                break;

            default:
                // An unknown key opens nothing, and returning here skips dialog.show() on a null
                // builder.
                return;
        }

        dialog.show();
    }

    @OnClick(R.id.btnSearch) public void clickBtnSearch() {

        // Every criterion is written at once, so the next visit to this screen reads the values
        // that were last searched with.
        AppUtils.putInt(context, "PREFS", "BOARD_SEX", sexIndex);
        AppUtils.putInt(context, "PREFS", "BOARD_AGE1_INT", ageMin);
        AppUtils.putInt(context, "PREFS", "BOARD_AGE2_INT", ageMax);
        AppUtils.putInt(context, "PREFS", "BOARD_AREA", areaIndex);
        // Turns the list position back into a stored id. Example: categoryIndex 2 with entries 7,
        // 12 and 30 reads boardEntries.get(1) and stores 12, while categoryIndex 0 stores 0.
        int categoryId  = categoryIndex == 0 ? 0 : MainActivity.boardEntries.get(categoryIndex - 1).id;
        AppUtils.putInt(context, "PREFS", "BOARD_CATEGORY_ID_INT", categoryId);
        AppUtils.putInt(context, "PREFS", "BOARD_HEIGHT1_INT", heightMin);
        AppUtils.putInt(context, "PREFS", "BOARD_HEIGHT2_INT", heightMax);
        AppUtils.putInt(context, "PREFS", "BOARD_PARAM1", param1Index);
        AppUtils.putInt(context, "PREFS", "BOARD_PARAM2", param2Index);
        AppUtils.putInt(context, "PREFS", "BOARD_PARAM3", param3Index);
        AppUtils.putInt(context, "PREFS", "BOARD_PARAM4", param4Index);
        AppUtils.putInt(context, "PREFS", "BOARD_PARAM5", param5Index);
        AppUtils.putInt(context, "PREFS", "BOARD_ATTACHMENT", attachmentIndex);
        AppUtils.putString(context, "PREFS", "BOARD_WORD", searchWord);
        AppUtils.putInt(context, "PREFS", "BOARD_CHANCE", chanceIndex);

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = new BoardSearchResultFragment();

        Bundle bundle = new Bundle();
        // The price from onCreateView goes along as an argument, and stays 0 if that request had
        // not succeeded.
        bundle.putInt("searchPoint", searchPoint);
        fragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.container, fragment);
        // Adding the replace to the back stack means back returns to this fragment, whose
        // onCreateView then reloads the saved values.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, which is why the callbacks check getView or getActivity before
        // touching them. Unbinding the same binding twice would throw.
        unbinder.unbind();
    }
}
