package jp.fenrenia;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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

public class MailAddressFragment extends Fragment {

    private Unbinder unbinder;
    @BindView(R.id.mailAddress) EditText mailAddress;
    @BindView(R.id.password) EditText password;
    public ApiService apiService;
    private Context context;

    @OnFocusChange public void focusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.hideKeyboard(n(), view);
        }
    }

    @OnTouch public boolean touchBackground(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mailAddress.clearFocus();
            password.clearFocus();
        }
        return false;
    }

    @OnClick public void clickBtnSave() {
        mailAddress.clearFocus();
        password.clearFocus();
        if (mailAddress.getText().length() == 0 || password.getText().length() == 0) {
            AppUtils.showDialog(n(), R.string.dialogError, R.string.dialogMessage26, R.string.dialogOk);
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
                        if (result.get(0).equals("SUCCESS")) {
                            AppUtils.savePreference(context,"PREFS", "MAIL_ADDRESS", mailAddress.getText().toString());
                            AppUtils.savePreference(context,"PREFS", "PASSWORD", password.getText().toString());
                            AppUtils.hideProgress();
                            AppUtils.showDialog(n(), 0, R.string.dialogMessage27, R.string.dialogOk);
                            return;
                        }
                        if (result.get(0).equals("FAILED") && result.size() > 1) {
                            AppUtils.hideProgress();
                            AppUtils.showMessageDialog(n(), R.string.dialogError, result.get(1), R.string.dialogOk);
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
        apiService.registerMailAddress(AppUtils.loadPreference(context,"PREFS","ONETIME_KEY"), mailAddress.getText().toString(), password.getText().toString())
                .i(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate the layout
        View view = inflater.inflate(R.layout.mail_address_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        //initialization
        apiService = ((AppController) n().getApplication()).getApiService();

        // set header
        ((SettingActivity) n()).setHeaderTitle(R.string.titleMailAddress);
        ((SettingActivity) n()).showBackButton();

        // restore the saved mail address and password
        context = n().getApplicationContext();
        String savedMailAddress = AppUtils.loadPreference(context,"PREFS","MAIL_ADDRESS");
        String savedPassword = AppUtils.loadPreference(context,"PREFS","PASSWORD");
        if (savedMailAddress.length() > 0 && savedPassword.length() > 0) {
            mailAddress.setText(savedMailAddress);
            password.setText(savedPassword);
        }

        return view;
    }

    @Override
    public void y0() {
        super.y0();
        unbinder.unbind();
    }
}
