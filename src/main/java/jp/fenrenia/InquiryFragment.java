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

public class InquiryFragment extends Fragment {

    private Unbinder unbinder;
    private Context context;
    @BindView(R.id.message) EditText message;
    public ApiService apiService;

    @OnFocusChange public void focusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.hideKeyboard(n(), view);
        }
    }

    @OnTouch public boolean touchBackground(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            message.clearFocus();
        }
        return false;
    }

    @OnClick public void clickBtnSend() {
        if (message.getText().length() == 0) {
            AppUtils.showDialog(n(), R.string.dialogError, R.string.dialogMessage30, R.string.dialogOk);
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
                            message.getEditableText().clear();
                            AppUtils.hideProgress();
                            AppUtils.showDialog(n(), 0, R.string.dialogMessage11, R.string.dialogOk);
                        } else if (result.get(0).equals("FAILED")) {
                              if (result.size() > 1) {
                                AppUtils.hideProgress();
                                AppUtils.showMessageDialog(n(), R.string.dialogError, result.get(1), R.string.dialogOk);
                             }
                        }
                    } else {
                        ((SettingActivity)n()).showErrorDialog();
                    }
                } else {
                    ((SettingActivity)n()).showErrorDialog();
                }
            }

            @Override
            public void a(a_2<String> call, Throwable t) {
                AppLog.log("onFailure", " Throwable "+t.toString());
                ((SettingActivity)n()).showErrorDialog();
            }
        };
        apiService.sendInquiry(AppUtils.loadPreference(context,"PREFS","ONETIME_KEY"), message.getText().toString())
                .i(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate the layout
        View view = inflater.inflate(R.layout.inquiry_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // initialization
        apiService = ((AppController) n().getApplication()).getApiService();
        context = n().getApplicationContext();

        // set header
        ((SettingActivity) n()).setHeaderTitle(R.string.titleInquiry);
        ((SettingActivity) n()).showBackButton();

        return view;
    }

    @Override
    public void y0() {
        super.y0();
        unbinder.unbind();
    }
}
