/*
 * Shows the user's point balance and an optional banner, in a window marked secure. onCreate binds
 * the views and takes the shared ApiService from the application. It then starts two independent
 * asynchronous requests, both sending the ONETIME_KEY preference. loadPoints holds a progress
 * dialog until its answer arrives and writes the balance into pointText. loadBanner shows the
 * WebView only when the server returns a URL. Both answers are parsed into lists of strings whose
 * first item is a status word such as "SUCCESS" or "FAILED".
 */
package jp.fenrenia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * ポイント購入、変更画面表示
 */

public class BillingActivity extends AppCompatActivity {
    /**
     * Log tag, used by onDestroy.
     */
    public static final String TAG = BillingActivity.class.getSimpleName();
    /**
     * Set in onCreate before either request is started; both load methods read it, so it must not
     * be null when they run.
     */
    public ApiService apiService;

    @BindView(R.id.pointText) TextView pointText;
    @BindView(R.id.webBanner) WebView webBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing);
        // Must follow setContentView, because it looks up pointText and webBanner in that layout;
        // both fields are null before this call.
        ButterKnife.bind(this);

        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);

        // The cast requires the application class to be AppController.
        apiService = ((AppController)getApplication()).getApiService();

        // Both requests are enqueued back to back and run concurrently, so their answers can
        // arrive in either order; only loadPoints uses the progress dialog.
        loadPoints();

        loadBanner();
    }

    @Override
    protected void onDestroy() {
        AppLog.debug(TAG,"onDestroy");

        super.onDestroy();

        // Closes a progress dialog that loadPoints may still be showing if the activity is
        // destroyed before its answer arrives.
        AppUtils.dismissProgressDialog();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadBanner() {
        // On network failure only a log line is written, and setVisibility(VISIBLE) is never
        // reached, so the WebView keeps the visibility it has from the layout.
        apiService.getBillingBanner(
                AppUtils.getPrefString(getApplicationContext(),"PREFS","ONETIME_KEY")
        ).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // ネットワークエラーなど
                AppLog.debug("onFailure"," Throwable "+t.toString());
            }

            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                if(response.isSuccessful()){
                    ArrayList<String> responseData = AppUtils.parseResponse(response.body());
                    // The banner loads only for a list of exactly two items, "SUCCESS" followed by
                    // a non-empty URL; "SUCCESS" with an empty second item, or a three-item list,
                    // shows nothing.
                    if(responseData.size() == 2 && responseData.get(0).equals("SUCCESS") && !responseData.get(1).equals("")) {
                        // The client is installed before loadUrl, so that links followed inside
                        // the banner are routed through shouldOverrideUrlLoading below.
                        webBanner.setWebViewClient(
                                new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        super.onPageFinished(view, url);
                                    }

                                    @Override
                                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                        super.onPageStarted(view, url, favicon);
                                    }

                                    /**
                                     * WebView内でURLを読み込もうとする時に呼び出される
                                     * 遷移してきた画面をWebViewで開く場合falseを返す
                                     */
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        //アプリの内部で開く
                                        Intent intent = new Intent(BillingActivity.this, WebViewActivity.class);
                                        intent.putExtra("url", url);
                                        startActivity(intent);
                                        // Returning true marks the load as handled, so the banner
                                        // stays on its page while the URL opens in
                                        // WebViewActivity.
                                        return true;
                                    }
                                }
                        );

                        WebSettings settings = webBanner.getSettings();
                        //JavaScriptを有効にする
                        settings.setJavaScriptEnabled(true);

                        // The URL is loaded first and the view is made visible afterwards.
                        webBanner.loadUrl(responseData.get(1));
                        webBanner.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void loadPoints() {
        // Shown before the request is enqueued; every branch of both callbacks below dismisses it.
        AppUtils.showProgress(this,getString(R.string.loadingMessage));

        // The second argument 1 is sent as given.
        apiService.fetchProfile(
                AppUtils.getPrefString(getApplicationContext(),"PREFS","ONETIME_KEY"),
                1
        ).enqueue(new Callback<String>() {
                          @Override
                          public void onFailure(Call<String> call, Throwable t) {
                              // ネットワークエラーなど
                              AppLog.debug("onFailure"," Throwable "+t.toString());

                              AppUtils.dismissProgressDialog();

                              AppUtils.showMessageDialog(BillingActivity.this,R.string.dialogError,R.string.dialogErrorMessage,R.string.dialogOk);
                          }

                          @Override
                          public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                              if(response.isSuccessful()){
                                  ArrayList<String> responseData = AppUtils.parseResponse(response.body());

                                  // An empty list skips both status checks and falls through to
                                  // the generic error dialog below.
                                  if(responseData.size() != 0){
                                      // A "FAILED" answer shows the server's own text from index 1
                                      // only when that item exists; a lone "FAILED" falls through
                                      // to the generic error.
                                      if(responseData.get(0).equals("FAILED") && responseData.size() > 1){
                                          AppUtils.dismissProgressDialog();

                                          AppUtils.showMessageDialog(BillingActivity.this,R.string.dialogError,responseData.get(1),R.string.dialogOk);
                                          return;
                                      }
                                      else if(responseData.get(0).equals("SUCCESS")){
                                          // The balance is taken from index 16 of the "SUCCESS"
                                          // list and formatted into the headline34 string.
                                          pointText.setText(getString(R.string.headline34,responseData.get(16)));

                                          AppUtils.dismissProgressDialog();
                                          return;
                                      }
                                  }

                                  // Reached for an empty list, a one-item "FAILED", or any other
                                  // status word.
                                  AppUtils.dismissProgressDialog();
                                  AppUtils.showMessageDialog(BillingActivity.this,R.string.dialogError,R.string.dialogErrorMessage,R.string.dialogOk);
                              }
                              else {
                                  // Non-2xx HTTP status.
                                  AppUtils.dismissProgressDialog();
                                  AppUtils.showMessageDialog(BillingActivity.this,R.string.dialogError,R.string.dialogErrorMessage,R.string.dialogOk);
                              }
                          }
                      }
        );
    }

    /**
     * Bound by the view binding to the close button; it only finishes the activity.
     */
    @OnClick(R.id.btnClose) public void clickBtnClose() {
        finish();
    }
}
