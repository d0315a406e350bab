/*
 * Shows one system message fetched from the server by the messageId argument, with its date and
 * text. Tapping the text opens the first web address found in it. onCreateView binds the views,
 * requests the message with the stored one-time key and fills the views in the Retrofit callback,
 * and failures go to MainActivity's error dialog. messageUrl is written by that callback and read
 * by clickMessage, so a tap before the reply arrives does nothing. onDestroyView releases the view
 * bindings, which is why the callback checks getView before touching any view.
 */
package jp.fenrenia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * システムメッセージ画面
 */
public class SystemChatFragment extends Fragment {

    public ApiService apiService;
    private String messageUrl;
    public static final String TAG = SystemChatFragment.class.getSimpleName();
    final Pattern urlPattern = Pattern.compile("(http://|https://){1}[\\w\\.\\-/:\\#\\?\\=\\&\\;\\%\\~\\+]+", Pattern.CASE_INSENSITIVE);
    @BindView(R.id.systemMessage)
    TextView systemMessage;
    @BindView(R.id.receiverDatetime)
    TextView receiverDatetime;
    private Unbinder unbinder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.system_chat_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        apiService = ((AppController) getActivity().getApplication()).getApiService();
        // 0 is both the default for a missing argument and the value treated as no message, so an
        // id of 0 always leads to the error dialog.
        int messageId = getArguments().getInt("messageId", 0);
        if (messageId != 0) {
            // messageId ログ表示
            AppLog.debug(TAG+".messageId", String.valueOf(messageId));
            AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
            // The one-time key is the value TutorialActivity stores in PREFS after first login.
            // The 3 and 0 after the id are passed through unchanged.
            apiService.getMessages(AppUtils.getPrefString(getActivity().getApplication(), "PREFS", "ONETIME_KEY"), messageId, 3, 0).enqueue(new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppLog.debug("onFailure", " Throwable "+t.toString());
                    // Only the activity is checked here. If the fragment is detached, the progress
                    // dialog is closed and nothing else happens.
                    if (getActivity() == null) {
                        AppUtils.dismissProgressDialog();
                        return;
                    }
                    ((MainActivity)getActivity()).showErrorDialog();
                }
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // The user may have left before the reply came: the views are unbound then.
                    if (getView() == null) {
                        AppUtils.dismissProgressDialog();
                        return;
                    }
                    if(response.isSuccessful()){
                        ArrayList<ArrayList<String>> msgList;
                        // parseRows splits the body into rows of cells, and only row 0 is read
                        // below.
                        msgList = AppUtils.parseRows(response.body());
                        if(msgList.size() != 0) {
                            // A first row of "FAILED" plus a message shows that message from the
                            // server. A "FAILED" row with no second cell never goes on to the display
                            // branch.
                            // It shows the error dialog.
                            if (msgList.get(0).get(0).equals("FAILED") && msgList.get(0).size() > 1) {
                                AppUtils.dismissProgressDialog();
                                AppUtils.showMessageDialog(getActivity(), R.string.dialogError,
                                        msgList.get(0).get(1), R.string.dialogOk);
                            } else if (msgList.get(0).get(0).equals("FAILED")) {
                                ((MainActivity)getActivity()).showErrorDialog();
                            } else {
                                // Row 0 must have at least five cells: index 4 is the date-time
                                // and index 3 is the message text.
                                String dateTimeStr = msgList.get(0).get(4); // yyyy/mm/dd hh:mm:ss
                                String[] dateAndTime = dateTimeStr.split(" ");
                                String[] dateStr = dateAndTime[0].split("/");
                                String[] timeStr = dateAndTime[1].split(":");
                                if(dateStr.length == 3 && timeStr.length == 3){
                                    // A value with month 03, day 05 and time 09:07:00 gives month
                                    // 3, day 5 and hour 9 as integers, with leading zeros dropped.
                                    // The minute stays the text "07" for the textMessageDate
                                    // format.
                                    receiverDatetime.setText(getString(R.string.textMessageDate, Integer.valueOf(dateStr[1]), Integer.valueOf(dateStr[2]), Integer.valueOf(timeStr[0]), timeStr[1]));
                                }else {
                                    // Fallback takes characters 5 to 15 of the raw value, which
                                    // for the yyyy/mm/dd hh:mm:ss layout is "mm/dd hh:mm".
                                    receiverDatetime.setText(msgList.get(0).get(4).substring(5, 16));
                                }
                                systemMessage.setText(msgList.get(0).get(3));
                                Matcher matcher = urlPattern.matcher(msgList.get(0).get(3));
                                // Only the first address is kept. With no match, messageUrl keeps
                                // whatever value it had before.
                                if(matcher.find()){
                                    messageUrl = matcher.group();
                                }
                                AppUtils.dismissProgressDialog();
                            }
                        }else{
                            ((MainActivity)getActivity()).showErrorDialog();
                        }
                    }else{
                        ((MainActivity)getActivity()).showErrorDialog();
                    }
                }
            });
        }else{
            ((MainActivity)getActivity()).showErrorDialog();
        }
        return view;
    }
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Nulls the bound views and removes their click listeners. After this, getView returns
        // null, which the check at the top of onResponse relies on.
        unbinder.unbind();
    }
    @Override
    public void onResume() {
        // Highlights the home tab each time this fragment comes back to the foreground. The host
        // activity must be a MainActivity.
        super.onResume();
        ((MainActivity)getActivity()).updateNavHighlight(R.id.btnNavHome);
    }
    @OnClick(R.id.btnBack) public void clickBtnBack() {
        // Returns to the previous entry on the parent fragment manager's back stack.
        getParentFragmentManager().popBackStack();
    }
    @OnClick(R.id.btnSetting) public void clickBtnSetting(){
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }
    @OnClick(R.id.systemMessage) public void clickMessage(){
        // Opens the address in whatever app handles ACTION_VIEW. It does nothing when no address
        // was found or the reply has not arrived.
        if(messageUrl != null && messageUrl.length() > 0) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(messageUrl)));
        }
    }
}
