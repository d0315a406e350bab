/*
 * Shows one conversation with a partner and lets the user send text with an optional image or
 * video, favorite, report or block the partner, and pay points to lift a limit. Each onResume
 * starts a chained load: loadChatInfo fetches the message count, loadUserId runs when no partner
 * ID was passed, loadUserInfo fills the header and flags, and only then loadMessages fetches page
 * pageIndex, which appendMessages prepends to messages. That list is shared with ListAdapter,
 * which draws each entry as an incoming row, an outgoing row, or a load-more row that raises
 * pageIndex and fetches the next page. Every server reply is a string that AppUtils parses into
 * fields whose first field is checked for SUCCESS or FAILED.
 */
package jp.fenrenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * チャット画面
 */

public class ChatFragment extends Fragment {
    private Unbinder mUnbinder;
    /**
     * Prefix for the debug log lines in onCreateView, onActivityResult and appendMessages'
     * neighbours.
     */
    public static final String TAG = ChatFragment.class.getSimpleName();
    /**
     * Send modes of postMessage, also given as getUserInfo's mode and as ProfileFragment's
     * messageSendCd: SEND_MODE_RANDOM replies in a random conversation, SEND_MODE_INDIVIDUAL sends
     * an individual message. MESSAGE_RANDOM is the messageTypeCd of a random conversation: it
     * skips the point check on send and also disables the limit button.
     */
    private static final int SEND_MODE_RANDOM = 0;
    private static final int SEND_MODE_INDIVIDUAL = 1;
    private static final int MESSAGE_RANDOM = 1;
    /**
     * NEED_POINT and RELEASE_LIMIT_POINT are passed as getPoint's second argument, by the send
     * button and the limit button respectively.
     */
    private static final int NEED_POINT = 9;
    private static final int RELEASE_LIMIT_POINT = 14;
    /**
     * Rows per server page. appendMessages compares totalMessageCount with (pageIndex + 1) * 50 to
     * decide whether to add a load-more row, and scrolls to position 50 + 1 after prepending a
     * later page.
     */
    private static final int PAGE_MESSAGE_COUNT = 50;
    /**
     * Indexes into R.array.reportItems as picked in clickBtnBlock's choice list; an index matching
     * neither constant makes the OK button close the list with no request.
     */
    private static final int REPORT_VIOLATION = 0;
    private static final int REPORT_BLOCK = 1;

    /**
     * Bound in onCreateView and released by mUnbinder in onDestroyView, which is why several
     * network callbacks check getView() before touching them.
     */
    @BindView(R.id.headerTitle) TextView headerTitle;
    @BindView(R.id.btnFavorite) ImageView btnFavorite;
    @BindView(R.id.btnLimit) ImageView btnLimit;
    @BindView(R.id.btnAttachment) ImageView btnAttachment;
    /**
     * The send box. Local ChatMessage variables named message in appendMessages and getView shadow
     * this field; sendMessage and clickBtnSendMessage use the field itself.
     */
    @BindView(R.id.message) EditText message;
    @BindView(R.id.chatList) ListView chatList;
    @BindView(R.id.inputForm) LinearLayout inputForm;

