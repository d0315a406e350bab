/*
 * Edits a detailed profile shown as a list of rows: avatar, attachment, height, up to five choice
 * parameters and a self-introduction. onCreateView loads the saved values from preferences and
 * picks option arrays by the saved sex code. Row taps open dialogs or pickers that change fields
 * of the fragment, and each change calls notifyDataSetChanged so ListAdapter redraws its rows from
 * those same fields. The save button asks for confirmation, then submitProfile sends the fields as
 * a multipart request; only a SUCCESS reply writes them back to preferences, and a sending flag
 * blocks a second request until the callback runs.
 */
package jp.fenrenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import util.NumberUtils;

/**
 * 詳細プロフィール編集画面
 */
public class DetailedProfileFragment extends Fragment {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, so the
     * avatar screen's result can be told apart from the gallery pick.
     */
    private static final int REQ_SELECT_AVATAR = 1;
    private static final int REQ_SELECT_ATTACHMENT = 0;

    /**
     * Titles for the five choice parameters: index 0 to 4 serves both as the dialog title and as
     * the row headline for param1 to param5.
     */
    @BindArray(R.array.profileParamTitles)
    String[] profileParamTitles;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.btnRegist)
    ImageView btnRegist;
    /**
     * Taken from the application in onCreateView and used by submitProfile to make the update
     * call.
     */
    public ApiService apiService;

    /**
     * Indexes into paramOptions[0] to paramOptions[4]. Each is loaded from preferences and changed
     * only by the OK button of its own dialog. It is sent as a decimal string and saved back after
     * a successful submit.
     */
    private int selectedParam1 = 0;
    private int selectedParam2 = 0;
    private int selectedParam3 = 0;
    private int selectedParam4 = 0;
    private int selectedParam5 = 0;
    /**
     * Holds one string array per option resource, filled in onCreateView from the female or male
     * resource list; its length decides how many param parts submitProfile builds.
     */
    private String[][] paramOptions;

    /**
     * Set from the avatar screen's result. Empty means no avatar is chosen: the avatar part is
     * then passed as null and the row shows an empty value.
     */
    private String avatarCode = "";
    /**
     * A stored 0 is read as unset and becomes 140 in onCreateView; the height dialog overwrites
     * this value only with numeric input.
     */
    private Integer height;
    private String introduction;

    private ListAdapter listAdapter;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Root of the inflated fragment layout; the dialog layouts look up their parent view in it.
     */
    private View rootView;
    /**
     * Holds the inflated view of whichever input dialog was opened last, height or
     * self-introduction. The OK listeners read their EditText through this field, so opening one
     * dialog replaces the view the other would read.
     */
    private View dialogView;
    private Unbinder unbinder;

    /**
     * Scratch index for the open single-choice dialog. It is seeded from the current
     * selectedParamN, updated on each radio tap and copied back only on OK, so Cancel leaves the
     * stored selection unchanged.
     */
    private int pendingSelection = 0;

    /**
     * 0 selects a picture, any other value a movie. It is the checked item of the attachment
     * dialog and decides both the picker's MIME type and which multipart field carries the file.
     */
    private int attachmentType = 0;
    /**
     * Empty means no attachment. It is cleared whenever the attachment row is tapped and set from
     * the resolved path of a picked file.
     */
    private String attachmentPath = "";

    /**
     * Set at the start of submitProfile and cleared in both callback methods; while it is true,
     * further submits return at once.
     */
    private boolean sending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // レイアウトファイル使用、リソースのバインド
        rootView = inflater.inflate(R.layout.setting_fragment, container, false);
        // Binding must happen before btnRegist or listView are used below; the returned Unbinder
        // is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        apiService = ((AppController) getActivity().getApplication()).getApiService();

        layoutInflater = inflater;

        // The application context is kept for preference reads and writes, including those made
        // later inside the network callback.
        context = getActivity().getApplicationContext();

        // ヘッダーのタイトルをセット
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleDetailedProfile);
        // 戻るボタンを表示
        ((SettingActivity) getActivity()).showBackButton();
        // 登録ボタンを表示
        btnRegist.setImageResource(R.drawable.btn_save);
        btnRegist.setVisibility(View.VISIBLE);

        // アプリ内保存プロフィールデータの読み込み
        introduction = AppUtils.getPrefString(context, "PREFS", "PROFILE_INTRODUCTION");
        height = AppUtils.getPrefInt(context, "PREFS", "PROFILE_HEIGHT_INT");
        // Example: with no saved height the read gives 0, so the row and the dialog start at 140.
        if (height == 0) {
            height = 140;
        }
        selectedParam1 = AppUtils.getPrefInt(context, "PREFS", "PROFILE_PARAM1");
        selectedParam2 = AppUtils.getPrefInt(context, "PREFS", "PROFILE_PARAM2");
        selectedParam3 = AppUtils.getPrefInt(context, "PREFS", "PROFILE_PARAM3");
        selectedParam4 = AppUtils.getPrefInt(context, "PREFS", "PROFILE_PARAM4");
        selectedParam5 = AppUtils.getPrefInt(context, "PREFS", "PROFILE_PARAM5");

        // パラメータ選択肢のセット（男女）
        int[] profileParamOptions;
        // Sex code 1 selects the female option arrays; any other value, including 0 for a missing
        // preference, selects the male ones.
        if(AppUtils.getPrefInt(context, "PREFS", "PROFILE_SEX_CD") == 1) {
            profileParamOptions = AppConfig.FEMALE_PARAM_ARRAYS;
        } else {
            profileParamOptions = AppConfig.MALE_PARAM_ARRAYS;
        }
        // Each entry of the config array is a string-array resource id, resolved here into its
        // option strings. Example: an id array of five ids yields paramOptions[0] to
        // paramOptions[4].
        paramOptions = new String[profileParamOptions.length][];
        for (int i = 0; i < profileParamOptions.length; i++) {
            paramOptions[i] = getResources().getStringArray(profileParamOptions[i]);
        }

        // リストビューにアダプタをセット
        listAdapter = new ListAdapter();
        // The adapter renders from the fields loaded above, so it is attached only after they are
        // filled.
        listView.setAdapter(listAdapter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields bound in onCreateView, so listView and btnRegist no longer point
        // into the destroyed view tree.
        unbinder.unbind();
    }

    /**
     * Only the Yes button calls submitProfile; No just closes the confirmation dialog.
     */
    @OnClick(R.id.btnRegist)
    public void clickBtnRegist() {
        // プロフィールの登録
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(getString(R.string.dialogMessage38))
                .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitProfile();
                    }
                })
                .setNegativeButton(getString(R.string.dialogNo), null)
                .show();
    }

    /**
     * プロフィールの登録(Web API)
     */
    private void submitProfile() {
        // ロックされている場合処理中止
        if (sending) {
            // A tap while a request is in flight is dropped, not queued.
            return;
        }

        // ロックをかける
        sending = true;
        // メッセージダイアログの表示
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        // APIコールバック処理
        Callback<String> profileRegistCallback = new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Runs on network or conversion failure. The lock is cleared before the activity
                // check, so a later submit can go through; the error dialog is skipped when the
                // fragment no longer has an activity.
                AppLog.debug("onFailure", " Throwable " + t.toString());
                // ロックを解除
                sending = false;
                // エラーダイアログを表示
                if (getActivity() == null) return;
                ((SettingActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // ロックを解除
                sending = false;

                // Stays true unless the reply is SUCCESS, or FAILED with a message. Any other
                // outcome ends in the generic error dialog: an HTTP error, an empty parse or an
                // unknown first token.
                boolean showDialog = true;

/* ========== レスポンスの処理 ========== */
                if (response.isSuccessful()) {
                    // The first parsed element is the status token; for FAILED, the second element
                    // is the message shown to the user.
                    ArrayList<String> responses = AppUtils.parseResponse(response.body());
                    if (responses.size() != 0) {
                        // Example: a parsed reply of ["SUCCESS"] shows the completion dialog and
                        // saves the fields; ["FAILED", msg] shows msg; ["FAILED"] alone falls
                        // through to the generic error.
                        if (responses.get(0).equals("SUCCESS")) {
                            // メッセージダイアログを閉じる
                            AppUtils.dismissProgressDialog();
                            // 完了ダイアログを表示
                            AppUtils.showMessageDialog(getActivity(), 0, R.string.dialogMessage24, R.string.dialogOk);
                            // Keeps the generic error dialog below from also appearing, since the
                            // completion dialog has replaced the progress one.
                            showDialog = false;

                            // アプリ内保存プロフィールデータの更新
                            AppUtils.putString(context, "PREFS", "PROFILE_INTRODUCTION", introduction);
                            // Preferences change only here, after the server accepted the data, so
                            // a failed submit leaves the stored profile as it was. avatarCode and
                            // the attachment are not stored.
                            AppUtils.putInt(context, "PREFS", "PROFILE_HEIGHT_INT", height);
                            AppUtils.putInt(context, "PREFS", "PROFILE_PARAM1", selectedParam1);
                            AppUtils.putInt(context, "PREFS", "PROFILE_PARAM2", selectedParam2);
                            AppUtils.putInt(context, "PREFS", "PROFILE_PARAM3", selectedParam3);
                            AppUtils.putInt(context, "PREFS", "PROFILE_PARAM4", selectedParam4);
                            AppUtils.putInt(context, "PREFS", "PROFILE_PARAM5", selectedParam5);

                        } else if (responses.get(0).equals("FAILED") && responses.size() > 1) {
                            // メッセージダイアログを閉じる
                            AppUtils.dismissProgressDialog();
                            // エラーダイアログを表示
                            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, responses.get(1), R.string.dialogOk);
                            // The server's message replaces the generic error, and the stored
                            // profile is left untouched.
                            showDialog = false;
                        }
                    }
                }
                if (showDialog) {
                    // エラーダイアログの表示
                    if (getActivity() == null) return;
                    ((SettingActivity) getActivity()).showErrorDialog();
                }
            }
        };

        // APIコール
        RequestBody token = RequestBody.create(MediaType.parse("text/plain"),
                AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"));

        // The introduction is percent-encoded with Uri.encode before it is sent as plain text,
        // while height is sent as its decimal string.
        RequestBody bodyIntroduction = RequestBody.create(MediaType.parse("text/plain"),
                Uri.encode(introduction));

        RequestBody bodyHeight = RequestBody.create(MediaType.parse("text/plain"),
                String.valueOf(height));

        // A param part stays null when paramOptions has fewer arrays than its number. Example:
        // with three option arrays, param4 and param5 are passed as null.
        RequestBody bodyParam1 = null;
        RequestBody bodyParam2 = null;
        RequestBody bodyParam3 = null;
        RequestBody bodyParam4 = null;
        RequestBody bodyParam5 = null;
        if (paramOptions.length > 0) {
            bodyParam1 = RequestBody.create(MediaType.parse("text/plain"),
                    String.valueOf(selectedParam1));
        }
        if (paramOptions.length > 1) {
            bodyParam2 = RequestBody.create(MediaType.parse("text/plain"),
                    String.valueOf(selectedParam2));
        }
        if (paramOptions.length > 2) {
            bodyParam3 = RequestBody.create(MediaType.parse("text/plain"),
                    String.valueOf(selectedParam3));
        }
        if (paramOptions.length > 3) {
            bodyParam4 = RequestBody.create(MediaType.parse("text/plain"),
                    String.valueOf(selectedParam4));
        }
        if (paramOptions.length > 4) {
            bodyParam5 = RequestBody.create(MediaType.parse("text/plain"),
                    String.valueOf(selectedParam5));
        }

        MultipartBody.Part picturePart = null;
        MultipartBody.Part moviePart = null;

        // An empty path builds neither file part; otherwise the file at the path resolved in
        // onActivityResult is attached.
        if(attachmentPath.length() > 0) {
            File file = new File(attachmentPath);

            if(attachmentType == 0) {
                picturePart = MultipartBody.Part.createFormData(
                        "picture", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
            } else {
                moviePart = MultipartBody.Part.createFormData(
                        "movie", file.getName(), RequestBody.create(MediaType.parse("video/*"), file));
            }
        }

        // The call runs asynchronously and profileRegistCallback above receives the result and
        // clears the sending flag; an empty avatarCode is passed as a null part.
        apiService.updateDetailedProfile(token,
                bodyIntroduction, bodyHeight,
                bodyParam1, bodyParam2, bodyParam3, bodyParam4, bodyParam5,
                avatarCode.isEmpty() ? null : RequestBody.create(MediaType.parse("text/plain"), avatarCode), picturePart, moviePart).enqueue(profileRegistCallback);
    }

    /**
     * リスト項目がタッチされた
     * @param position 項目の位置
     */
    @OnItemClick(R.id.listView)
    public void clickListItem(int position) {
        // Row positions map one to one onto AppConfig.PROFILE_ITEMS, the same array ListAdapter
        // uses for its count and labels, so a tap edits the row shown at that position; a type
        // string with no case does nothing.
        String type = AppConfig.PROFILE_ITEMS[position];
        switch (type) {
            case "avatar":
                // アバター画像選択画面へ遷移
                Intent intentSelectAvatar = new Intent(getActivity(), SelectAvatarActivity.class);
                // The chosen avatar code comes back through onActivityResult under
                // REQ_SELECT_AVATAR.
                startActivityForResult(intentSelectAvatar, REQ_SELECT_AVATAR);
                break;

            case "attachment":
                // Tapping the row drops any earlier attachment right away, so cancelling the
                // dialog or the picker leaves nothing to send.
                attachmentPath = "";
                // 添付画像(動画)選択ダイアログ表示
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setSingleChoiceItems(R.array.selectAttachment, attachmentType,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Stores the radio choice at once, so it becomes the
                                        // checked default the next time the dialog opens.
                                        attachmentType = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent("android.intent.action.PICK",
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setType(attachmentType == 0 ? "image/*" : "video/*");
                                startActivityForResult(intent, REQ_SELECT_ATTACHMENT);
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show();
                break;

            // The height EditText is prefilled with the current value and the cursor is set after
            // its last digit. Example: height 140 places the cursor at 3.
            case "height":
                // 身長入力ダイアログ表示
                dialogView = layoutInflater.inflate(R.layout.dialog_input_height,
                        rootView.findViewById(R.id.dialogHeight));
                ((EditText) dialogView.findViewById(R.id.height))
                        .setText(String.valueOf(height));
                ((EditText) dialogView.findViewById(R.id.height))
                        .setSelection(String.valueOf(height).length());

                Window windowDialogHeight = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListHeight))
                        .setView(dialogView)
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String heightInput = ((EditText) dialogView.findViewById(R.id.height))
                                        .getText().toString();
                                // Non-numeric input, such as an empty field, leaves height
                                // unchanged, and the list is refreshed either way.
                                if (NumberUtils.isNumeric(heightInput)) {
                                    height = Integer.valueOf(heightInput);
                                }
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show()
                        .getWindow();

                // getWindow can return null, so the keyboard is forced open only when a window
                // exists, letting the user type at once.
                if (windowDialogHeight != null) {
                    windowDialogHeight.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                break;

            // The five param cases differ only in their index. Each seeds pendingSelection from
            // its selectedParamN, shows paramOptions[N-1] with that item checked and writes the
            // choice back only on OK.
            case "param1":
                // 単一選択ダイアログ表示
                pendingSelection = selectedParam1;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(profileParamTitles[0])
                        .setSingleChoiceItems(paramOptions[0], pendingSelection,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Tracks the tapped item without committing it; Cancel
                                        // discards it.
                                        pendingSelection = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Commits the pending choice and redraws, so the row shows
                                // paramOptions[0][selectedParam1].
                                selectedParam1 = pendingSelection;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;

            // Same flow as param1, using index 1 and selectedParam2.
            case "param2":
                // 単一選択ダイアログ表示
                pendingSelection = selectedParam2;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(profileParamTitles[1])
                        .setSingleChoiceItems(paramOptions[1], pendingSelection,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        pendingSelection = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedParam2 = pendingSelection;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;

            // Same flow as param1, using index 2 and selectedParam3.
            case "param3":
                // 単一選択ダイアログ表示
                pendingSelection = selectedParam3;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(profileParamTitles[2])
                        .setSingleChoiceItems(paramOptions[2], pendingSelection,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        pendingSelection = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedParam3 = pendingSelection;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;

            // Same flow as param1, using index 3 and selectedParam4.
            case "param4":
                // 単一選択ダイアログ表示
                pendingSelection = selectedParam4;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(profileParamTitles[3])
                        .setSingleChoiceItems(paramOptions[3], pendingSelection,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        pendingSelection = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedParam4 = pendingSelection;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;

            // Same flow as param1, using index 4 and selectedParam5.
            case "param5":
                // 単一選択ダイアログ表示
                pendingSelection = selectedParam5;
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(profileParamTitles[4])
                        .setSingleChoiceItems(paramOptions[4], pendingSelection,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        pendingSelection = which;
                                    }
                                })
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedParam5 = pendingSelection;
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null).show();
                break;

            // Prefills the text area with the current introduction and puts the cursor at its end.
            // Both this case and getView call length() on introduction, so it is expected to be
            // non-null.
            case "selfIntroduction":
                // 自己紹介文入力ダイアログ表示
                dialogView = layoutInflater.inflate(R.layout.dialog_textarea,
                        rootView.findViewById(R.id.dialogTextarea));
                ((EditText) dialogView.findViewById(R.id.text)).setText(introduction);
                ((EditText) dialogView.findViewById(R.id.text)).setSelection(introduction.length());

                Window windowDialogTextarea = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setTitle(getString(R.string.menuListSelfIntroduction))
                        .setView(dialogView)
                        .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The text is stored as typed and is percent-encoded only when
                                // submitted.
                                introduction = ((EditText) dialogView.findViewById(R.id.text))
                                        .getText().toString();
                                listAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialogCancel), null)
                        .show()
                        .getWindow();

                // Same soft-input handling as the height dialog, so the keyboard opens with the
                // text area.
                if (windowDialogTextarea != null) {
                    windowDialogTextarea.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 画面遷移先から何もなく戻ってきた場合処理を終了
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled avatar screen keeps the earlier avatarCode.
            return;
        }

        // The avatar screen returns its code in the avatarCd extra; a missing extra gives an empty
        // code, which means no avatar.
        if(requestCode == REQ_SELECT_AVATAR) {
            // アバター選択画面
            avatarCode = data.getExtras().getString("avatarCd", "");
            // Redraws so the avatar row switches between an empty value and the selected label.
            listAdapter.notifyDataSetChanged();
        } else if(requestCode == REQ_SELECT_ATTACHMENT) {
            // ファイル選択画面
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    AppLog.debug("uri", uri.toString());
                    // The picked content URI is resolved to a path string, which submitProfile
                    // later wraps in a File.
                    FilePathResolver filePathResolver = new FilePathResolver(getActivity(), uri);
                    String path = filePathResolver.getPath();
                    // A null or empty resolved path is ignored. attachmentPath keeps its value,
                    // which is empty after the tap on the attachment row cleared it.
                    if (!TextUtils.isEmpty(path)) {
                        attachmentPath = path;
                        listAdapter.notifyDataSetChanged();
                    }
                    AppLog.debug("mAttachmentPath", attachmentPath);
                }
            }
        }
    }

    /**
     * Holds no data of its own and renders every row from the fragment's current fields, so each
     * edit only needs notifyDataSetChanged.
     */
    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count comes from the config list, not from paramOptions, so PROFILE_ITEMS
            // decides which rows exist.
            return AppConfig.PROFILE_ITEMS.length;
        }

        @Override
        public Object getItem(int position) {
            // The item is just its position; a row is identified by PROFILE_ITEMS[position], not
            // by a data object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in their tag, so ButterKnife.bind runs only when
            // a row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = layoutInflater.inflate(R.layout.menu_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // Each type string sets a headline and a value; a type with no case keeps whatever
            // text the recycled row held before.
            String type = AppConfig.PROFILE_ITEMS[position];
            switch (type) {
                case "avatar":
                    holder.menuListHeadline.setText(R.string.menuListAvatar);
                    // The code itself is never displayed; the row only reports whether an avatar
                    // is selected.
                    if (avatarCode.equals("")) {
                        holder.menuListValue.setText("");
                    } else {
                        holder.menuListValue.setText(R.string.menuListSelected);
                    }
                    break;

                case "attachment":
                    holder.menuListHeadline.setText(R.string.menuListAttachment);
                    if(attachmentPath.length() > 0) {
                        holder.menuListValue.setText(R.string.menuListSelected);
                    } else {
                        holder.menuListValue.setText("");
                    }
                    break;

                case "height":
                    holder.menuListHeadline.setText(R.string.menuListHeight);
                    // height fills the placeholder of the textHeight string resource; example, 140
                    // is formatted into it as 140.
                    holder.menuListValue.setText(getString(R.string.textHeight, height));
                    break;

                case "param1":
                    holder.menuListHeadline.setText(profileParamTitles[0]);
                    // selectedParam1 must lie within paramOptions[0] or the lookup throws; the
                    // dialog itself can only pick indexes inside that array.
                    holder.menuListValue.setText(paramOptions[0][selectedParam1]);
                    break;

                case "param2":
                    holder.menuListHeadline.setText(profileParamTitles[1]);
                    holder.menuListValue.setText(paramOptions[1][selectedParam2]);
                    break;

                case "param3":
                    holder.menuListHeadline.setText(profileParamTitles[2]);
                    holder.menuListValue.setText(paramOptions[2][selectedParam3]);
                    break;

                case "param4":
                    holder.menuListHeadline.setText(profileParamTitles[3]);
                    holder.menuListValue.setText(paramOptions[3][selectedParam4]);
                    break;

                case "param5":
                    holder.menuListHeadline.setText(profileParamTitles[4]);
                    holder.menuListValue.setText(paramOptions[4][selectedParam5]);
                    break;

                case "selfIntroduction":
                    holder.menuListHeadline.setText(R.string.menuListSelfIntroduction);
                    // Text longer than 15 characters is cut to its first 15 and formatted through
                    // textCut. Example: a 20-character introduction shows characters 0 to 14,
                    // while one of exactly 15 is shown whole.
                    if (introduction.length() > 15) {
                        holder.menuListValue.setText(getString(R.string.textCut, introduction.substring(0, 15)));
                    } else {
                        holder.menuListValue.setText(introduction);
                    }
                    break;
            }

            return convertView;
        }

        /**
         * Caches the three views of a row layout so getView skips the lookups for recycled rows;
         * DetailedProfileFragment$ListAdapter$ViewHolder_ViewBinding fills and clears these
         * fields.
         */
        public class ViewHolder {
            @BindView(R.id.menuListItem)
            LinearLayout menuListItem;
            @BindView(R.id.menuListHeadline)
            TextView menuListHeadline;
            @BindView(R.id.menuListValue)
            TextView menuListValue;

            public ViewHolder(View view) {
                // Finds the three fields by id in the given row view; each lookup is required, so
                // a layout missing one of the ids throws.
                ButterKnife.bind(this, view);
            }
        }
    }

}
