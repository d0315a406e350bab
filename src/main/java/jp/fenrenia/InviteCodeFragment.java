/*
 * Shows the user's own invite code inside SettingActivity and lets them submit another code.
 * onCreateView binds the views, sets the header and at once requests getInviteCode; the reply
 * fills inviteCode and inviteCaption and may reveal inviteForm and btnGetCoin. clickBtnGetCoin
 * checks the typed code and calls submitInviteCode, hiding the form on success. Both requests send
 * the ONETIME_KEY preference and read replies through parseResponse, with status at index 0 and
 * data from index 1. Any reply that is not recognised ends in showErrorDialog.
 */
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
import retrofit2.Call;
import retrofit2.Callback;

public class InviteCodeFragment extends Fragment {

    private Unbinder unbinder;
    /**
     * Stays empty until getInviteCode succeeds; clickInviteCode checks for this and copies nothing
     * before then.
     */
    private String inviteCodeValue = "";
    @BindView(R.id.scrollView) ScrollView scrollView;
    @BindView(R.id.editText) EditText editText;
    @BindView(R.id.inviteCaption) TextView inviteCaption;
    @BindView(R.id.inviteCode) TextView inviteCode;
    @BindView(R.id.inviteForm) LinearLayout inviteForm;
    @BindView(R.id.btnGetCoin) ImageView btnGetCoin;
    public ApiService apiService;
    private Context context;

    @OnTouch(R.id.scrollView) public boolean touchScrollView(MotionEvent event) {
        int action = event.getAction();
        // A touch on the scroll area clears focus from editText, so focusChange hides the
        // keyboard.
        if (action == MotionEvent.ACTION_DOWN) {
            editText.clearFocus();
        }
        // Returns false so the ScrollView still gets the touch and can scroll.
        return false;
    }

    @OnFocusChange(R.id.editText) public void focusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.hideKeyboard(getActivity(), view);
        }
    }

    @OnClick(R.id.inviteCode) public void clickInviteCode() {
        if (inviteCodeValue.length() > 0)
            AppUtils.copyToClipboard(getActivity(), inviteCodeValue);
    }

    @OnClick(R.id.btnGetCoin) public void clickBtnGetCoin() {
        final String code = editText.getText().toString();
        // An empty code is rejected locally and no request is sent.
        if (code.length() == 0) {
            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, R.string.dialogMessage22, R.string.dialogOk);
            return;
        }
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        final Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    String body = response.body();
                    ArrayList<String> result = AppUtils.parseResponse(body);
                    if (result.size() != 0) {
                        // A FAILED status also clears the typed code, then shows the server text
                        // from index 1.
                        if (result.get(0).equals("FAILED") && result.size() > 1) {
                            editText.getEditableText().clear();
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                        // On SUCCESS, index 1 is placed into dialogMessage23 and inviteForm is
                        // hidden, so the form cannot be sent a second time.
                        if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                            inviteForm.setVisibility(View.GONE);
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), 0, getString(R.string.dialogMessage23, result.get(1)), R.string.dialogOk);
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
        apiService.submitInviteCode(AppUtils.getPrefString(context,"PREFS","ONETIME_KEY"), code)
                .enqueue(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate the layout
        View view = inflater.inflate(R.layout.invite_code_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // initialization
        apiService = ((AppController) getActivity().getApplication()).getApiService();
        context = getActivity().getApplicationContext();

        // set header
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleInviteCode);
        ((SettingActivity) getActivity()).showBackButton();

        // send api
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
        final Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    String body = response.body();
                    ArrayList<String> result = AppUtils.parseResponse(body);
                    if (result.size() != 0) {
                        if (result.get(0).equals("FAILED") && result.size() > 1) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;
                        }
                        if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                            // A SUCCESS reply is read at indexes 1 to 4, so it needs at least five
                            // entries; for example ["SUCCESS","ABC","x","y","0"] shows code ABC, a
                            // caption built from x and y, and the form, since index 4 is "0". Any
                            // other value at index 4 leaves the form and button as the layout set
                            // them.
                            if (result.get(4).equals("0")) {
                                inviteForm.setVisibility(View.VISIBLE);
                                btnGetCoin.setVisibility(View.VISIBLE);
                            }
                            // Stored before it is displayed so clickInviteCode can copy exactly
                            // the shown code.
                            inviteCodeValue = result.get(1);
                            inviteCode.setText(inviteCodeValue);
                            // caption2 is formatted with indexes 2 and 3 as its two arguments.
                            inviteCaption.setText(getString(R.string.caption2, result.get(2), result.get(3)));
                            AppUtils.dismissProgressDialog();
                            return;
                        }
                    }
                }
                ((SettingActivity)getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable "+t.toString());
                if (getActivity() == null) return;
                ((SettingActivity)getActivity()).showErrorDialog();
            }
        };

        // Enqueued before the view is returned, so the reply may arrive after the view is gone;
        // the getView() check in onResponse handles that.
        apiService.getInviteCode(AppUtils.getPrefString(context,"PREFS","ONETIME_KEY"))
                .enqueue(callback);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields; callbacks that run after this return early.
        unbinder.unbind();
    }
}