    /**
     * Taken from the application object in onCreateView. Every request in this class goes through
     * it and passes the ONETIME_KEY preference as its first argument.
     */
    public ApiService apiService;
    /**
     * From the fragment arguments; 0 means none was given, and onCreateView then shows an error
     * and returns before the adapter is created.
     */
    private int messageId;
    /**
     * The messageTypeCd argument. Compared with MESSAGE_RANDOM to pick the send mode, skip the
     * point check and turn the limit button off.
     */
    private int messageType;
    /**
     * Field 3 of the loadUserInfo reply. An empty value makes incoming rows show a gender
     * placeholder instead of loading an image.
     */
    private String partnerThumbnailUrl = "";
    /**
     * Becomes true when any loaded row has field 7 equal to 1, together with hiding inputForm;
     * passed on to ProfileFragment as an argument.
     */
    private boolean hideInputForm = false;
    /**
     * Application context from onCreateView, used only for reading preferences.
     */
    private Context context;
    /**
     * Saved from onCreateView so ListAdapter.getView can inflate rows.
     */
    private LayoutInflater layoutInflater;
    protected ChatFragment.ListAdapter chatAdapter;
    /**
     * The list the adapter is built on. Each fetched row is inserted at index 0, so rows sit in
     * reverse of server order, with a load-more entry at index 0 while more pages remain.
     */
    protected ArrayList<ChatFragment.ChatMessage> messages = new ArrayList<>();
    /**
     * The activity's fragment manager, used by clickBtnProfile to swap in ProfileFragment.
     */
    private FragmentManager fragmentManager;
    /**
     * Point amount from the limit button's getPoint reply; shown in the confirm dialog and then
     * sent by requestLimitRelease.
     */
    private int pointCount = 0;
    /**
     * Set from the getPoint result before a point-checked send. The MESSAGE_RANDOM path sends
     * whatever value is left from an earlier check.
     */
    private int messagePoint = 0;
    /**
     * Index chosen in the attachment dialog: 0 means image and anything else video. It sets the
     * picker's MIME type and which multipart field sendMessage fills, and is kept as the
     * preselected item next time.
     */
    private int attachmentType = 0;
    /**
     * File path from the picker; empty means no attachment. Cleared each time the attachment
     * dialog opens and after a successful send.
     */
    private String attachmentPath = "";
    /**
     * Blocks a second send while one is in flight. Each failure exit of the point check and both
     * of sendMessage's callbacks set it back to false.
     */
    private boolean sending = false;
    /**
     * Set by loadUserInfo field 4 or a successful requestFavorite; once true, the favorite button
     * does nothing.
     */
    private boolean favorited = false;
    /**
     * Set by loadUserInfo field 5, by any MESSAGE_RANDOM conversation, or by a successful
     * requestLimitRelease; once true, the limit button does nothing.
     */
    private boolean limitReleased = false;
    /**
     * Chooses clickBtnBlock's dialog: true offers a direct block confirm instead of the report
     * list. Set by loadUserInfo field 6 or a successful requestReport.
     */
    private boolean blocked = false;
    /**
     * Field 2 of the loadUserInfo reply; 1 selects the female placeholder thumbnail, any other
     * value the male one.
     */
    private int partnerGender;
    /**
     * Partner ID from the arguments; 0 means unknown, and loadChatInfo then resolves it through
     * loadUserId before loadUserInfo runs.
     */
    private int userId = 0;
    /**
     * From getMessageCount; appendMessages uses it to decide whether another page exists.
     */
    private int totalMessageCount = 0;
    /**
     * 0 is the first page. The load-more row increments it and onResume resets it.
     */
    private int pageIndex = 0;
    /**
     * Reset to REPORT_VIOLATION every time the report list opens, then updated by the list's
     * choice listener.
     */
    private int selectedReportItem = 0;

