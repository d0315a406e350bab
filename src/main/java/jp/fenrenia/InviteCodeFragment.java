package jp.fenrenia;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Response;
import s3.a_2;
import s3.b_2;

public class InviteCodeFragment extends Fragment {

    private Unbinder unbinder;
    private String inviteCodeValue = "";
    @BindView(R.id.scrollView) ScrollView scrollView;
    @BindView(R.id.editText) EditText editText;
    @BindView(R.id.inviteCaption) TextView inviteCaption;
    @BindView(R.id.inviteCode) TextView inviteCode;
    @BindView(R.id.inviteForm) LinearLayout inviteForm;
    @BindView(R.id.btnGetCoin) ImageView btnGetCoin;
    public ApiService apiService;
    private Context context;

    @OnTouch public boolean touchScrollView(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            editText.clearFocus();
        }
        return false;
    }

    @OnFocusChange public void focusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.hideKeyboard(n(), view);
        }
    }

    @OnClick public void clickInviteCode() {
        if (inviteCodeValue.length() > 0)
            AppUtils.copyToClipboard(n(), inviteCodeValue);
    }

    @OnClick public void clickBtnGetCoin() {
        final String code = editText.getText().toString();
        if (code.length() == 0) {
            AppUtils.showDialog(n(), R.string.dialogError, R.string.dialogMessage22, R.string.dialogOk);
            return;
        }
        AppUtils.showProgress(n(), U(R.string.sendingMessage));
        final b_2<String> callback = new b_2<String>() {
            @Override
            public void b(a_2<String> call, Response<String> response) {
                if (response.d()) {
                    String body = response.a();
                    ArrayList<String> result = AppUtils.parseList(body);
                    if (result.size() != 0) {
                        if (result.get(0).equals("FAILED") && result.size() > 1) {
                            editText.getEditableText().clear();
                            AppUtils.hideProgress();
                            AppUtils.showMessageDialog(n(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                        if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                            inviteForm.setVisibility(View.GONE);
                            AppUtils.hideProgress();
                            AppUtils.showMessageDialog(n(), 0, getString(R.string.dialogMessage23, result.get(1)), R.string.dialogOk);
                            return;
                        }
                    }
                }
                ((SettingActivity)n()).showErrorDialog();
            }

            @Override
            public void a(a_2<String> call, Throwable t) {
                AppLog.log("onFailure", " Throwable "+t.toString());
                ((SettingActivity)n()).showErrorDialog();
            }
        };
        apiService.submitInviteCode(AppUtils.loadPreference(context,"PREFS","ONETIME_KEY"), code)
                .i(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate the layout
        View view = inflater.inflate(R.layout.invite_code_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // initialization
        apiService = ((AppController) n().getApplication()).getApiService();
        context = n().getApplicationContext();

        // set header
        ((SettingActivity) n()).setHeaderTitle(R.string.titleInviteCode);
        ((SettingActivity) n()).showBackButton();

        // send api
        AppUtils.showProgress(n(), U(R.string.loadingMessage));
        final b_2<String> callback = new b_2<String>() {
            @Override
            public void b(a_2<String> call, Response<String> response) {
                if (response.d()) {
                    String body = response.a();
                    ArrayList<String> result = AppUtils.parseList(body);
                    if (result.size() != 0) {
                        if (result.get(0).equals("FAILED") && result.size() > 1) {
                            AppUtils.hideProgress();
                            AppUtils.showMessageDialog(n(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                        if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                            if (result.get(4).equals("0")) {
                                inviteForm.setVisibility(View.VISIBLE);
                                btnGetCoin.setVisibility(View.VISIBLE);
                            }
                            inviteCodeValue = result.get(1);
                            inviteCode.setText(inviteCodeValue);
                            inviteCaption.setText(getString(R.string.caption2, result.get(2), result.get(3)));
                            AppUtils.hideProgress();
                            return;
                        }
                    }
                }
                ((SettingActivity)n()).showErrorDialog();
            }

            @Override
            public void a(a_2<String> call, Throwable t) {
                AppLog.log("onFailure", " Throwable "+t.toString());
                ((SettingActivity)n()).showErrorDialog();
            }
        };

        apiService.getInviteCode(AppUtils.loadPreference(context,"PREFS","ONETIME_KEY"))
                .i(callback);

        return view;
    }

    @Override
    public void y0() {
        super.y0();
        unbinder.unbind();
    }
}
