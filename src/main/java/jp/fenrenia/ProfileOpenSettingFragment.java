/*
 * Lets the user pick a profile visibility mode and, in mode 2, one choice per profile item, then
 * sends the settings to the server through ApiService. onCreateView reads the stored mode into
 * profileOpenType and the per-item values into selections, fills the spinner and the list, and
 * shows the custom section only in mode 2. Spinner changes update profileOpenType, and row taps
 * edit selections through a dialog that uses pendingIndex and selectedChoice. The register button
 * sends everything, and savePreferences writes "PREFS" only from the SUCCESS branch of the
 * response. Every loop, the list rows and the request use the same index i, which is the position
 * in AppConfig.PROFILE_OPEN_ITEMS.
 */
package jp.fenrenia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemSelected;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings screen for profile visibility. The user picks a mode in the spinner. In mode 2 the user
 * also picks a choice for every entry of AppConfig.PROFILE_OPEN_ITEMS. Everything is sent to the
 * server, and the "PREFS" preferences change only after the server answers SUCCESS.
 */
public class ProfileOpenSettingFragment extends Fragment {

    /**
     * The spinner position is the mode value itself: it is restored from PROFILE_OPEN, sent as
     * profileOpenType, and position 2 is the custom mode.
     */
    @BindView(R.id.openCdSpinner) Spinner openCdSpinner;
    /**
     * Labels for the spinner, one per mode, in the order of the mode values.
     */
    @BindArray(R.array.profileOpenCds) String[] profileOpenCds;
    /**
     * Labels for the per-item choices; every value in selections is used as an index into this
     * array.
     */
    @BindArray(R.array.profileCustomOpenCds) String[] profileCustomOpenCds;

    @BindView(R.id.customHeadline) LinearLayout customHeadline;

    @BindView(R.id.listView) ListView listView;

    private Unbinder unbinder;
    /**
     * Kept from onCreateView because ListAdapter.getView needs it to inflate rows.
     */
    private LayoutInflater layoutInflater;
    /**
     * Used for all preference reads and writes, including savePreferences, which runs from the
     * network callback.
     */
    private Context context;
    public ApiService apiService;

    private ListAdapter listAdapter;

