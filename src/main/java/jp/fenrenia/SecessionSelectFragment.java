/*
 * First step of account withdrawal, hosted in SettingActivity. When the view is created, it
 * fetches the list of withdrawal reasons with the stored one-time key and adds one radio button
 * per returned row. The checked button's id is kept in selectedIndex; populateRadioButtons gives
 * each button its position in reasonIds as its id, so that id doubles as an index. The confirm
 * button puts reasonIds[selectedIndex] into a Bundle under "reasonId" and replaces the container
 * with SecessionFragment on the back stack.
 */
package jp.fenrenia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import retrofit2.Call;
import retrofit2.Callback;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Response;

public class SecessionSelectFragment extends Fragment {

    private Unbinder unbinder;

    public ApiService apiService;

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    // 選択された退会理由
    private int selectedIndex = 0;

    // 退会理由のIDリスト
    private ArrayList<Integer> reasonIds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.secession_select_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        apiService = ((AppController) getActivity().getApplication()).getApiService();

        ((SettingActivity)getActivity()).setHeaderTitle(R.string.titleSecession);
        ((SettingActivity)getActivity()).showBackButton();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                // The id received here is a button position, so it can index reasonIds directly.
                selectedIndex = id;
            }
        });

        // ローディング表示
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

        // 退会理由取得APIをコールする
        apiService.getSecessionReasons(AppUtils.getPrefString(getActivity().getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // getView() is null when the view was destroyed before the reply arrived, and the
                // bound radioGroup must not be touched then.
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    // レコードをArrayListに変換
                    ArrayList<ArrayList<String>> responseArray = AppUtils.parseRows(response.body());
                    if(responseArray.size() != 0) {
                        if(responseArray.get(0).get(0).equals("FAILED")) {
                            // A FAILED row without a message gets the generic error dialog, which
                            // also closes the progress dialog.
                            if (responseArray.get(0).size() < 2) {
                                ((SettingActivity)getActivity()).showErrorDialog();
                                return;
                            }
                            // Response Error
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, responseArray.get(0).get(1), R.string.dialogOk);
                            return;
                        } else {
                            // ラジオボタンを表示する
                            populateRadioButtons(responseArray);
                        }

                        // Reached only for a non-empty reason list; an HTTP error or zero rows
                        // falls through to the generic error dialog.
                        AppUtils.dismissProgressDialog();
                        return;
                    }
                }

                // Response Error
                ((SettingActivity)getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // サーバー接続エラー
                AppLog.debug("onFailure", " Throwable " + t.toString());
                // Only the activity is needed here, because the error dialog does not touch this
                // fragment's views.
                if (getActivity() == null) return;
                ((SettingActivity)getActivity()).showErrorDialog();
            }
        });

        return view;
    }

    /**
     * 退会ボタンクリック
     */
    @OnClick(R.id.btnSecession)
    public void clickBtnSecession() {
        // reasonIds stays empty until the list has loaded, so taps before that, or after a failed
        // load, do nothing.
        if (reasonIds.size() == 0) return;
        // 退会フラグメントに遷移する
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();

        Bundle bundle = new Bundle();
        // For example, rows [["12","A"],["15","B"]] give reasonIds [12,15]; checking B sets
        // selectedIndex to 1, so reasonId 15 is sent.
        bundle.putInt("reasonId", reasonIds.get(selectedIndex));
        SecessionFragment fragment = new SecessionFragment();
        fragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.container, fragment);
        // The back stack entry lets SettingActivity.clickBtnBack pop back to this list instead of
        // leaving the activity.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * ラジオボタンを表示する
     * @param responseArray
     */
    private void populateRadioButtons(ArrayList<ArrayList<String>> responseArray) {
        // Clearing the list restarts the indexes at 0, so the ids of new buttons line up with the
        // list positions again.
        reasonIds.clear();
        for(int count = 0; count < responseArray.size(); count++) {
            ArrayList<String> responseRecord = responseArray.get(count);

            // Rows with no fields are skipped and take no index. A kept row must hold the id in
            // field 0 and the label in field 1, and Integer.valueOf throws if the id is not a
            // decimal integer.
            if(responseRecord.size() > 0) {
                // 退会理由のIDをリストに登録する
                reasonIds.add(Integer.valueOf(responseRecord.get(0)));

                // 退会理由のラジオボタンを作成する
                RadioButton radioButton = new RadioButton(getActivity());
                // Button ids are the positions in reasonIds 0, 1, 2 and so on; this is the value the
                // change listener stores.
                radioButton.setId(reasonIds.size() - 1);
                radioButton.setText(responseRecord.get(1));
                radioButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.MainColor));

                radioGroup.addView(radioButton);
            }
        }

        // Checking id 0 selects the first reason and fires the listener, so selectedIndex matches
        // the button shown as checked.
        radioGroup.check(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
