package jp.fenrenia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * チュートリアル画面
 */
public class TutorialActivity extends AppCompatActivity {
    public ApiService apiService;
    @BindView(R.id.webContent)
    WebView  webContent;
    private Context context;
    /**
     * userAgent starts empty and stays empty if encoding fails. userId is null until the end of
     * onCreate.
     */
    private String userId, userAgent = "";
    /**
     * True while a firstLogin call is in flight. Both of its callbacks reset it.
     */
    private boolean requesting = false;
    private AppController appController;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial);
        ButterKnife.bind(this);
        context = this;
        appController = (AppController) getApplication();
        // Keeps the tutorial screen out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        apiService = ((AppController) getApplication()).getApiService();
        try {
            // A throwaway WebView supplies the system's default user agent string, which is
            // URL-encoded as UTF-8 before it is sent to the server.
            userAgent = URLEncoder.encode(new WebView(TutorialActivity.this).getSettings().getUserAgentString(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        webContent.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                AppUtils.dismissProgressDialog();
                super.onPageFinished(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url,Bitmap favicon){
                AppUtils.showProgress(context, getString(R.string.loadingMessage));
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppLog.debug("linkClick", url);
                // Only this exact address is handled by the app, and every other link loads in the
                // WebView as usual.
                if(url.equals("app://viewType=1")){
                    checkUserType();
                    // Returning true stops the WebView from trying to load the app: address
                    // itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(AppConfig.getScheme())
                .encodedAuthority(AppConfig.getHost(""))
                .path("/tutorials/");
        builder.appendQueryParameter("app_cd", getPackageName());
        webContent.loadUrl(builder.build().toString());
        // Set after loadUrl, but the page loads later on the main thread, so userId is in place
        // before any page link can reach checkUserType.
        userId = AppUtils.getPrefString(getApplicationContext(), "PREFS", "UID");
    }
    private void checkUserType(){
        // An empty id stops here with the error dialog, and no request is sent.
        if(userId.length() == 0) {
            AppUtils.showMessageDialog(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            return;
        }
        AppUtils.showProgress(this, getString(R.string.loadingMessage));
        apiService.checkUser(userId, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), 1, getPackageName(), userAgent, appController.advertisingId).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable "+t.toString());
                showErrorDialog();
            }
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    ArrayList<String> resArray = AppUtils.parseResponse(response.body());
                    // Expects exactly two cells: the status and a numeric type code.
                    if(resArray.size() == 2){
                        if(resArray.get(0).equals("SUCCESS")){
                            // A nonzero code means the user already has a type and goes to
                            // UserListActivity with the code passed as a number. Zero starts
                            // registration.
                            if(Integer.valueOf(resArray.get(1)) != 0) {
                                AppUtils.dismissProgressDialog();
                                Intent i = new Intent(TutorialActivity.this, UserListActivity.class);
                                // finish below removes the tutorial, so pressing back in the next
                                // screen does not return to it.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.putExtra("typeCd", Integer.valueOf(resArray.get(1)));
                                startActivity(i);
                                finish();
                            }else{
                                registerUser();
                            }
                        }else{
                            showErrorDialog();
                        }
                    }else{
                        showErrorDialog();
                    }
                }else {
                    showErrorDialog();
                }
            }

        });

    }
    private void registerUser() {
        // Ignores a second call while a firstLogin request is pending, for example after a
        // repeated tap on the tutorial link.
        if(requesting){
            return;
        }
        requesting = true;
        PackageManager manager = this.context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The progress dialog shown in checkUserType is still up at this point. It is closed on
        // success or through showErrorDialog.
        apiService.firstLogin(AppUtils.encode(userId, 4), AppUtils.getPrefString(getApplicationContext(), "PREFS", "LATITUDE"), AppUtils.getPrefString(getApplicationContext(), "PREFS", "LONGITUDE"), AppUtils.getDeviceInfo(), Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), versionName, userAgent, getPackageName(), appController.advertisingId).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable "+t.toString());
                requesting = false;
                showErrorDialog();
            }
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                requesting = false;
                if(response.isSuccessful()){
                    ArrayList<String> resArray = AppUtils.parseResponse(response.body());
                    if(resArray.size()!=0){
                        if(resArray.get(0).equals("SUCCESS") && resArray.size() > 1){
                            AppUtils.dismissProgressDialog();
                            // Cell 1 is the one-time key, which later requests such as
                            // SystemChatFragment's read back from PREFS.
                            AppUtils.putString(getApplicationContext(), "PREFS", "ONETIME_KEY", resArray.get(1));
                            // With more than three cells, cell 3 is a message the user must
                            // confirm before moving on. Cell 2 is not read.
                            if(resArray.size() > 3){
                                new AlertDialog.Builder(context)
                                        .setMessage(resArray.get(3))
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.dialogYes, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                final Intent i = new Intent(TutorialActivity.this, MainActivity.class);
                                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(i);
                                                finish();
                                            }
                                        })
                                        .show();
                            }else {
                                final Intent i = new Intent(TutorialActivity.this, MainActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            }
                        }else{
                            showErrorDialog();
                        }
                    }else{
                        showErrorDialog();
                    }
                }else {
                    showErrorDialog();
                }
            }
        });
    }
    /**
     * Shared failure path: it closes any progress dialog first, then shows the generic error
     * message.
     */
    private void showErrorDialog(){
        AppUtils.dismissProgressDialog();
        AppUtils.showMessageDialog(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