    /**
     * Holds the current spinner position; the value 2 turns on the custom list and is the only
     * value for which savePreferences stores the per-item choices.
     */
    private int profileOpenType; //プロフィール公開タイプ
    /**
     * The choice checked in the open dialog; each tap updates it, but it reaches selections only
     * when OK is pressed.
     */
    private int selectedChoice = 0;
    /**
     * Parallel to AppConfig.PROFILE_OPEN_ITEMS: selections[i] is the choice for PROFILE_OPEN_ITEMS[i]. Each
     * value must be a valid index into profileCustomOpenCds. Entries stay 0 until loaded.
     */
    private int[] selections = new int[AppConfig.PROFILE_OPEN_ITEMS.length];
    /**
     * The row whose dialog is open; the OK listener writes the chosen value to selections at this
     * index.
     */
    private int pendingIndex = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.profile_open_setting_fragment, container, false);

        // ViewとFieldをBinding
        unbinder = ButterKnife.bind(this, view);

        // ApiServiceインターフェースの取得
        apiService = ((AppController)getActivity().getApplication()).getApiService();

        // フィールドにコピー
        this.layoutInflater = inflater;
        // The application context is stored here so that later preference access does not go
        // through getActivity.
        this.context = getActivity().getApplicationContext();

        // ヘッダータイトルを設定
        ((SettingActivity)getActivity()).setHeaderTitle(R.string.titleProfileOpen);

        // 戻るボタンを設定
        ((SettingActivity)getActivity()).showBackButton();

        // 設定値を取得
        this.profileOpenType = AppUtils.getPrefInt(context, "PREFS", "PROFILE_OPEN");

        // スピナーにプロフィール公開スピナーを設定
        final ArrayAdapter<String> adapter =
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, profileOpenCds);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        openCdSpinner.setAdapter(adapter);
        // When the spinner reports this position to spinnerSelected, that method also sets the
        // visibility of the custom section.
        openCdSpinner.setSelection(profileOpenType);

        // 保存済みのカスタム設定値を取得
        int i = 0;
        // Each stored value goes to the index of its item, so the list and the request see it at
        // the same place. Example: with items {"age","area"}, OPEN_AGE goes to selections[0] and
        // OPEN_AREA to selections[1]; an item name not matched here leaves its entry at 0.
        for (String item : AppConfig.PROFILE_OPEN_ITEMS) {
            switch (item) {
                case "height" :
                    selections[i] = AppUtils.getPrefInt(context, "PREFS", "OPEN_HEIGHT");
                    break;
                case "param1" :
                    selections[i] = AppUtils.getPrefInt(context, "PREFS", "OPEN_PARAM1");
                    break;
                case "param2" :
                    selections[i] = AppUtils.getPrefInt(context, "PREFS", "OPEN_PARAM2");
                    break;
                case "param3" :
                    selections[i] = AppUtils.getPrefInt(context, "PREFS", "OPEN_PARAM3");
                    break;
                case "param4" :
                    selections[i] = AppUtils.getPrefInt(context, "PREFS", "OPEN_PARAM4");
                    break;
                case "param5" :
                    selections[i] = AppUtils.getPrefInt(context, "PREFS", "OPEN_PARAM5");
                    break;
                case "age" :
                    selections[i] = AppUtils.getPrefInt(context, "PREFS", "OPEN_AGE");
                    break;
                case "area" :
                    selections[i] = AppUtils.getPrefInt(context, "PREFS", "OPEN_AREA");
                    break;
                case "nickName" :
                    selections[i] = AppUtils.getPrefInt(context, "PREFS", "OPEN_NICK_NAME");
                    break;
                case "image" :
                    selections[i] = AppUtils.getPrefInt(context, "PREFS", "OPEN_IMAGE");
                    break;
                case "movie" :
                    selections[i] = AppUtils.getPrefInt(context, "PREFS", "OPEN_MOVIE");
                    break;
            }
            // The index advances for every item, matched or not, so it stays aligned with
            // PROFILE_OPEN_ITEMS.
            i++;
        }

        // リストの設定
        listAdapter = new ListAdapter();
        // List positions are PROFILE_OPEN_ITEMS indices; clickListItem and getView rely on this.
        listView.setAdapter(listAdapter);

        // カスタム設定の場合は見出しとリストを表示
        if(profileOpenType == 2) {
            // Only mode 2 changes the visibility here; in any other mode the header and list keep
            // the visibility the layout gives them.
            customHeadline.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();

        // ViewとFieldのBindingを解除
        unbinder.unbind();
    }

    @OnItemSelected(R.id.openCdSpinner)
    public void spinnerSelected(final AdapterView<?> parent) {

        // The position is read from the spinner itself: positions 0 and 1 hide the custom section,
        // and 2 shows it.
        profileOpenType = ((Spinner)parent).getSelectedItemPosition();

        // スピナーの位置に応じてカスタム項目のビューと出し入れを切り替え
        customHeadline.setVisibility(profileOpenType == 2 ? View.VISIBLE : View.INVISIBLE);
        listView.setVisibility(profileOpenType == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sends the current mode and all custom choices in one request. The choices are sent even when
     * the mode is not 2. Parameters whose name is absent from PROFILE_OPEN_ITEMS are sent as null.
     */
    @OnClick(R.id.btnRegist)
    public void clickBtnRegist() {

        // Each parameter stays null unless its name appears in PROFILE_OPEN_ITEMS, and it is
        // passed to the request as null.
        String height = null;
        String param1 = null;
        String param2 = null;
        String param3 = null;
        String param4 = null;
        String param5 = null;
        String age = null;
        String area = null;
        String nickName = null;
        String image = null;
        String movie = null;

        // どのパラメータで更新するか判定
        int i = 0;
        // This walks the items the same way onCreateView does; each choice index is sent as a
        // decimal string, for example selections[i] = 1 becomes "1".
        for (String item : AppConfig.PROFILE_OPEN_ITEMS) {
            switch (item) {
                case "height" :
                    height = String.valueOf(selections[i]);
                    break;
                case "param1" :
                    param1 = String.valueOf(selections[i]);
                    break;
                case "param2" :
                    param2 = String.valueOf(selections[i]);
                    break;
                case "param3" :
                    param3 = String.valueOf(selections[i]);
                    break;
                case "param4" :
                    param4 = String.valueOf(selections[i]);
                    break;
                case "param5" :
                    param5 = String.valueOf(selections[i]);
                    break;
                case "age" :
                    age = String.valueOf(selections[i]);
                    break;
                case "area" :
                    area = String.valueOf(selections[i]);
                    break;
                case "nickName" :
                    nickName = String.valueOf(selections[i]);
                    break;
                case "image" :
                    image = String.valueOf(selections[i]);
                    break;
                case "movie" :
                    movie = String.valueOf(selections[i]);
                    break;
            }
            i++;
        }

        // プログレスダイアログを表示して通信開始
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        // The arguments follow ApiService.updateProfileOpen's parameter order (nickName, area,
        // age, height, …), not the order of the locals, so a change to either side must keep them
        // in line. ONETIME_KEY is read at send time.
        apiService.updateProfileOpen(
                AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                profileOpenType,
                nickName,
                area,
                age,
                height,
                param1,
                param2,
                param3,
                param4,
                param5,
                image,
                movie
        ).enqueue(new Callback<String>() {
            @Override
            public void onFailure(final Call<String> call, final Throwable t) {

                AppLog.debug("onFailure"," Throwable " + t.toString());

                // The response can arrive after the fragment has left its activity; getActivity is
                // then null, and no dialog is shown.
                if (getActivity() == null) return;
                ((SettingActivity)getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(final Call<String> call, final Response<String> response) {
                if(response.isSuccessful()) {
                    // The first element of the parsed body is the status word; FAILED may carry a
                    // message text as its second element.
                    final ArrayList<String> result = AppUtils.parseResponse(response.body());

                    // パラメータが取得出来なかった場合はエラーダイアログを表示
                    if (result.size() == 0) {
                        if (getActivity() == null) return;
                        ((SettingActivity) getActivity()).showErrorDialog();
                        return;
                    }

                    switch (result.get(0)) {
                        case "SUCCESS" :

                            // プロフィール公開パラメータを保存
                            savePreferences();

                            // プログレスダイアログを閉じる
                            AppUtils.dismissProgressDialog();

                            // 完了ダイアログを表示
                            AppUtils.showMessageDialog(getActivity(), 0, R.string.dialogMessage25, R.string.dialogOk);

                            break;
                        case "FAILED" :
                            // エラーが返って来ていたらダイアログ表示
                            if (result.size() > 1) {

                                // プログレスダイアログを閉じる
                                AppUtils.dismissProgressDialog();

                                // エラーダイアログを表示
                                AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                                break;
                            }
                            if (getActivity() == null) return;
                            ((SettingActivity)getActivity()).showErrorDialog();
                            break;
                        default :
                            // Any other status word is treated as an error.
                            if (getActivity() == null) return;
                            ((SettingActivity)getActivity()).showErrorDialog();
                    }

                } else {
                    // A non-2xx HTTP response takes the same error path.
                    if (getActivity() == null) return;
                    ((SettingActivity)getActivity()).showErrorDialog();
                }
            }
        });
    }

    /**
     * Opens a single-choice dialog for the tapped row; position is a PROFILE_OPEN_ITEMS index.
     */
    @OnItemClick(R.id.listView)
    public void clickListItem(final int position) {

        int title = 0;
        // Maps the item name at this row to its title resource; the same names and resources are
        // used in getView.
        switch (AppConfig.PROFILE_OPEN_ITEMS[position]) {
            case "height" :
                title = R.string.menuListHeight;
                break;
            case "param1" :
                title = R.string.menuListParam1;
                break;
            case "param2" :
                title = R.string.menuListParam2;
                break;
            case "param3" :
                title = R.string.menuListParam3;
                break;
            case "param4" :
                title = R.string.menuListParam4;
                break;
            case "param5" :
                title = R.string.menuListParam5;
                break;
            case "age" :
                title = R.string.menuListAge;
                break;
            case "area" :
                title = R.string.menuListArea;
                break;
            case "nickName" :
                title = R.string.menuListNickName;
                break;
            case "image" :
                title = R.string.menuListImage;
                break;
            case "movie" :
                title = R.string.menuListMovie;
                break;
        }

        // Stores the row and its current value so the dialog opens with that choice checked.
        pendingIndex = position;
        selectedChoice = selections[position];

        // ダイアログを生成して表示
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(title))
                .setSingleChoiceItems(profileCustomOpenCds, selectedChoice
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Tapping an option only records it; Cancel discards the tap, and OK
                            // copies it to selections.
                            selectedChoice = which;
                        }
                    }
                )
                .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        // 選択肢を更新
                        selections[pendingIndex] = selectedChoice;
                        // Refreshing the adapter redraws the row with the label of the new choice.
                        listAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    // 設定情報を保存
    private void savePreferences() {

        // プロフィール公開設定を保存
        AppUtils.putInt(context, "PREFS", "PROFILE_OPEN", profileOpenType);

        // カスタム設定の場合はカスタム設定内容も保存
        if (profileOpenType == 2) {
            int i = 0;
            for (String item : AppConfig.PROFILE_OPEN_ITEMS) {
                switch (item) {
                    case "height" :
                        AppUtils.putInt(context, "PREFS", "OPEN_HEIGHT", selections[i]);
                        break;
                    case "param1" :
                        AppUtils.putInt(context, "PREFS", "OPEN_PARAM1", selections[i]);
                        break;
                    case "param2" :
                        AppUtils.putInt(context, "PREFS", "OPEN_PARAM2", selections[i]);
                        break;
                    case "param3" :
                        AppUtils.putInt(context, "PREFS", "OPEN_PARAM3", selections[i]);
                        break;
                    case "param4" :
                        AppUtils.putInt(context, "PREFS", "OPEN_PARAM4", selections[i]);
                        break;
                    case "param5" :
                        AppUtils.putInt(context, "PREFS", "OPEN_PARAM5", selections[i]);
                        break;
                    case "age" :
                        AppUtils.putInt(context, "PREFS", "OPEN_AGE", selections[i]);
                        break;
                    case "area" :
                        AppUtils.putInt(context, "PREFS", "OPEN_AREA", selections[i]);
                        break;
                    case "nickName" :
                        AppUtils.putInt(context, "PREFS", "OPEN_NICK_NAME", selections[i]);
                        break;
                    case "image" :
                        AppUtils.putInt(context, "PREFS", "OPEN_IMAGE", selections[i]);
                        break;
                    case "movie" :
                        AppUtils.putInt(context, "PREFS", "OPEN_MOVIE", selections[i]);
                        break;
                }
                i++;
            }
        }
    }

    // リストアダプター
    public class ListAdapter extends BaseAdapter {

        /**
         * One row per PROFILE_OPEN_ITEMS entry, in the same order.
         */
        @Override
        public int getCount() {
            // One row per item; row position and item index are the same number.
            return AppConfig.PROFILE_OPEN_ITEMS.length;
        }

        @Override
        public Object getItem(final int position) {
            // Both item and id are the position itself; nothing reads a separate data object.
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder;

            // 変換ビューが存在すれば再利用、存在しなければ作成
            if (convertView != null) {
                // A recycled row already carries its ViewHolder as its tag, so the view lookup is
                // skipped.
                holder = (ViewHolder)convertView.getTag();
            } else {
                // メニューリストアイテムを作成
                convertView = layoutInflater.inflate(R.layout.menu_list_item, parent, false);

                // ビューホルダーを作成
                holder = new ViewHolder(convertView);
                // The holder is stored as the tag so that later getView calls can reuse it for
                // this view.
                convertView.setTag(holder);
            }

            switch (AppConfig.PROFILE_OPEN_ITEMS[position]) {
                case "height" :
                    holder.menuListHeadline.setText(R.string.menuListHeight);
                    break;
                case "param1" :
                    holder.menuListHeadline.setText(R.string.menuListParam1);
                    break;
                case "param2" :
                    holder.menuListHeadline.setText(R.string.menuListParam2);
                    break;
                case "param3" :
                    holder.menuListHeadline.setText(R.string.menuListParam3);
                    break;
                case "param4" :
                    holder.menuListHeadline.setText(R.string.menuListParam4);
                    break;
                case "param5" :
                    holder.menuListHeadline.setText(R.string.menuListParam5);
                    break;
                case "age" :
                    holder.menuListHeadline.setText(R.string.menuListAge);
                    break;
                case "area" :
                    holder.menuListHeadline.setText(R.string.menuListArea);
                    break;
                case "nickName" :
                    holder.menuListHeadline.setText(R.string.menuListNickName);
                    break;
                case "image" :
                    holder.menuListHeadline.setText(R.string.menuListImage);
                    break;
                case "movie" :
                    holder.menuListHeadline.setText(R.string.menuListMovie);
                    break;
            }

            // Shows the label of the stored choice; for example, selections[2] = 1 shows
            // profileCustomOpenCds[1] in the third row.
            holder.menuListValue.setText(profileCustomOpenCds[selections[position]]);

            return convertView;
        }

        public class ViewHolder {
            @BindView(R.id.menuListHeadline) TextView menuListHeadline;
            @BindView(R.id.menuListValue) TextView menuListValue;

            // コンストラクタ
            public ViewHolder(final View view) {
                // Fills menuListHeadline and menuListValue from this row's view.
                ButterKnife.bind(this, view);
            }
        }
    }
}
