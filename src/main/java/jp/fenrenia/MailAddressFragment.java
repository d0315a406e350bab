/*
 * Lets the user register a mail address and password with the server inside SettingActivity.
 * onCreateView binds the views, sets the header and fills both fields from the MAIL_ADDRESS and
 * PASSWORD preferences when both are stored. clickBtnSave clears focus, checks that both fields
 * are filled, and enqueues registerMailAddress with the ONETIME_KEY preference. On a SUCCESS reply
 * both values are written back to those preferences, so the next visit shows them again. Touching
 * the background or leaving a field hides the keyboard.
 */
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
import retrofit2.Call;
import retrofit2.Callback;

public class MailAddressFragment extends Fragment {

    private Unbinder unbinder;
    @BindView(R.id.mailAddress) EditText mailAddress;
    @BindView(R.id.password) EditText password;
    public ApiService apiService;
    private Context context;

    /**
     * One handler serves both fields; the keyboard is hidden whenever either field loses focus.
     */
    @OnFocusChange({R.id.mailAddress, R.id.password}) public void focusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.hideKeyboard(getActivity(), view);
        }
    }

    @OnTouch(R.id.rootLayout) public boolean touchBackground(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Both fields are cleared because either one may hold focus.
            mailAddress.clearFocus();
            password.clearFocus();
        }
        return false;
    }

    @OnClick(R.id.btnSave) public void clickBtnSave() {
        // Clearing focus first hides the keyboard through focusChange before any dialog appears.
        mailAddress.clearFocus();
        password.clearFocus();
        // Both fields must be non-empty; if either is empty, an error dialog is shown and nothing
        // is sent.
        if (mailAddress.getText().length() == 0 || password.getText().length() == 0) {
            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, R.string.dialogMessage26, R.string.dialogOk);
            return;
        }
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        final Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Skips the reply if the view was destroyed meanwhile, since the fields are null
                // after unbind.
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    String body = response.body();
                    ArrayList<String> result = AppUtils.parseResponse(body);
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS")) {
                            // The saved values are read from the fields when the reply arrives,
                            // not when the request was sent.
                            AppUtils.putString(context,"PREFS", "MAIL_ADDRESS", mailAddress.getText().toString());
                            AppUtils.putString(context,"PREFS", "PASSWORD", password.getText().toString());
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), 0, R.string.dialogMessage27, R.string.dialogOk);
                            return;
                        }
                        // A FAILED status shows the server text at index 1; a FAILED without it
                        // falls through to showErrorDialog.
                        if (result.get(0).equals("FAILED") && result.size() > 1) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }
                ((SettingActivity)getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable "+t.toString());
                // Only the activity is checked, since this path touches no views.
                if (getActivity() == null) return;
                ((SettingActivity)getActivity()).showErrorDialog();
            }
        };
        // Sends the same field values that passed the check above; the reply arrives later in the
        // callback.
        apiService.registerMailAddress(AppUtils.getPrefString(context,"PREFS","ONETIME_KEY"), mailAddress.getText().toString(), password.getText().toString())
                .enqueue(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate the layout
        View view = inflater.inflate(R.layout.mail_address_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        //initialization
        apiService = ((AppController) getActivity().getApplication()).getApiService();

        // set header
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleMailAddress);
        ((SettingActivity) getActivity()).showBackButton();

        // restore the saved mail address and password
        context = getActivity().getApplicationContext();
        // context is set just above, before it is first used, and each click path later depends on
        // it.
        String savedMailAddress = AppUtils.getPrefString(context,"PREFS","MAIL_ADDRESS");
        String savedPassword = AppUtils.getPrefString(context,"PREFS","PASSWORD");
        // Fields are filled only when both saved values are non-empty; otherwise they keep the
        // layout's contents.
        if (savedMailAddress.length() > 0 && savedPassword.length() > 0) {
            mailAddress.setText(savedMailAddress);
            password.setText(savedPassword);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls mailAddress and password and removes the listeners.
        unbinder.unbind();
    }
}
