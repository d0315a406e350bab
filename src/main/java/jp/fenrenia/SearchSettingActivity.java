/*
 * Shows a list of search conditions, lets the user edit each one in a dialog, and returns the
 * result to the caller. onCreate restores every condition from the "PREFS" preferences, builds the
 * row adapter and requests a point value from the API, shown as a badge. A row tap opens a dialog
 * chosen by the row's key in menuItemKeys. Its OK handler writes the choice into a field and calls
 * notifyDataSetChanged, so getView reads the fields again and redraws the labels. The search
 * button writes every field back under the same keys and finishes with RESULT_OK and the point
 * value.
 */
package jp.fenrenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchSettingActivity extends AppCompatActivity {

    /**
     * Taken from the application object in onCreate and used there only for the point request.
     */
    public ApiService apiService;
    /**
     * Set to this activity in onCreate before the request is sent, because the dialogs and the
     * response callback build their dialogs with it.
     */
    private Context context;

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.searchBadge)
    TextView searchBadge;
    /**
     * Holds the layout of whichever text-entry dialog (age, height or word) was inflated last. The
     * radio and OK listeners look up their inputs through it, so it is replaced each time one of
     * those dialogs opens.
     */
    private View dialogView;
    /**
     * Row keys in display order, copied into an ArrayList so onCreate can append "order". A key
     * gets a dialog and a label only if both clickListItem and getView have a case for it.
     */
    private ArrayList<String> menuItemKeys = new ArrayList<>(Arrays.asList(AppConfig.DEFAULT_MENU_ITEMS));
    private ListAdapter listAdapter;

    /**
     * Point value parsed from the API reply. It stays 0 until a SUCCESS reply arrives, and
     * clickBtnSearch returns it to the caller whether or not the request has finished.
     */
    private int searchPoint = 0;
    /**
     * Scratch choice shared by every single-choice dialog. Each case seeds it from the stored
     * index, radio taps overwrite it, and only OK copies it back, so Cancel leaves the stored
     * index unchanged.
     */
    private int selectedIndex = 0;
    /**
     * Label arrays filled by ButterKnife.bind in onCreate. getView indexes them with the stored
     * indexes, so each index must stay below its array's length.
     */
    @BindArray(R.array.searchOrder)
    String[] searchOrderArray;
    @BindArray(R.array.searchProfileParams1)
    String[] searchParam1Array;
    @BindArray(R.array.searchProfileParams2)
    String[] searchParam2Array;
    @BindArray(R.array.searchProfileParams3)
    String[] searchParam3Array;
    @BindArray(R.array.searchProfileParams4)
    String[] searchParam4Array;
    @BindArray(R.array.searchProfileParams5)
    String[] searchParam5Array;
    @BindArray(R.array.searchSex)
    String[] searchSexArray;
    @BindArray(R.array.searchAttachment)
    String[] searchAttachmentArray;
    @BindArray(R.array.searchArea)
    String[] searchAreaArray;

    // 条件選択用
    private int orderIndex;
    private int sexIndex;
    /**
     * For both age bounds, 0 means no limit on that side. When both are 0, the age dialog checks
     * its no-limit radio and the row shows textNonSelect.
     */
    private int ageMin;
    private int ageMax;
    private int areaIndex;
    /**
     * Restored as a string and shown in its row as typed. The word dialog moves the cursor to its
     * length, so it must be non-null when that dialog opens.
     */
    private String searchWord;
    /**
     * Same encoding as the age bounds: 0 means no limit on that side.
     */
    private int heightMin;
    private int heightMax;
    private int param1Index;
    private int param2Index;
    private int param3Index;
    private int param4Index;
    private int param5Index;
    private int attachmentIndex;

    /**
     * メニュー処理
     */
    @OnItemClick(R.id.listView)
    public void clickListItem(int position) {

        AlertDialog.Builder builder;
        String okLabel;

        // Dispatches on the key at the tapped position, so the dialog matches the label getView
        // drew in that row. A key without a case here opens nothing.
        switch (menuItemKeys.get(position)) {

            // Single-choice pattern used by most cases below. The stored index preselects a radio
            // item, setCancelable(false) leaves the two buttons as the only way to close, and OK
            // commits selectedIndex and refreshes the list. Example: with orderIndex 2, tapping
            // item 0 and then Cancel leaves orderIndex at 2.
            case "order":
                selectedIndex = orderIndex;
                builder = new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSort))
                        .setSingleChoiceItems(searchOrderArray, selectedIndex,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedIndex = which;
                                    }
                                }
                        );
                okLabel = getString(R.string.dialogOk);
                builder.setPositiveButton(okLabel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                orderIndex = selectedIndex;
                                // Makes getView run again so the row label shows the newly chosen
                                // array entry.
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                ).setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;

            case "sex":
                selectedIndex = sexIndex;
                // Uses the bound searchSexArray directly, the same array getView indexes with
                // sexIndex, so dialog positions and the row label match.
                builder = new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSex))
                        .setSingleChoiceItems(searchSexArray, selectedIndex,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedIndex = which;
                                    }
                                }
                        );
                okLabel = getString(R.string.dialogOk);
                builder.setPositiveButton(okLabel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                sexIndex = selectedIndex;
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                ).setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;

            case "attachment":
                selectedIndex = attachmentIndex;
                // Loads its choices from the resource that also fills searchAttachmentArray, so a
                // position picked here is the entry getView shows for attachmentIndex.
                builder = new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListAttachment))
                        .setSingleChoiceItems(R.array.searchAttachment, selectedIndex,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedIndex = which;
                                    }
                                }
                        );
                okLabel = getString(R.string.dialogOk);
                builder.setPositiveButton(okLabel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                attachmentIndex = selectedIndex;
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                ).setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;

            case "age":
                // Inflated fresh on every open, so text typed into a cancelled dialog is discarded
                // and the inputs are filled again from the stored bounds below.
                dialogView = getLayoutInflater().inflate(R.layout.dialog_age, findViewById(R.id.dialogAge));
                final EditText age1 = dialogView.findViewById(R.id.age1);
                final EditText age2 = dialogView.findViewById(R.id.age2);
                final RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
                // Both bounds 0 means no limit: the no-limit radio is checked and both inputs are
                // disabled. Otherwise the range radio is checked and both bounds are written out;
                // for example, ageMin 20 and ageMax 0 show "20" and "0".
                if (ageMin == 0 && ageMax == 0) {
                    radioGroup.check(R.id.ageSelect0);
                    age1.setEnabled(false);
                    age2.setEnabled(false);
                } else {
                    radioGroup.check(R.id.ageSelect1);
                    age1.setEnabled(true);
                    age2.setEnabled(true);
                    age1.setText(String.valueOf(ageMin));
                    age2.setText(String.valueOf(ageMax));
                }
                // Enables the inputs whenever any radio other than ageSelect0 is checked and
                // disables them when ageSelect0 is checked. Their text is kept, but the OK handler
                // ignores it in that case.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        boolean enabled;
                        if (checkedId == R.id.ageSelect0) {
                            enabled = false;
                        } else {
                            enabled = true;
                        }
                        dialogView.findViewById(R.id.age1).setEnabled(enabled);
                        dialogView.findViewById(R.id.age2).setEnabled(enabled);
                    }
                });
                // No listener is given for Cancel, so it closes the dialog without changing any
                // field. Because the dialog cannot be cancelled, back and outside taps do not
                // close it either.
                builder = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.menuListAge)).setView(dialogView);
                okLabel = getString(R.string.dialogOk);
                builder.setPositiveButton(okLabel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String age1str = ((EditText) dialogView.findViewById(R.id.age1)).getText().toString();
                                String age2str = ((EditText) dialogView.findViewById(R.id.age2)).getText().toString();
                                final RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
                                // Only the range radio keeps typed values, and each field becomes
                                // a bound only if util.NumberUtils.isNumeric accepts its text;
                                // otherwise that bound is 0. Example: if isNumeric accepts "25"
                                // and rejects the empty second field, the result is ageMin 25 and
                                // ageMax 0, drawn with the left-only age label.
                                if (radioGroup.getCheckedRadioButtonId() == R.id.ageSelect1) {
                                    if (util.NumberUtils.isNumeric(age1str)) {
                                        ageMin = Integer.valueOf(age1str);
                                    } else {
                                        ageMin = 0;
                                    }
                                    if (util.NumberUtils.isNumeric(age2str)) {
                                        ageMax = Integer.valueOf(age2str);
                                    } else {
                                        ageMax = 0;
                                    }
                                } else {
                                    // The no-limit radio clears both bounds even if text is still
                                    // in the fields.
                                    ageMin = 0;
                                    ageMax = 0;
                                }
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;

            case "height":
                // Same flow as the age case, using the height layout, its radio ids and the height
                // bounds, where 0 still means no limit on a side.
                dialogView = getLayoutInflater().inflate(R.layout.dialog_height, findViewById(R.id.dialogHeight));
                final EditText height1 = dialogView.findViewById(R.id.height1);
                final EditText height2 = dialogView.findViewById(R.id.height2);
                final RadioGroup heightRadioGroup = dialogView.findViewById(R.id.radioGroup);
                if (heightMin == 0 && heightMax == 0) {
                    heightRadioGroup.check(R.id.heightSelect0);
                    height1.setEnabled(false);
                    height2.setEnabled(false);
                } else {
                    heightRadioGroup.check(R.id.heightSelect1);
                    height1.setEnabled(true);
                    height2.setEnabled(true);
                    height1.setText(String.valueOf(heightMin));
                    height2.setText(String.valueOf(heightMax));
                }
                heightRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        boolean enabled;
                        if (checkedId == R.id.heightSelect0) {
                            enabled = false;
                        } else {
                            enabled = true;
                        }
                        dialogView.findViewById(R.id.height1).setEnabled(enabled);
                        dialogView.findViewById(R.id.height2).setEnabled(enabled);
                    }
                });
                builder = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.menuListHeight)).setView(dialogView);
                okLabel = getString(R.string.dialogOk);
                builder.setPositiveButton(okLabel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String height1Str = ((EditText) dialogView.findViewById(R.id.height1)).getText().toString();
                                String height2Str = ((EditText) dialogView.findViewById(R.id.height2)).getText().toString();
                                final RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
                                // The range radio here is heightSelect1. As with age, each bound
                                // is taken only if isNumeric accepts its text, and any other radio
                                // clears both bounds.
                                if (radioGroup.getCheckedRadioButtonId() == R.id.heightSelect1) {
                                    if (util.NumberUtils.isNumeric(height1Str)) {
                                        heightMin = Integer.valueOf(height1Str);
                                    } else {
                                        heightMin = 0;
                                    }
                                    if (util.NumberUtils.isNumeric(height2Str)) {
                                        heightMax = Integer.valueOf(height2Str);
                                    } else {
                                        heightMax = 0;
                                    }
                                } else {
                                    heightMin = 0;
                                    heightMax = 0;
                                }
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;

            case "area":
                selectedIndex = areaIndex;
                // Area follows the single-choice pattern with the searchArea resource, which also
                // fills searchAreaArray for the row label.
                builder = new AlertDialog.Builder(context).setCancelable(false)
                        .setTitle(getString(R.string.menuListSearchArea))
                        .setSingleChoiceItems(R.array.searchArea, selectedIndex,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedIndex = which;
                                    }
                                }
                        );
                okLabel = getString(R.string.dialogOk);
                builder.setPositiveButton(okLabel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                areaIndex = selectedIndex;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;

            case "word":
                // Fills the field with the last saved word. setSelection at its length places the
                // cursor after the text, so typing adds to the end.
                dialogView = getLayoutInflater().inflate(R.layout.dialog_text, findViewById(R.id.dialogText));
                EditText text = dialogView.findViewById(R.id.text);
                text.setText(searchWord);
                ((EditText) dialogView.findViewById(R.id.text)).setSelection(searchWord.length());
                // show() returns the created dialog, so its window can be adjusted after it
                // appears.
                Dialog dialog = new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSearchText))
                        .setView(dialogView)
                        .setPositiveButton(getString(R.string.dialogOk),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Stored exactly as typed, without trimming; the same
                                        // string becomes the row value and the SEARCH_WORD
                                        // preference.
                                        searchWord = ((EditText) dialogView.findViewById(R.id.text)).getText().toString();
                                        listAdapter.notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialogCancel), null).show();
                // Keeps the soft keyboard visible while the dialog is open. getWindow can return
                // null, which is why the mode is set only when a window exists.
                final Window window = dialog.getWindow();
                if (window != null) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                break;

            case "param1":
                // param1 to param5 repeat the single-choice pattern, each with its own resource,
                // title and index field. The resource here also fills searchParam1Array, so the
                // chosen position is the entry getView shows.
                selectedIndex = param1Index;
                builder = new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam1))
                        .setSingleChoiceItems(R.array.searchProfileParams1, selectedIndex,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedIndex = which;
                                    }
                                }
                        );
                okLabel = getString(R.string.dialogOk);
                builder.setPositiveButton(okLabel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                param1Index = selectedIndex;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;

            case "param2":
                selectedIndex = param2Index;
                builder = new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam2))
                        .setSingleChoiceItems(R.array.searchProfileParams2, selectedIndex,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedIndex = which;
                                    }
                                }
                        );
                okLabel = getString(R.string.dialogOk);
                builder.setPositiveButton(okLabel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                param2Index = selectedIndex;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;

            case "param3":
                selectedIndex = param3Index;
                builder = new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam3))
                        .setSingleChoiceItems(R.array.searchProfileParams3, selectedIndex,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedIndex = which;
                                    }
                                }
                        );
                okLabel = getString(R.string.dialogOk);
                builder.setPositiveButton(okLabel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                param3Index = selectedIndex;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;

            case "param4":
                selectedIndex = param4Index;
                builder = new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam4))
                        .setSingleChoiceItems(R.array.searchProfileParams4, selectedIndex,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedIndex = which;
                                    }
                                }
                        );
                okLabel = getString(R.string.dialogOk);
                builder.setPositiveButton(okLabel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                param4Index = selectedIndex;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;

            case "param5":
                selectedIndex = param5Index;
                builder = new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListParam5))
                        .setSingleChoiceItems(R.array.searchProfileParams5, selectedIndex,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectedIndex = which;
                                    }
                                }
                        );
                okLabel = getString(R.string.dialogOk);
                builder.setPositiveButton(okLabel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                param5Index = selectedIndex;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;
        }
    }

    /**
     * 検索ボタン
     */
    @OnClick(R.id.btnSearch)
    public void clickBtnSearch() {
        // 条件をプリファレンスに保存
        AppUtils.putInt(getApplicationContext(), "PREFS", "SEARCH_SEX", sexIndex);
        // These keys must match the ones onCreate reads, or the next opening of this screen
        // restores different values. Fields whose dialogs were never confirmed still hold the
        // restored values, which are written back unchanged.
        AppUtils.putInt(getApplicationContext(), "PREFS", "SEARCH_AGE1_INT", ageMin);
        AppUtils.putInt(getApplicationContext(), "PREFS", "SEARCH_AGE2_INT", ageMax);
        AppUtils.putInt(getApplicationContext(), "PREFS", "SEARCH_AREA", areaIndex);
        AppUtils.putInt(getApplicationContext(), "PREFS", "SEARCH_HEIGHT1_INT", heightMin);
        AppUtils.putInt(getApplicationContext(), "PREFS", "SEARCH_HEIGHT2_INT", heightMax);
        AppUtils.putInt(getApplicationContext(), "PREFS", "SEARCH_PARAM1", param1Index);
        AppUtils.putInt(getApplicationContext(), "PREFS", "SEARCH_PARAM2", param2Index);
        AppUtils.putInt(getApplicationContext(), "PREFS", "SEARCH_PARAM3", param3Index);
        AppUtils.putInt(getApplicationContext(), "PREFS", "SEARCH_PARAM4", param4Index);
        AppUtils.putInt(getApplicationContext(), "PREFS", "SEARCH_PARAM5", param5Index);
        AppUtils.putInt(getApplicationContext(), "PREFS", "SEARCH_ATTACHMENT", attachmentIndex);
        AppUtils.putString(getApplicationContext(), "PREFS", "SEARCH_WORD", searchWord);
        // Saved even when the order row was hidden; in that case it keeps the value onCreate
        // restored.
        AppUtils.putInt(getApplicationContext(), "PREFS", "SEARCH_ORDER", orderIndex);

        // 条件設定完了
        Bundle bundle = new Bundle();
        // The caller reads the point value under "searchPoint". If the request has not yet
        // succeeded, it is still 0.
        bundle.putInt("searchPoint", searchPoint);
        Intent intent = new Intent();
        // RESULT_OK with these extras tells the caller the conditions were confirmed. The back
        // button finishes without setResult, so the caller sees the default cancelled result
        // instead.
        setResult(Activity.RESULT_OK, intent.putExtras(bundle));
        finish();
    }

    /**
     * 戻るボタン
     */
    @OnClick(R.id.btnBack)
    public void clickBtnBack() {
        // Leaves without saving, because only clickBtnSearch writes the fields to preferences;
        // changes made in dialogs are lost.
        finish();
    }

    /**
     * ビュー準備
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_setting);
        // Must run after setContentView, so that listView, searchBadge and the label arrays are
        // filled before the adapter and callbacks use them.
        ButterKnife.bind(this);
        // スクリーンショット制限
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Casts the application to AppController to get the API service used for the point request
        // below.
        apiService = ((AppController) this.getApplication()).getApiService();

        // Intentの指定があれば並び順メニューを追加する
        Boolean showOrder = getIntent().getBooleanExtra("order", false);
        // "order" is appended after the default keys, so it shows as the last row. It is added
        // before the adapter is created, so getCount counts it from the first draw.
        if (showOrder) {
            menuItemKeys.add("order");
        }
        context = this;

        // プリファレンスから条件を復元
        orderIndex = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_ORDER");
        // Each value is read under the key clickBtnSearch writes. The indexes feed the dialog
        // preselections and getView's array lookups; the bounds use 0 for no limit.
        sexIndex = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_SEX");
        ageMin = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_AGE1_INT");
        ageMax = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_AGE2_INT");
        areaIndex = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_AREA");
        heightMin = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_HEIGHT1_INT");
        heightMax = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_HEIGHT2_INT");
        param1Index = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM1");
        param2Index = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM2");
        param3Index = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM3");
        param4Index = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM4");
        param5Index = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_PARAM5");
        attachmentIndex = AppUtils.getPrefInt(getApplicationContext(), "PREFS", "SEARCH_ATTACHMENT");
        searchWord = AppUtils.getPrefString(getApplicationContext(), "PREFS", "SEARCH_WORD");

        // リストビューをセットアップ
        listAdapter = new ListAdapter();
        // From here on, any dialog's OK handler calls notifyDataSetChanged on this adapter to
        // redraw the rows from the fields.
        listView.setAdapter(listAdapter);

        // 情報取得API
        AppUtils.showProgress(this, getString(R.string.loadingMessage));
        // Sends the stored ONETIME_KEY with the point request. The progress dialog shown just
        // before is dismissed on every outcome, either by the SUCCESS and FAILED branches or by
        // showErrorDialog.
        apiService.getPointPrice(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY"), 1).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // Element 0 of the parsed list is compared against "FAILED" and "SUCCESS";
                    // element 1 then serves as the error message or the point value.
                    ArrayList<String> status = AppUtils.parseResponse(response.body());
                    if (status.size() != 0) {
                        // A FAILED status with a second element shows that element as the error
                        // text. FAILED alone, any other status word or an empty list falls through
                        // to the generic error below.
                        if (status.get(0).equals("FAILED") && status.size() > 1) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(context, R.string.dialogError, status.get(1), R.string.dialogOk);
                            return;
                        } else if (status.get(0).equals("SUCCESS")) {
                            // The second element is parsed as the point count; for example,
                            // ["SUCCESS", "30"] gives 30 and makes the badge visible with that
                            // number. A count of 0 or less leaves the badge as the layout set it.
                            searchPoint = Integer.valueOf(status.get(1));
                            if (searchPoint > 0) {
                                searchBadge.setText(getString(R.string.textPoint, searchPoint));
                                searchBadge.setVisibility(View.VISIBLE);
                            }
                            AppUtils.dismissProgressDialog();
                            return;
                        }
                    }
                }
                // Reached for an unsuccessful HTTP status or a parsed list that matched neither
                // branch above.
                showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failures log the throwable, then show the same generic
                // error as a bad reply.
                AppLog.debug("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }
        });
    }

    /**
     * Used by both callback paths: it closes the progress dialog first, then shows the generic
     * error message with an OK button.
     */
    public void showErrorDialog() {
        AppUtils.dismissProgressDialog();
        AppUtils.showMessageDialog(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
    }

    /**
     * リストアダプター
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per key, including "order" when onCreate appended it.
            return menuItemKeys.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the key; getView looks the key up in menuItemKeys.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row carries its ViewHolder as the tag, so the text views are bound once
            // per inflated row rather than on every draw.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                // With attachToRoot false, the ListView adds the row itself while the row still
                // gets the parent's layout params.
                convertView = getLayoutInflater().inflate(R.layout.menu_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            // Both texts are set on every call, because a recycled row still shows the labels of
            // the position it last displayed.
            switch (menuItemKeys.get(position)) {

                case "order":
                    viewHolder.menuListHeadline.setText(R.string.menuListSort);
                    // The lookup needs the stored index to be in range; for example, an orderIndex
                    // of 3 needs at least four entries in searchOrderArray.
                    viewHolder.menuListValue.setText(searchOrderArray[orderIndex]);
                    break;

                case "sex":
                    viewHolder.menuListHeadline.setText(R.string.menuListSex);
                    viewHolder.menuListValue.setText(searchSexArray[sexIndex]);
                    break;

                case "attachment":
                    viewHolder.menuListHeadline.setText(R.string.menuListAttachment);
                    viewHolder.menuListValue.setText(searchAttachmentArray[attachmentIndex]);
                    break;

                case "age":
                    viewHolder.menuListHeadline.setText(R.string.menuListAge);
                    // Picks one of four labels. Both bounds set, such as 20 and 30, gives
                    // textSelectAgeBoth; ageMin 20 with ageMax 0 gives the left label; only ageMax
                    // set gives the right label; and neither gives textNonSelect.
                    if (ageMin > 0 && ageMax > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectAgeBoth, ageMin, ageMax));
                    } else if (ageMin > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectAgeLeft, ageMin));
                    } else if (ageMax > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectAgeRight, ageMax));
                    } else {
                        viewHolder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;

                case "area":
                    viewHolder.menuListHeadline.setText(R.string.menuListSearchArea);
                    viewHolder.menuListValue.setText(searchAreaArray[areaIndex]);
                    break;

                case "word":
                    viewHolder.menuListHeadline.setText(R.string.menuListSearchText);
                    // The saved text is shown as is, so an empty word leaves the value line blank.
                    viewHolder.menuListValue.setText(searchWord);
                    break;

                case "height":
                    viewHolder.menuListHeadline.setText(R.string.menuListHeight);
                    // Same four-way choice as age, using the height strings and bounds.
                    if (heightMin > 0 && heightMax > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectHeightBoth, heightMin, heightMax));
                    } else if (heightMin > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectHeightLeft, heightMin));
                    } else if (heightMax > 0) {
                        viewHolder.menuListValue.setText(getString(R.string.textSelectHeightRight, heightMax));
                    } else {
                        viewHolder.menuListValue.setText(R.string.textNonSelect);
                    }
                    break;

                case "param1":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam1);
                    viewHolder.menuListValue.setText(searchParam1Array[param1Index]);
                    break;

                case "param2":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam2);
                    viewHolder.menuListValue.setText(searchParam2Array[param2Index]);
                    break;

                case "param3":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam3);
                    viewHolder.menuListValue.setText(searchParam3Array[param3Index]);
                    break;

                case "param4":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam4);
                    viewHolder.menuListValue.setText(searchParam4Array[param4Index]);
                    break;

                case "param5":
                    viewHolder.menuListHeadline.setText(R.string.menuListParam5);
                    viewHolder.menuListValue.setText(searchParam5Array[param5Index]);
                    break;

            }
            return convertView;
        }

        /**
         * Holds the two text views of one row. As a non-static inner class, each holder also
         * refers to its adapter and activity.
         */
        public class ViewHolder {
            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;
            @BindView(R.id.menuListValue)
            TextView menuListValue;

            public ViewHolder(View view) {
                // Fills the annotated fields from the row view through the generated binding
                // class, whose required lookups fail if either id is missing from the row layout.
                ButterKnife.bind(this, view);
            }
        }

    }

    /**
     * These four lifecycle overrides only call the superclass and add nothing; conditions are
     * saved only by clickBtnSearch.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
