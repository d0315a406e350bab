/*
 * Final step of account withdrawal, hosted in SettingActivity. It reads the chosen reason id from
 * the fragment arguments; the confirm button then sends the withdraw request with the stored
 * one-time key and that id. On a SUCCESS reply it sets the REGIST_CD preference to 1 and shows a
 * non-cancelable dialog, whose OK button returns to MainActivity and finishes the host. A FAILED
 * reply that carries a message shows that message, and every other outcome falls through to the
 * host's generic error dialog. The binding made in onCreateView is released in onDestroyView.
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

import androidx.fragment.app.Fragment;

import retrofit2.Call;
import retrofit2.Callback;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Response;

public class SecessionFragment extends Fragment  {

    private Unbinder unbinder;
    private Context context;
    public ApiService apiService;

    // 退会理由のID
    private int reasonId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.secession_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The API client is shared through the application object, which must be an AppController.
        apiService = ((AppController) getActivity().getApplication()).getApiService();
        // The application context stays usable after the fragment detaches, so the preference
        // reads and writes in the response callback still work when getActivity() returns null.
        context = getActivity().getApplicationContext();

        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleSecession);
        ((SettingActivity) getActivity()).showBackButton();

        // 退会理由を取得する
        reasonId = getArguments().getInt("reasonId", 0);
        // 0 is the default when the argument is missing; the error dialog is shown, but the view
        // is returned either way.
        if(reasonId == 0) {
            ((SettingActivity)getActivity()).showErrorDialog();
        }

        return view;
    }

    /**
     * 退会ボタンクリック
     */
    @OnClick(R.id.btnSecession)
    public void clickBtnSecession() {
        // ローディング表示
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

        // 退会APIをコールする。
        apiService.withdraw(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), reasonId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // parseResponse turns the body into a list of strings whose first entry is the
                // status. For example, ["FAILED", "msg"] shows "msg", and ["SUCCESS"] takes the
                // success branch. An empty list, a lone "FAILED", an unknown status or an HTTP
                // error all reach the generic error dialog below.
                if (response.isSuccessful()) {
                    // レコードをArrayListに変換
                    ArrayList<String> responseArray = AppUtils.parseResponse(response.body());
                    if (responseArray.size() != 0) {
                        if (responseArray.get(0).equals("FAILED") && responseArray.size() > 1) {
                            // Response Error
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, responseArray.get(1), R.string.dialogOk);
                            return;
                        } else if (responseArray.get(0).equals("SUCCESS")) {
                            // 退会成功
                            AppUtils.dismissProgressDialog();

                            // 会員登録フラグを変更する
                            AppUtils.putInt(context, "PREFS", "REGIST_CD", 1);
                            // When the reply arrives after the fragment has detached, no activity
                            // exists to build the dialog on, so the method stops here.
                            if (getActivity() == null) return;

                            // 退会完了ダイアログを表示
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(R.string.dialogMessage32)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // MainActivityに遷移して画面を閉じる
                                            Intent intent = new Intent(getActivity(), MainActivity.class)
                                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    })
                                    .show();
                            return;
                        }
                    }
                }

                // Response Error
                if (getActivity() == null) return;
                ((SettingActivity)getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // サーバー接続エラー
                AppLog.debug("onFailure", " Throwable " + t.toString());
                if (getActivity() == null) return;
                ((SettingActivity)getActivity()).showErrorDialog();
            }
        });
    }

    /**
     * 退会をやめるボタンクリック
     */
    @OnClick(R.id.btnCancelSecession)
    public void clickBtnCancelSecession() {
        // Cancelling finishes the whole host activity rather than popping back to the reason list.
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references and click listeners made by ButterKnife.bind, which are
        // invalid once the view is gone.
        unbinder.unbind();
    }
}
