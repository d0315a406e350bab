/*
 * Lets the user type an inquiry inside SettingActivity and send it to the server. onCreateView
 * inflates the layout, binds the views, takes the shared ApiService from AppController and sets
 * the activity header. clickBtnSend then enqueues sendInquiry with the stored ONETIME_KEY and the
 * message text, and the reply is handled asynchronously in a callback. A touch on the background
 * clears focus, and focusChange then hides the keyboard. onDestroyView unbinds the views, so the
 * callback checks getView() before it touches them.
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

public class InquiryFragment extends Fragment {

    private Unbinder unbinder;
    /**
     * Application context, set in onCreateView and used for preference reads when the request is
     * sent.
     */
    private Context context;
    @BindView(R.id.message) EditText message;
    public ApiService apiService;

    /**
     * Only losing focus matters here; gaining focus does nothing.
     */
    @OnFocusChange(R.id.message) public void focusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.hideKeyboard(getActivity(), view);
        }
    }

    @OnTouch(R.id.rootLayout) public boolean touchBackground(MotionEvent event) {
        int action = event.getAction();
        // ACTION_DOWN anywhere on rootLayout clears focus from message, which fires focusChange
        // and hides the keyboard.
        if (action == MotionEvent.ACTION_DOWN) {
            message.clearFocus();
        }
        // Returning false leaves the touch unconsumed, so child views still receive it.
        return false;
    }

    @OnClick(R.id.btnSend) public void clickBtnSend() {
        // An empty message is rejected locally with an error dialog, and no request is sent.
        if (message.getText().length() == 0) {
            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, R.string.dialogMessage30, R.string.dialogOk);
            return;
        }
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        final Callback<String> callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The view may be destroyed while the request is in flight; after unbind message
                // is null, so the reply is ignored.
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    String body = response.body();
                    // Index 0 of the parsed list is the status; on FAILED, index 1 is the text to
                    // show, so ["FAILED","text"] shows "text" while ["FAILED"] alone falls through
                    // to showErrorDialog.
                    ArrayList<String> result = AppUtils.parseResponse(body);
                    if (result.size() != 0) {
                        if (result.get(0).equals("SUCCESS")) {
                            // On success the typed text is cleared before the confirmation dialog
                            // appears.
                            message.getEditableText().clear();
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), 0, R.string.dialogMessage11, R.string.dialogOk);
                            return;
                        } else if (result.get(0).equals("FAILED")) {
                              if (result.size() > 1) {
                                AppUtils.dismissProgressDialog();
                                AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                                return;
                             }
                        }
                        ((SettingActivity)getActivity()).showErrorDialog();
                    } else {
                        ((SettingActivity)getActivity()).showErrorDialog();
                    }
                } else {
                    ((SettingActivity)getActivity()).showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable "+t.toString());
                // Only the activity is checked here because this path touches no views.
                if (getActivity() == null) return;
                ((SettingActivity)getActivity()).showErrorDialog();
            }
        };
        // The call runs asynchronously; the callback above runs later on its own.
        apiService.sendInquiry(AppUtils.getPrefString(context,"PREFS","ONETIME_KEY"), message.getText().toString())
                .enqueue(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate the layout
        View view = inflater.inflate(R.layout.inquiry_fragment, container, false);
        // Bound before any handler can use message; the Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // initialization
        apiService = ((AppController) getActivity().getApplication()).getApiService();
        context = getActivity().getApplicationContext();

        // set header
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleInquiry);
        ((SettingActivity) getActivity()).showBackButton();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears message and the listeners; any callback arriving later sees getView() as null.
        unbinder.unbind();
    }
}
