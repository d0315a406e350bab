/*
 * Runs the app's start-up sequence and then hands off to another activity. onCreate sets default
 * coordinates, records an Adjust event, checks Google Play services, creates the notification
 * channel and collects device identifiers. It then starts AdvertisingIdTask, whose result picks
 * the first server call. Each later step is a Retrofit callback that parses the reply with
 * AppUtils.parseResponse, checks for a leading "SUCCESS" token and calls the next step, so control
 * moves from callback to callback. The steps share uid, androidId, userAgent, deviceInfo and
 * useUserRegist, and write flags into AppController. useUserRegist is set only by fetchConfig, so
 * the registration screen chosen later depends on that call having run.
 */
package jp.fenrenia;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Splash screen that finds or creates the user id through a chain of server calls, then hands off
 * to another activity. Order: advertising id, then requestNewUser or checkUserType,
 * fetchDeviceFlag, showNotice, fetchConfig, fetchSettingFlag, navigateNext. Any failure ends in
 * showErrorDialog and the chain stops there.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Log tag for the debug messages in this class.
     */
    public static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * onCreate fills androidId and uid before AdvertisingIdTask starts; uid comes from the stored
     * "UID" preference, and an empty uid marks a device without an account. userAgent stays "" if
     * URL encoding fails.
     */
    private String androidId, userAgent = "", uid, deviceInfo = "";
    /**
     * Kept as a field so the OK listener of the message dialog in authenticate can start it after
     * the user confirms.
     */
    private Intent mainIntent;
    /**
     * useUserRegist makes the later steps open UserRegistActivity instead of RegistActivity.
     * requestInFlight makes registerDevice and authenticate ignore a call while either request is
     * pending; both callbacks of each request reset it.
     */
    private boolean useUserRegist = false, requestInFlight = false;
    /**
     * Taken from AppController in onCreate, before any request is made.
     */
    public ApiService api;
    /**
     * The activity itself; it is used where a dialog needs an activity window, as in authenticate
     * and showErrorDialog.
     */
    private Context context;
    /**
     * The Application object, cast in onCreate; it holds the advertising id and the flags that
     * fetchDeviceFlag, fetchConfig and fetchSettingFlag set.
     */
    private AppController appController;

    /**
     * Reads the advertising id on a background thread, because the Google Play services lookup
     * must not block the main thread, then starts the first server request on the main thread. It
     * holds the activity through a WeakReference so a pending task does not keep a destroyed
     * activity alive.
     */
    private static class AdvertisingIdTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<SplashActivity> activityRef;

        AdvertisingIdTask(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(Void... params) {
            SplashActivity activity = activityRef.get();
            // Starts as "", so each caught failure below returns an empty id.
            String advertisingId = "";

            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(
                        activity.getApplicationContext());
                // With limited ad tracking the id stays "", so onPostExecute leaves
                // appController.advertisingId as it was.
                if (!adInfo.isLimitAdTrackingEnabled()) {
                    advertisingId = adInfo.getId();
                }
            } catch (GooglePlayServicesNotAvailableException e) {
                AppLog.debug(TAG, "GooglePlayServices not available.");
            } catch (GooglePlayServicesRepairableException e) {
                AppLog.debug(TAG, "GooglePlayServicesRepairableException");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return advertisingId;
        }
        @Override
        protected void onPostExecute(String advertisingId) {
            AppLog.debug("onPostExecute", "advertisingId: " + advertisingId);
            SplashActivity activity = activityRef.get();
            // The activity may have been destroyed while the lookup ran; if so, nothing more is
            // started.
            if (activity == null) return;

            if (!TextUtils.isEmpty(advertisingId)) {
                activity.appController.advertisingId = advertisingId;
            }

            // With no stored uid, requestNewUser asks the server about this device; with a uid,
            // checkUserType checks it. Both go on to fetchDeviceFlag when the returned type is 0.
            if (activity.uid.length() == 0) {
                activity.requestNewUser();
            } else {
                activity.checkUserType();
            }
        }
    }

    /**
     * Creates an account for this device and is reached only from the consent dialog's OK button.
     * A reply of exactly ["SUCCESS", uid] stores the uid and goes on to checkRegistrationType. A
     * reply of ["SUCCESS", "PREVIOUS_ID", uid, flag] goes to storeUidAndRegist, which restores an
     * earlier account. Any other reply shows the error dialog.
     */
    private void registerDevice() {
        // The flag is reset in both callbacks, so a later attempt can run once this request ends.
        if (requestInFlight) return;
        requestInFlight = true;
        api.register("ja", "JP", 1, getPackageName(), androidId, userAgent, appController.advertisingId).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                requestInFlight = false;
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                requestInFlight = false;
                if (response.isSuccessful()) {
                    ArrayList<String> responseStr = AppUtils.parseResponse(response.body());
                    if (responseStr.size() != 0) {
                        // The two-token case is tested first, so a reply of exactly two tokens
                        // never reaches the PREVIOUS_ID branch. For example, ["SUCCESS","abc"]
                        // stores "abc" as UID, and ["SUCCESS","PREVIOUS_ID","abc","1"] takes the
                        // next branch.
                        if (responseStr.get(0).equals("SUCCESS") && responseStr.size() == 2) {
                            AppUtils.putString(getApplicationContext(), "PREFS", "UID", responseStr.get(1));
                            uid = responseStr.get(1);
                            checkRegistrationType();
                            return;
                        } else if (responseStr.get(0).equals("SUCCESS") && responseStr.get(1).equals("PREVIOUS_ID")) {
                            storeUidAndRegist(responseStr);
                            return;
                        }
                    }
                }
                showErrorDialog();
            }
        });
    }

    /**
     * Logs in with the stored uid passed through AppUtils.encode, the saved coordinates, a
     * timestamp and device data. On success it stores token 1 as "ONETIME_KEY", builds the
     * MainActivity intent, copies the notification extras from the launching intent, and then
     * leaves this activity. If the reply has more than three tokens, it first shows token 3 as a
     * message.
     */
    private void authenticate(String uid) {
        if (requestInFlight) return;
        requestInFlight = true;
        // LATITUDE and LONGITUDE hold values here because onCreate writes "0.0" when either one is
        // empty.
        api.login(AppUtils.encode(uid, 4), AppUtils.getPrefString(getApplicationContext(), "PREFS", "LATITUDE"), AppUtils.getPrefString(getApplicationContext(), "PREFS", "LONGITUDE"), AppUtils.getTimestamp(), androidId, deviceInfo, userAgent, getPackageName(), appController.advertisingId).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                requestInFlight = false;
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                requestInFlight = false;
                if (response.isSuccessful()) {
                    ArrayList<String> responseStr = AppUtils.parseResponse(response.body());
                    // Needs at least two tokens. Token 2 is not read, and token 3 is an optional
                    // message.
                    if (responseStr.size() != 0 && responseStr.get(0).equals("SUCCESS") && responseStr.size() > 1) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.putString(getApplicationContext(), "PREFS", "ONETIME_KEY", responseStr.get(1));
                        mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                        // With NEW_TASK and CLEAR_TOP, an existing MainActivity in the task is
                        // brought forward with the activities above it closed; finish() then takes
                        // the splash off the back stack.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Intent intent = getIntent();
                        // A message target needs both messageId and type above 0 and takes
                        // precedence; otherwise a positive userId is copied. For example,
                        // messageId 5 with type 0 copies nothing unless userId is positive.
                        if (intent.getIntExtra("messageId",0) > 0 && intent.getIntExtra("type",0) > 0) {
                            mainIntent.putExtra("messageId", intent.getIntExtra("messageId",0));
                            mainIntent.putExtra("type", intent.getIntExtra("type",0));
                        } else if (intent.getIntExtra("userId",0) > 0) {
                            mainIntent.putExtra("userId", intent.getIntExtra("userId",0));
                        }

                        // The dialog cannot be cancelled, so MainActivity starts only after the
                        // user presses OK.
                        if (responseStr.size() > 3) {
                            new AlertDialog.Builder(context)
                                    .setMessage(responseStr.get(3))
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.dialogOk,new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            startActivity(mainIntent);
                                            finish();
                                        }
                                    }).show();
                        } else {
                            startActivity(mainIntent);
                            finish();
                        }
                        return;
                    }
                }
                showErrorDialog();
            }
        });
    }

    /**
     * Returns true only when Play services report SUCCESS. If the user can resolve the problem,
     * Google's error dialog is shown and the activity stays open; for any other problem the
     * activity finishes. In both failure cases onCreate stops before collecting identifiers.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(SplashActivity.this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(SplashActivity.this, resultCode, 0).show();
            } else {
                AppLog.debug(TAG, "checkPlayServices failure.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Asks the server for a notice before going on. A "SUCCESS" reply with a message in token 1
     * holds start-up on a dialog that cannot be cancelled. Its button opens token 2 as a URL, or
     * this package's Play Store page when token 2 is missing or empty. A successful reply with
     * fewer than two tokens, or one whose first token is not "SUCCESS", goes on to fetchConfig.
     */
    private void showNotice() {
        api.getNotice().enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> responseStr = AppUtils.parseResponse(response.body());
                    if (responseStr.size() > 1 && responseStr.get(0).equals("SUCCESS")) {
                        AppUtils.dismissProgressDialog();
                        if (responseStr.size() > 2 && !responseStr.get(2).equals("")) {
                            final String url = responseStr.get(2);
                            new AlertDialog.Builder(SplashActivity.this)
                                    .setMessage(responseStr.get(1))
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.dialogYes,new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                        }
                                    }).show();
                        } else {
                            new AlertDialog.Builder(SplashActivity.this)
                                    .setMessage(responseStr.get(1))
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.dialogYes,new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id="+getPackageName())));
                                        }
                                    }).show();
                        }
                        // Returns without calling fetchConfig, so start-up does not go past the
                        // notice dialog.
                        return;
                    }
                    fetchConfig();
                    return;
                }
                showErrorDialog();
            }
        });
    }

    /**
     * Expects exactly ["SUCCESS", flag]. Flag "1" sets appController.adjustStarted and any other
     * value leaves it unchanged; both cases go on to navigateNext. A reply of any other shape
     * shows the error dialog.
     */
    private void fetchSettingFlag() {
        api.getSettingFlag().enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> responseStr = AppUtils.parseResponse(response.body());
                    if (responseStr.size() == 2 && responseStr.get(0).equals("SUCCESS")) {
                        if (responseStr.get(1).equals("1")) {
                            appController.adjustStarted = true;
                        }
                        navigateNext();
                        return;
                    }
                }
                showErrorDialog();
            }
        });
    }

    /**
     * Sends deviceInfo and the package name. A reply of exactly ["SUCCESS", flag] goes on to
     * showNotice, and flag "0" also turns appController.debugMode on. This method never turns it
     * off.
     */
    private void fetchDeviceFlag() {
        api.getDeviceFlag(deviceInfo, getPackageName()).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> responseStr = AppUtils.parseResponse(response.body());
                    if (responseStr.size() == 2 && responseStr.get(0).equals("SUCCESS")) {
                        if (responseStr.get(1).equals("0")) {
                            appController.debugMode = true;
                        }
                        showNotice();
                        return;
                    }
                }
                showErrorDialog();
            }
        });
    }

    /**
     * Reads the config reply by position: token 1 "0" clears appController.randomTabShown, token 2
     * "0" clears inviteCodeEnabled, and token 6 "1" sets useUserRegist. Each setting only moves
     * toward that one value, so other values leave the previous setting. It then goes on to
     * fetchSettingFlag.
     */
    private void fetchConfig() {
        api.getConfig().enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {

                    ArrayList<String> responseStr = AppUtils.parseResponse(response.body());
                    if (responseStr.size() > 0 && responseStr.get(0).equals("SUCCESS")) {

                        if (responseStr.get(1).equals("0")) {
                            appController.randomTabShown = false;
                        }
                        if (responseStr.get(2).equals("0")) {
                            appController.inviteCodeEnabled = false;
                        }
                        if (responseStr.get(6).equals("1")) {
                            useUserRegist = true;
                        }
                        fetchSettingFlag();
                        return;
                    }
                }
                showErrorDialog();
            }
        });
    }

    private void checkUserType() {
        // The progress dialog stays up through fetchDeviceFlag and the later steps until one of
        // them dismisses it.
        AppUtils.showProgress(this, getString(R.string.loadingMessage));
        // Checks a stored uid with the server. A reply of ["SUCCESS", n] with n not 0 opens
        // UserListActivity with typeCd n and finishes this activity; n of 0 goes on to
        // fetchDeviceFlag. For example, ["SUCCESS","3"] opens UserListActivity with typeCd 3.
        api.checkUser(uid, androidId, 1, getPackageName(), userAgent, appController.advertisingId).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> responseStr = AppUtils.parseResponse(response.body());
                    if (responseStr.size() == 2 && responseStr.get(0).equals("SUCCESS")) {
                        if (Integer.valueOf(responseStr.get(1)) != 0) {
                            AppUtils.dismissProgressDialog();
                            Intent intent = new Intent(SplashActivity.this, UserListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("typeCd", Integer.valueOf(responseStr.get(1)));
                            startActivity(intent);
                            finish();
                        } else {
                            fetchDeviceFlag();
                        }
                        return;
                    }
                }
                showErrorDialog();
            }
        });
    }

    /**
     * Makes the same server check as checkUserType, but runs right after registerDevice stores a
     * new uid. On a valid reply it always leaves this activity: a non-zero type opens
     * UserListActivity, and type 0 opens UserRegistActivity or RegistActivity depending on
     * useUserRegist. It does not go through fetchDeviceFlag again.
     */
    private void checkRegistrationType() {
        api.checkUser(uid, androidId, 1, getPackageName(), userAgent, appController.advertisingId).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> responseStr = AppUtils.parseResponse(response.body());
                    if (responseStr.size() == 2 && responseStr.get(0).equals("SUCCESS")) {
                        AppUtils.dismissProgressDialog();
                        if (Integer.valueOf(responseStr.get(1)) != 0) {
                            Intent intent = new Intent(SplashActivity.this, UserListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("typeCd", Integer.valueOf(responseStr.get(1)));
                            startActivity(intent);
                        } else {
                            Intent intent;
                            if (useUserRegist) {
                                intent = new Intent(SplashActivity.this, UserRegistActivity.class);
                            } else {
                                intent = new Intent(SplashActivity.this, RegistActivity.class);
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        // Runs for both branches, so the splash is closed whichever screen was
                        // opened.
                        finish();
                        return;
                    }
                }
                showErrorDialog();
            }
        });
    }

    /**
     * Runs when no uid is stored and asks the server about this device by androidId. It handles
     * the reply like checkUserType: a non-zero type opens UserListActivity, and 0 goes on to
     * fetchDeviceFlag. Because the uid stays empty, navigateNext later shows the consent dialog.
     */
    private void requestNewUser() {
        AppUtils.showProgress(this, getString(R.string.loadingMessage));
        api.checkNewUser(androidId, 1, getPackageName(), userAgent, appController.advertisingId).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> responseStr = AppUtils.parseResponse(response.body());
                    if (responseStr.size() == 2 && responseStr.get(0).equals("SUCCESS")) {
                        if (Integer.valueOf(responseStr.get(1)) != 0) {
                            AppUtils.dismissProgressDialog();
                            Intent intent = new Intent(SplashActivity.this, UserListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("typeCd", Integer.valueOf(responseStr.get(1)));
                            startActivity(intent);
                            finish();
                        } else {
                            fetchDeviceFlag();
                        }
                        return;
                    }
                }
                showErrorDialog();
            }
        });
    }

    /**
     * Last step after the flag calls. With no uid, it shows the consent dialog that leads to
     * registration. With a uid and a REGIST_CD of 0, it opens a registration screen. Otherwise
     * authenticate logs in. storeUidAndRegist writes REGIST_CD 1 or 2, so a restored account goes
     * straight to authenticate.
     */
    private void navigateNext() {
        if (uid.length() == 0) {
            AppUtils.dismissProgressDialog();
            showConsentDialog();
        } else if (AppUtils.getPrefInt(getApplicationContext(), "PREFS", "REGIST_CD") == 0) {
            AppUtils.dismissProgressDialog();
            Intent intent;
            if (useUserRegist) {
                intent = new Intent(SplashActivity.this, UserRegistActivity.class);
            } else {
                intent = new Intent(SplashActivity.this, RegistActivity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            authenticate(uid);
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way on. OK turns notifications and
     * notification sound on in preferences before registerDevice runs.
     */
    private void showConsentDialog() {
        new AlertDialog.Builder(SplashActivity.this)
                .setMessage(R.string.dialogMessage1)
                .setCancelable(false)
                .setPositiveButton(R.string.dialogOk,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        AppUtils.putInt(getApplicationContext(), "PREFS", "NOTIFICATION", 1);
                        AppUtils.putInt(getApplicationContext(), "PREFS", "NOTIFICATION_SOUND", 1);
                        registerDevice();
                    }
                }).show();
    }

    /**
     * Registers "channel1" with default importance, a green light and private lock-screen
     * visibility. It runs on each start; Android keeps one channel per id, so no duplicate is
     * created.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel mChannel;

            mChannel = new NotificationChannel("channel1", getString(R.string.notificationChannelName), NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    /**
     * Each server callback calls this when it fails. It closes any progress dialog and shows a
     * generic error; nothing retries, so start-up stops here.
     */
    private void showErrorDialog() {
        AppUtils.dismissProgressDialog();
        AppUtils.showMessageDialog(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
    }

    /**
     * Restores an earlier account from a PREVIOUS_ID reply. Token 2 becomes the stored and current
     * uid. Token 3 "1" stores REGIST_CD 2 and any other value stores 1. Then the normal
     * checkUserType path runs. For example, ["SUCCESS","PREVIOUS_ID","u1","0"] stores UID u1 and
     * REGIST_CD 1.
     */
    private void storeUidAndRegist(ArrayList<String> responseStr) {
        AppUtils.putString(getApplicationContext(), "PREFS", "UID", responseStr.get(2));
        uid = responseStr.get(2);
        AppUtils.putInt(getApplicationContext(), "PREFS", "REGIST_CD", responseStr.get(3).equals("1") ? 2 : 1);
        checkUserType();
    }

    /**
     * Sets up shared state in a fixed order. api and appController must be set before any server
     * call, and uid and androidId before AdvertisingIdTask starts, because its onPostExecute reads
     * uid.
     */
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.splash);
        context = this;
        appController = (AppController)getApplication();
        api = appController.getApiService();

        // FLAG_SECURE keeps this window out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        String latitude = AppUtils.getPrefString(getApplicationContext(), "PREFS", "LATITUDE");
        String longitude = AppUtils.getPrefString(getApplicationContext(), "PREFS", "LONGITUDE");
        // Empty coordinates are saved as "0.0", so authenticate has values to send.
        if (latitude.length() == 0 || longitude.length() == 0) {
            AppUtils.putString(getApplicationContext(), "PREFS", "LATITUDE", "0.0");
            AppUtils.putString(getApplicationContext(), "PREFS", "LONGITUDE", "0.0");
        }

        // Sends an Adjust tracking event each time this activity is created.
        AdjustEvent adjustEvent = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
        Adjust.trackEvent(adjustEvent);

        deviceInfo = AppUtils.getDeviceInfo();
        // If Play services cannot be used, set-up stops here: no identifiers are collected and no
        // server call starts.
        if (!checkPlayServices()) return;
        createNotificationChannel();

        try {
            // A temporary WebView supplies the device's default user agent, which is URL-encoded
            // before it is sent.
            userAgent = URLEncoder.encode(new WebView(SplashActivity.this).getSettings().getUserAgentString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        uid = AppUtils.getPrefString(getApplicationContext(), "PREFS", "UID");
        // The background task takes over from here, and each later step runs in a callback.
        new AdvertisingIdTask(this).execute();
    }
}
