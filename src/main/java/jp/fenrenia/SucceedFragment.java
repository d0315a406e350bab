/*
 * Lets a user take over an existing account with an email address and password. On submit it sends
 * both, with the stored "ONETIME_KEY", to api.succeed. A "SUCCESS" reply replaces the stored UID,
 * ONETIME_KEY and REGIST_CD; after the user confirms, SplashActivity restarts so start-up runs
 * with that account. ButterKnife binds the views and handlers in onCreateView, and onDestroyView
 * releases them.
 */
package jp.fenrenia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SucceedFragment extends Fragment {
  @BindView(R.id.mailAddress)
  EditText mailAddress;
  @BindView(R.id.password)
  EditText password;
  private Context context;
  private Unbinder bindings;
  public ApiService api;

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater
            .inflate(R.layout.succeed_fragment, container, false);

    bindings = ButterKnife.bind(this, rootView);
    // The host is assumed to be SettingActivity; its header and back button are set here, and its
    // showErrorDialog is used for failures.
    AppController app = (AppController)getActivity().getApplication();
    api = app.getApiService();
    ((SettingActivity)(getActivity())).setHeaderTitle(R.string.titleSucceed);
    ((SettingActivity)(getActivity())).showBackButton();
    // The application context is used for every preference read and write, including those in
    // storeCredentials.
    context = getActivity().getApplicationContext();
    return rootView;
  }

  @OnClick(R.id.btnSubmit)
  public void clickBtnSubmit() {
    mailAddress.clearFocus();
    password.clearFocus();
    // Both fields must be non-empty; their format is not checked before sending.
    if (mailAddress.getText().length() == 0 || password.getText().length() == 0) {
      AppUtils.showMessageDialog(getActivity(), R.string.dialogError, R.string.dialogMessage26, R.string.dialogOk);
    } else {
      AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
      api.succeed(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
              mailAddress.getText().toString(),
              password.getText().toString()).enqueue(new Callback<String>() {
        @Override
        public void onFailure(Call<String> call, Throwable t) {
          AppLog.debug("onFailure", " Throwable " + t.toString());
          ((SettingActivity) getActivity()).showErrorDialog();
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
          if (response.isSuccessful()) {
            ArrayList<String> result = AppUtils.parseResponse(response.body());
            if (result.size() != 0) {
              if (result.get(0).equals("SUCCESS")) {
                storeCredentials(result);
                return;
              }
              // A "FAILED" reply carries a server message in token 1, which is shown as it is. Any
              // other reply falls through to the host's error dialog.
              if (result.get(0).equals("FAILED") && result.size() > 1) {
                AppUtils.dismissProgressDialog();
                AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                return;
              }
            }
          }
          ((SettingActivity) getActivity()).showErrorDialog();
        }
      });
    }
  }

  @OnFocusChange({R.id.mailAddress, R.id.password})
  public void focusChange(View v, boolean hasFocus) {
    // Hides the keyboard when either field loses focus.
    if (!hasFocus) AppUtils.hideKeyboard(getActivity(), v);
  }

  /**
   * A touch on the background clears focus from both fields, which hides the keyboard through
   * focusChange. Returning false leaves the touch unconsumed.
   */
  @OnTouch(R.id.rootLayout)
  public boolean touchBackground(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      mailAddress.clearFocus();
      password.clearFocus();
    }
    return false;
  }

  /**
   * Expects at least four tokens: the uid, a new one-time key and a flag. Flag "1" stores
   * REGIST_CD 2 and any other value stores 1, the same mapping SplashActivity uses for restored
   * accounts.
   */
  private void storeCredentials(ArrayList<String> result) {
    AppUtils.putString(context, "PREFS", "UID", result.get(1));
    AppUtils.putString(context, "PREFS", "ONETIME_KEY", result.get(2));
    if (result.get(3).equals("1")) {
      AppUtils.putInt(context, "PREFS", "REGIST_CD", 2);
    } else {
      AppUtils.putInt(context, "PREFS", "REGIST_CD", 1);
    }

    AppUtils.dismissProgressDialog();

    new AlertDialog.Builder(getActivity())
            .setMessage(R.string.dialogMessage33)
            .setCancelable(false)
            .setPositiveButton(R.string.dialogOk,new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                // Restarts SplashActivity with NEW_TASK and CLEAR_TOP, so it reads the new UID
                // from preferences.
                startActivity(new Intent(getActivity(), SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP));
                getActivity().finish();
              }
            }).show();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the bindings made in onCreateView, so no views are held after the view is gone.
    bindings.unbind();
  }

}