    /**
     * Clearing attachmentPath and the icon first means cancelling the dialog or the picker leaves
     * the message with no attachment. OK launches a pick intent with request code 0, which
     * onActivityResult matches.
     */
    @OnClick(R.id.btnAttachment)
    public void clickBtnAttachment() {
        attachmentPath = "";
        btnAttachment.setImageResource(R.drawable.btn_clip);

        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(R.array.selectAttachment, attachmentType, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        attachmentType = which;
                    }
                })
                .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setType(attachmentType == 0 ? "image/*" : "video/*");
                        intent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(intent, 0);
                    }
                })
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    /**
     * Pops the last back-stack entry of the manager that holds this fragment.
     */
    @OnClick(R.id.btnBack)
    public void clickBtnBack() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Two paths share one builder variable: a partner already marked blocked gets a single yes/no
     * that calls requestBlock; otherwise a report list opens with the violation item preselected,
     * and OK opens a second confirm for the chosen item. Both dialogs are non-cancelable, so only
     * their buttons close them.
     */
    @OnClick(R.id.btnBlock)
    public void clickBtnBlock() {
        AlertDialog.Builder builder;
        int negativeText;

        if (blocked) {
            builder = new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.dialogMessage39))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestBlock();
                        }
                    });
            negativeText = R.string.dialogNo;
        } else {
            selectedReportItem = REPORT_VIOLATION;

            builder = new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setSingleChoiceItems(R.array.reportItems, selectedReportItem, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            selectedReportItem = which;
                        }
                    })
                    .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AlertDialog.Builder builder2;

                            switch (selectedReportItem) {
                                // REPORT_VIOLATION goes through requestReport, which calls
                                // reportUser and marks the partner blocked on success.
                                case REPORT_VIOLATION:
                                    builder2 = new AlertDialog.Builder(getActivity())
                                            .setMessage(getString(R.string.dialogMessage7))
                                            .setCancelable(false)
                                            .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    requestReport();
                                                }
                                            });
                                    break;
                                // Same confirm and request as the already-blocked path above.
                                case REPORT_BLOCK:
                                    builder2 = new AlertDialog.Builder(getActivity())
                                            .setMessage(getString(R.string.dialogMessage39))
                                            .setCancelable(false)
                                            .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    requestBlock();
                                                }
                                            });
                                    break;

                                // Any index other than the two constants closes the list without a
                                // second dialog.
                                default:
                                    return;
                            }

                            builder2.setNegativeButton(getString(R.string.dialogNo), null)
                                    .show();
                        }
                    });
            negativeText = R.string.dialogCancel;
        }
        // Added after the branch so both dialogs share it; the label is No on the block confirm
        // and Cancel on the report list.
        builder.setNegativeButton(getString(negativeText), null)
                .show();
    }

    /**
     * Ignored once favorited; otherwise confirms and calls requestFavorite, which sets the flag on
     * success.
     */
    @OnClick(R.id.btnFavorite)
    public void clickBtnFavorite() {
        if (favorited) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.dialogMessage5))
                .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestFavorite();
                    }
                });
        builder.setNegativeButton(getString(R.string.dialogNo), null)
                .show();
    }

    /**
     * Ignored once limitReleased. Asks the server for the cost with RELEASE_LIMIT_POINT, shows the
     * amount in a confirm dialog, and only a yes calls requestLimitRelease, which sends that
     * amount back.
     */
    @OnClick(R.id.btnLimit)
    public void clickBtnLimit() {
        if (limitReleased) return;

        Call<String> req = apiService.getPoint(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), RELEASE_LIMIT_POINT, userId);
        req.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                // getActivity() is null once the fragment is detached; the MainActivity cast below
                // would fail then, so only the progress dialog is dismissed.
                if (getActivity() == null) {
                    AppUtils.dismissProgressDialog();
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The user may have left before the reply came: the views are unbound then.
                if (getView() == null) {
                    AppUtils.dismissProgressDialog();
                    return;
                }
                if (response.isSuccessful()) {
                    String responseBody = response.body();
                    ArrayList<String> result = AppUtils.parseResponse(responseBody);
                    // Reply shape used throughout: the first field is SUCCESS or FAILED, the
                    // second holds the value or the server's message. An empty parse, or a first
                    // field with no second, falls to the shared error dialog.
                    if (result.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else {
                        if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                            AppUtils.dismissProgressDialog();
                            // Stored in a field so the dialog's yes handler can send the same
                            // amount through requestLimitRelease.
                            pointCount = Integer.valueOf(result.get(1));

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                    .setMessage(getString(R.string.dialogMessage3, pointCount))
                                    .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestLimitRelease();
                                        }
                                    });
                            builder.setNegativeButton(getString(R.string.dialogNo), null)
                                    .show();
                        } else if (result.get(0).equals("FAILED") && result.size() > 1) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                        } else {
                            ((MainActivity) getActivity()).showErrorDialog();
                        }
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }
        });
    }

    /**
     * Opens settings as a separate activity, leaving this fragment in place.
     */
    @OnClick(R.id.btnSetting)
    public void clickBtnSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    /**
     * A REGIST_CD preference of 1 shows the registration prompt instead of opening the profile.
     */
    @OnClick(R.id.btnProfile)
    public void clickBtnProfile() {
        if (AppUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 1) {
            ((MainActivity) getActivity()).showProfileRegistDialog();
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment f = new ProfileFragment();
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        // Carries the hide-input state and the send mode so ProfileFragment can match this
        // conversation.
        args.putBoolean("hideInputForm", hideInputForm);
        // Same mapping as the getUserInfo call: SEND_MODE_RANDOM for MESSAGE_RANDOM,
        // SEND_MODE_INDIVIDUAL otherwise.
        args.putInt("messageSendCd", messageType == MESSAGE_RANDOM ? SEND_MODE_RANDOM : SEND_MODE_INDIVIDUAL);
        args.putString("from", "Chat");
        f.setArguments(args);

        // Replace plus addToBackStack lets back return here, and onResume then reloads the
        // conversation from page 0.
        transaction.replace(R.id.container, f);

        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The keyboard is hidden before the guards, so even a rejected tap closes it. Empty text shows
     * an error without setting sending.
     */
    @OnClick(R.id.btnSendMessage)
    public void clickBtnSendMessage(View view) {
        AppUtils.hideKeyboard(getActivity(), view);
        if (sending) return;
        if (message.getText().length() == 0) {
            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, R.string.dialogMessage10, R.string.dialogOk);
            return;
        }
        // Set before any request, so a second tap during the point check or the upload returns at
        // the guard above.
        sending = true;
        // MESSAGE_RANDOM chats send at once in SEND_MODE_RANDOM, with no point check and no
        // progress dialog. Other types must pass the check first and then send in
        // SEND_MODE_INDIVIDUAL.
        if (messageType == MESSAGE_RANDOM) {
            sendMessage(SEND_MODE_RANDOM);
        } else {
            // check the points needed before sending
            AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
            Call<String> req = apiService.getPoint(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), NEED_POINT, userId);
            req.enqueue(new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppLog.debug("onFailure", " Throwable " + t.toString());
                    sending = false;
                    ((MainActivity) getActivity()).showErrorDialog();
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        String responseBody = response.body();
                        ArrayList<String> result = AppUtils.parseResponse(responseBody);
                        if (result.size() == 0) {
                            sending = false;
                            ((MainActivity) getActivity()).showErrorDialog();
                        } else {
                            if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                                // The second field becomes the message point sent along with the
                                // message.
                                messagePoint = Integer.valueOf(result.get(1));
                                // sending stays true here: sendMessage's callbacks reset it, and
                                // the progress dialog opened above stays up until that reply.
                                sendMessage(SEND_MODE_INDIVIDUAL);
                            } else if (result.get(0).equals("FAILED") && result.size() > 1) {
                                sending = false;
                                AppUtils.dismissProgressDialog();
                                AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            } else {
                                sending = false;
                                ((MainActivity) getActivity()).showErrorDialog();
                            }
                        }
                    } else {
                        sending = false;
                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                }
            });
        }
    }

    /**
     * Hides the keyboard when the send box loses focus, which touchChatList triggers by clearing
     * focus.
     */
    @OnFocusChange(R.id.message)
    public void focusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.hideKeyboard(getActivity(), view);
        }
    }

    /**
     * Only request code 0 from the attachment picker is handled. FilePathResolver turns the picked
     * URI into a file path; when it gives none, attachmentPath stays empty and the clip icon stays
     * off, so the message goes out without a file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.debug(TAG + ".onActivityResult");
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 0 && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                AppLog.debug("uri", uri.toString());
                FilePathResolver resolver = new FilePathResolver(getActivity(), uri);
                String path = resolver.getPath();
                if (!TextUtils.isEmpty(path)) {
                    attachmentPath = path;
                    btnAttachment.setImageResource(R.drawable.btn_clip_on);
                }
                AppLog.debug("mAttachmentPath", attachmentPath);
            }
        }
    }

    /**
     * Clears the send box focus on the first touch of a gesture; returning false leaves the event
     * to the list, so scrolling still works.
     */
    @OnTouch(R.id.chatList)
    public boolean touchChatList(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            message.clearFocus();
        }
        return false;
    }

    /**
     * Loading is left to onResume; this only binds views, reads the arguments and attaches the
     * adapter. With messageId 0 it shows an error and returns before the adapter exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment, container, false);

        this.mUnbinder = ButterKnife.bind(this, view);

        apiService = ((AppController) getActivity().getApplication()).getApiService();
        fragmentManager = getActivity().getSupportFragmentManager();
        context = getActivity().getApplicationContext();
        layoutInflater = inflater;

        messageId = getArguments().getInt("messageId", 0);
        if (messageId == 0) {
            ((MainActivity) getActivity()).showErrorDialog();
            return view;
        }

        messageType = getArguments().getInt("messageTypeCd", 0);
        userId = getArguments().getInt("userId", 0);

        AppLog.debug(TAG + ".messageId", String.valueOf(messageId));

        // ArrayAdapter keeps this same list object, so getItem reads what appendMessages writes.
        messages = new ArrayList<>();
        chatAdapter = new ChatFragment.ListAdapter(getActivity(), R.layout.chat_list_item, messages);

        chatList.setAdapter(chatAdapter);

        return view;
    }

    /**
     * Every resume restarts from page 0 with an empty list, so returning from another screen
     * reloads the whole conversation through loadChatInfo.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).updateNavHighlight(R.id.btnNavHome);

        pageIndex = 0;
        messages.clear();
        loadChatInfo();
    }

    /**
     * Releases the view bindings; later callbacks that check getView() see null and only dismiss
     * the progress dialog.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        this.mUnbinder.unbind();
    }

    /**
     * Turns parsed rows into ChatMessage entries and prepends them. Fields read per row: 2
     * incoming flag, 3 text, 4 timestamp, 5 image URL, 6 movie URL, 7 hide-input flag, 8 billing
     * flag. Rows with no fields add nothing.
     */
    private void appendMessages(ArrayList<ArrayList<String>> records) {
        ChatFragment.ChatMessage message;
        String dateTime;
        String dates, times;
        int size = records.size();
        AppLog.debug("size", String.valueOf(size));
        // drop the previous "load more" row before prepending older messages
        if (pageIndex > 0) messages.remove(0);
        for (int i = 0; i < size; i++) {
            ArrayList<String> row = records.get(i);
            if (row.size() > 0) {
                message = new ChatFragment.ChatMessage();
                // Field 2 equal to 1 marks an incoming message; any other value is drawn as sent
                // by the user.
                if (row.get(2).equals("1")) message.isIncoming = true;
                message.text = row.get(3);
                String[] dateAndTime = row.get(4).split(" ");
                dates = dateAndTime[0];
                times = dateAndTime[1];
                String[] dateParts = dates.split("/");
                String[] timeParts = times.split(":");
                // For a value shaped yyyy/MM/dd HH:mm:ss, month, day and hour are parsed to int,
                // so leading zeros drop, while the minute string keeps its two digits. Any other
                // shape falls back to characters 5 through 15 of the raw value.
                if (dateParts.length == 3 && timeParts.length == 3) {
                    dateTime = getString(R.string.textMessageDate, Integer.valueOf(dateParts[1]), Integer.valueOf(dateParts[2]), Integer.valueOf(timeParts[0]), timeParts[1]);
                } else {
                    dateTime = row.get(4).substring(5, 16);
                }

                message.dateTime = dateTime;
                message.imageUrl = row.get(5);
                message.movieUrl = row.get(6);
                // One flagged row is enough; nothing in this class shows the form again or resets
                // hideInputForm.
                if (row.get(7).equals("1")) {
                    inputForm.setVisibility(View.GONE);
                    hideInputForm = true;
                }
                if (row.get(8).equals("1")) {
                    message.billingRequired = true;
                }
                // Inserting at 0 each time reverses the batch: the last record ends up first.
                messages.add(0, message);
            }
        }

        // Example: totalMessageCount 120 on page 0 gives 120 > 50, so a load-more row is added; on
        // page 2, 120 > 150 is false and none is added.
        if (totalMessageCount > ((pageIndex + 1) * PAGE_MESSAGE_COUNT)) {
            message = new ChatFragment.ChatMessage();
            message.isLoadMore = true;
            messages.add(0, message);
        }
        // After a later page with a full 50 rows plus a load-more row, position 51 is the first
        // row shown before the load, keeping the view in place; on page 0 it scrolls to the last
        // entry.
        chatList.setSelection((pageIndex > 0) ? PAGE_MESSAGE_COUNT + 1 : messages.size() - 1);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a multipart request: key, partner ID, send mode, messagePoint and the text as
     * plain-text parts, plus at most one file part chosen by attachmentType. The fifth postMessage
     * argument is passed as null.
     */
    private void sendMessage(int sendMode) {
        RequestBody oneTimeKey = RequestBody.create(MediaType.parse("text/plain"), AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"));
        RequestBody targetId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userId));
        RequestBody mode = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(sendMode));
        RequestBody point = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(messagePoint));
        // Uri.encode percent-escapes the text before it is sent.
        RequestBody text = RequestBody.create(MediaType.parse("text/plain"), Uri.encode(message.getText().toString()));
        MultipartBody.Part picturePart = null;
        MultipartBody.Part moviePart = null;

        if (attachmentPath.length() > 0) {
            File file = new File(attachmentPath);
            if (attachmentType == 0) {
                RequestBody image = RequestBody.create(MediaType.parse("image/*"), file);
                picturePart = MultipartBody.Part.createFormData("picture", file.getName(), image);
            } else {
                RequestBody movie = RequestBody.create(MediaType.parse("video/*"), file);
                moviePart = MultipartBody.Part.createFormData("movie", file.getName(), movie);
            }
        }

        Call<String> req = apiService.postMessage(oneTimeKey, targetId, mode, point, null, text, picturePart, moviePart);

        req.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                sending = false;
                if (getActivity() == null) {
                    AppUtils.dismissProgressDialog();
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Cleared first, so even the early return below allows another send.
                sending = false;
                // The user may have left before the reply came: the views are unbound then.
                if (getView() == null) {
                    AppUtils.dismissProgressDialog();
                    return;
                }
                if (response.isSuccessful()) {
                    String responseBody = response.body();
                    ArrayList<String> result = AppUtils.parseResponse(responseBody);
                    if (result.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else {
                        // On SUCCESS the attachment, send box and list are reset and page 0 is
                        // reloaded so the new message appears. Branch order matters: the GERROR
                        // test opens the point-shortage dialog, and the one-field test comes
                        // before the plain FAILED branch so result.get(1) only runs when a second
                        // field exists.
                        if (result.get(0).equals("SUCCESS")) {
                            if (attachmentPath.length() > 0) {
                                attachmentPath = "";
                                btnAttachment.setImageResource(R.drawable.btn_clip);
                            }
                            message.getEditableText().clear();
                            messages.clear();
                            pageIndex = 0;
                            loadMessages();
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), 0, R.string.dialogMessage11, R.string.dialogOk);
                        } else if (result.get(0).equals("FAILED") && result.size() > 2 && result.get(2).equals("GERROR")) {
                            ((MainActivity) getActivity()).showPointErrorDialog(false);
                        } else if (result.size() == 1) {
                            ((MainActivity) getActivity()).showErrorDialog();
                        } else if (result.get(0).equals("FAILED")) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                        } else {
                            ((MainActivity) getActivity()).showErrorDialog();
                        }
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }
        });
    }

    /**
     * Fetches page pageIndex of this conversation and parses it into rows. A first row starting
     * with FAILED and carrying a message shows that message; anything else goes to appendMessages,
     * which relies on pageIndex still naming the page requested.
     */
    private void loadMessages() {
        Call<String> req = apiService.getMessages(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), messageId, messageType, pageIndex);

        req.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                if (getActivity() == null) {
                    AppUtils.dismissProgressDialog();
                    return;
                }
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The user may have left before the reply came: the views are unbound then.
                if (getView() == null) {
                    AppUtils.dismissProgressDialog();
                    return;
                }
                if (response.isSuccessful()) {
                    String responseBody = response.body();
                    ArrayList<ArrayList<String>> records = AppUtils.parseRows(responseBody);
                    if (records.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else {
                        if (records.get(0).get(0).equals("FAILED") && records.get(0).size() > 1) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, records.get(0).get(1), R.string.dialogOk);
                        } else {
                            appendMessages(records);
                            AppUtils.dismissProgressDialog();
                        }
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }
        });
    }

    /**
     * First step of the load chain started by onResume. The progress dialog opened here is
     * dismissed when loadMessages' reply arrives or by a FAILED branch along the chain.
     */
    private void loadChatInfo() {
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

        Call<String> req = apiService.getMessageCount(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), messageId, messageType);

        req.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String responseBody = response.body();
                    ArrayList<String> result = AppUtils.parseResponse(responseBody);
                    if (result.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else {
                        if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                            totalMessageCount = Integer.valueOf(result.get(1));
                            // A zero count shows the error dialog, but the chain still continues
                            // below.
                            if (totalMessageCount == 0) {
                                ((MainActivity) getActivity()).showErrorDialog();
                            }
                            // A partner ID of 0 from the arguments is first resolved from the
                            // conversation through loadUserId.
                            if (userId == 0) {
                                loadUserId();
                            } else {
                                loadUserInfo();
                            }
                        } else if (result.get(0).equals("FAILED") && result.size() > 1) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                        } else {
                            ((MainActivity) getActivity()).showErrorDialog();
                        }
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }
        });
    }

    /**
     * The third argument is SEND_MODE_RANDOM for MESSAGE_RANDOM and SEND_MODE_INDIVIDUAL
     * otherwise. Result fields are 1 nickname, 2 gender, 3 thumbnail URL, 4 favorited, 5 limit
     * released, 6 blocked.
     */
    private void loadUserInfo() {
        Call<String> req = apiService.getUserInfo(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), userId, messageType == MESSAGE_RANDOM ? SEND_MODE_RANDOM : SEND_MODE_INDIVIDUAL);
        req.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String responseBody = response.body();
                    ArrayList<String> result = AppUtils.parseResponse(responseBody);
                    if (result.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else {
                        if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                            // The two-argument Html.fromHtml exists from API 24; older devices use
                            // the one-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                headerTitle.setText(Html.fromHtml(getString(R.string.nickName, result.get(1)), Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                headerTitle.setText(Html.fromHtml(getString(R.string.nickName, result.get(1))));
                            }
                            // Stored before loadMessages is called, so rows drawn from its reply
                            // already use this thumbnail and gender.
                            partnerThumbnailUrl = result.get(3);
                            partnerGender = Integer.valueOf(result.get(2));
                            loadMessages();
                            if (result.get(4).equals("1")) {
                                favorited = true;
                                btnFavorite.setImageResource(R.drawable.menu_favorite_off);
                            }
                            if (result.get(5).equals("1")) {
                                limitReleased = true;
                                btnLimit.setImageResource(R.drawable.menu_limit_off);
                            } else if (messageType == MESSAGE_RANDOM) {
                                limitReleased = true;
                                btnLimit.setImageResource(R.drawable.menu_limit_off);
                            }
                            if (result.get(6).equals("1")) {
                                blocked = true;
                            }
                        } else if (result.get(0).equals("FAILED") && result.size() > 1) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                        } else {
                            ((MainActivity) getActivity()).showErrorDialog();
                        }
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }
        });
    }

    /**
     * Resolves the partner ID from messageId and the type, keeps it in userId so a later onResume
     * on the same view skips this step, then continues with loadUserInfo.
     */
    private void loadUserId() {
        Call<String> req = apiService.getPartnerId(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), messageId, messageType);
        req.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String responseBody = response.body();
                    ArrayList<String> result = AppUtils.parseResponse(responseBody);
                    if (result.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else {
                        if (result.get(0).equals("SUCCESS") && result.size() > 1) {
                            userId = Integer.valueOf(result.get(1));
                            loadUserInfo();
                        } else if (result.get(0).equals("FAILED") && result.size() > 1) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                        } else {
                            ((MainActivity) getActivity()).showErrorDialog();
                        }
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }
        });
    }

    /**
     * On SUCCESS marks favorited and swaps the icon, so clickBtnFavorite ignores further taps.
     * Here and in the request methods below, the one-field test precedes FAILED so result.get(1)
     * only runs when a second field exists.
     */
    private void requestFavorite() {
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        Call<String> req = apiService.addFavorite(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), userId);
        req.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String responseBody = response.body();
                    ArrayList<String> result = AppUtils.parseResponse(responseBody);
                    if (result.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else {
                        if (result.get(0).equals("SUCCESS")) {
                            AppUtils.dismissProgressDialog();
                            favorited = true;
                            btnFavorite.setImageResource(R.drawable.menu_favorite_off);
                            AppUtils.showMessageDialog(getActivity(), 0, R.string.dialogMessage6, R.string.dialogOk);
                        } else if (result.size() == 1) {
                            ((MainActivity) getActivity()).showErrorDialog();
                        } else if (result.get(0).equals("FAILED")) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                        } else {
                            ((MainActivity) getActivity()).showErrorDialog();
                        }
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }
        });
    }

    /**
     * On SUCCESS, the OK button of a non-cancelable dialog calls MainActivity.showFragment with
     * Chat, handing navigation to the activity.
     */
    private void requestBlock() {
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        Call<String> req = apiService.blockUser(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), userId);
        req.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String responseBody = response.body();
                    ArrayList<String> result = AppUtils.parseResponse(responseBody);
                    if (result.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else {
                        if (result.get(0).equals("SUCCESS")) {
                            AppUtils.dismissProgressDialog();
                            new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.dialogMessage40)
                                .setCancelable(false)
                                .setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        MainActivity.showFragment("Chat");
                                    }
                                })
                                .show();
                        } else if (result.size() == 1) {
                            ((MainActivity) getActivity()).showErrorDialog();
                        } else if (result.get(0).equals("FAILED")) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                        } else {
                            ((MainActivity) getActivity()).showErrorDialog();
                        }
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }
        });
    }

    /**
     * A successful report also sets blocked, so the next tap on the block button offers the direct
     * block confirm instead of the report list.
     */
    private void requestReport() {
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        Call<String> req = apiService.reportUser(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), userId);
        req.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String responseBody = response.body();
                    ArrayList<String> result = AppUtils.parseResponse(responseBody);
                    if (result.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else {
                        if (result.get(0).equals("SUCCESS")) {
                            blocked = true;
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), 0, R.string.dialogMessage8, R.string.dialogOk);
                        } else if (result.size() == 1) {
                            ((MainActivity) getActivity()).showErrorDialog();
                        } else if (result.get(0).equals("FAILED")) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                        } else {
                            ((MainActivity) getActivity()).showErrorDialog();
                        }
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }
        });
    }

    /**
     * Sends the pointCount shown in the confirm dialog. SUCCESS marks the limit released and swaps
     * the icon; FAILED with GERROR as the third field opens the point-shortage dialog.
     */
    private void requestLimitRelease() {
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        Call<String> req = apiService.releaseLimit(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), pointCount, userId);
        req.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String responseBody = response.body();
                    ArrayList<String> result = AppUtils.parseResponse(responseBody);
                    if (result.size() == 0) {
                        ((MainActivity) getActivity()).showErrorDialog();
                    } else {
                        if (result.get(0).equals("SUCCESS")) {
                            AppUtils.dismissProgressDialog();
                            limitReleased = true;
                            btnLimit.setImageResource(R.drawable.menu_limit_off);
                            AppUtils.showMessageDialog(getActivity(), 0, R.string.dialogMessage4, R.string.dialogOk);
                        } else if (result.get(0).equals("FAILED") && result.size() > 2 && result.get(2).equals("GERROR")) {
                            ((MainActivity) getActivity()).showPointErrorDialog(false);
                        } else if (result.size() == 1) {
                            ((MainActivity) getActivity()).showErrorDialog();
                        } else if (result.get(0).equals("FAILED")) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                        } else {
                            ((MainActivity) getActivity()).showErrorDialog();
                        }
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorDialog();
                }
            }
        });
    }

    /**
     * One list entry. Load-more entries carry no text or URLs and are drawn only as the next-page
     * button; other entries must have non-null imageUrl and movieUrl, where an empty string hides
     * the matching button.
     */
    class ChatMessage {
        String text;
        String dateTime;
        String imageUrl;
        String movieUrl;
        boolean isIncoming = false;
        /**
         * Field 8 of the row; on incoming rows it makes a tap on the text open BillingActivity.
         */
        boolean billingRequired = false;
        boolean isLoadMore = false;
    }

    /**
     * Draws every entry with one layout by toggling senderLayout, receiverLayout and btnNext. Rows
     * are recycled, so each branch resets the visibilities a previous use of the row may have
     * changed.
     */
    public class ListAdapter extends ArrayAdapter<ChatFragment.ChatMessage> {
        public ListAdapter(Context context, int resourceId, List<ChatFragment.ChatMessage> values) {
            super(context, resourceId, values);
        }

        /**
         * Reads the outer messages field, the same list object the adapter was built on.
         */
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * No row is selectable; taps reach only the buttons and text listeners set in getView.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row already carries its holder as the tag; a new one is inflated, bound
            // and tagged.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = layoutInflater.inflate(R.layout.chat_list_item, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            // Captured as a final local so the asynchronous Picasso callback can reach it.
            final ProgressBar progressBar = holder.progressBar;
            final ChatFragment.ChatMessage message = getItem(position);
            if (message != null) {
                if (message.isLoadMore) {
                    holder.senderLayout.setVisibility(View.GONE);
                    holder.receiverLayout.setVisibility(View.GONE);
                    holder.btnNext.setVisibility(View.VISIBLE);
                    holder.btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // pageIndex is raised before loadMessages, so the request and
                            // appendMessages both use the next page; appendMessages then removes
                            // this load-more entry.
                            AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
                            pageIndex++;
                            loadMessages();
                        }
                    });
                } else {
                    if (message.isIncoming) {
                        holder.senderLayout.setVisibility(View.GONE);
                        holder.receiverLayout.setVisibility(View.VISIBLE);
                        if (partnerThumbnailUrl.length() > 0) {
                            // The progress bar is hidden only in onSuccess(); onError() leaves it visible.
                            Picasso.with(getActivity())
                                    .load(partnerThumbnailUrl)
                                    .into(holder.receiverThumbnail, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            progressBar.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onError() {
                                        }
                                    });
                        } else {
                            progressBar.setVisibility(View.GONE);
                            if (partnerGender == 1) {
                                holder.receiverThumbnail.setImageResource(R.drawable.no_image_female);
                            } else {
                                holder.receiverThumbnail.setImageResource(R.drawable.no_image_male);
                            }
                        }

                        holder.receiverDatetime.setText(message.dateTime);
                        holder.receiverMessage.setText(message.text);
                        // Cleared first so a recycled row does not keep a billing listener from
                        // another message.
                        holder.receiverMessage.setOnClickListener(null);
                        if (message.billingRequired) {
                            holder.receiverMessage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), BillingActivity.class);
                                    getActivity().startActivity(intent);
                                }
                            });
                        }

                        if (!message.imageUrl.equals("")) {
                            holder.btnReceiverImage.setVisibility(View.VISIBLE);
                            holder.btnReceiverImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                                    // Looked up by position when tapped, not from the message
                                    // captured when the row was drawn.
                                    intent.putExtra("imageURL", messages.get(position).imageUrl);
                                    getActivity().startActivity(intent);
                                }
                            });
                        } else {
                            holder.btnReceiverImage.setVisibility(View.GONE);
                        }

                        if (!message.movieUrl.equals("")) {
                            holder.btnReceiverMovie.setVisibility(View.VISIBLE);
                            holder.btnReceiverMovie.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.parse(messages.get(position).movieUrl), "video/*");
                                    getActivity().startActivity(intent);
                                }
                            });
                        } else {
                            holder.btnReceiverMovie.setVisibility(View.GONE);
                        }
                    } else {
                        holder.senderLayout.setVisibility(View.VISIBLE);
                        holder.receiverLayout.setVisibility(View.GONE);
                        holder.senderDatetime.setText(message.dateTime);
                        holder.senderMessage.setText(message.text);

                        if (!message.imageUrl.equals("")) {
                            holder.btnSenderImage.setVisibility(View.VISIBLE);
                            holder.btnSenderImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                                    intent.putExtra("imageURL", messages.get(position).imageUrl);
                                    getActivity().startActivity(intent);
                                }
                            });
                        } else {
                            holder.btnSenderImage.setVisibility(View.GONE);
                        }

                        if (!message.movieUrl.equals("")) {
                            holder.btnSenderMovie.setVisibility(View.VISIBLE);
                            holder.btnSenderMovie.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.parse(messages.get(position).movieUrl), "video/*");
                                    getActivity().startActivity(intent);
                                }
                            });
                        } else {
                            holder.btnSenderMovie.setVisibility(View.GONE);
                        }
                    }
                    // Hidden for both message kinds, undoing a load-more use of this row.
                    holder.btnNext.setVisibility(View.GONE);
                }
            }

            return view;
        }

        /**
         * Binding runs in the constructor and its Unbinder is not kept, so these fields stay set
         * for the row's life.
         */
        public class ViewHolder {
            @BindView(R.id.senderLayout) LinearLayout senderLayout;
            @BindView(R.id.btnSenderImage) TextView btnSenderImage;
            @BindView(R.id.btnSenderMovie) TextView btnSenderMovie;
            @BindView(R.id.senderMessage) TextView senderMessage;
            @BindView(R.id.senderDatetime) TextView senderDatetime;
            @BindView(R.id.receiverLayout) LinearLayout receiverLayout;
            @BindView(R.id.receiverThumbnail) ImageView receiverThumbnail;
            @BindView(R.id.progressBar) ProgressBar progressBar;
            @BindView(R.id.btnReceiverImage) TextView btnReceiverImage;
            @BindView(R.id.btnReceiverMovie) TextView btnReceiverMovie;
            @BindView(R.id.receiverMessage) TextView receiverMessage;
            @BindView(R.id.receiverDatetime) TextView receiverDatetime;
            @BindView(R.id.btnNext) ImageView btnNext;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
