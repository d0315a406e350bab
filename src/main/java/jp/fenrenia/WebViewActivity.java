/*
 * Shows one page in a WebView. onCreate sets and binds the layout, blocks screenshots and turns on
 * JavaScript before loading the address from the intent. The close button only finishes the
 * activity.
 */
package jp.fenrenia;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * アプリ内ブラウザ画面
 * Opens the "url" extra (a banner link or the point purchase page) inside the app. Links on the
 * page keep loading in this WebView.
 */
public class WebViewActivity extends AppCompatActivity {
    /**
     * The simple class name, used as the log tag.
     */
    public static final String TAG = WebViewActivity.class.getSimpleName();

    @BindView(R.id.webView)
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        // Binding must follow setContentView, since webView and btnClose are found in that layout.
        ButterKnife.bind(this);

        // FLAG_SECUREをセットする。
        // => スクリーンショット禁止
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // A plain client keeps followed links in this WebView instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());

        WebSettings settings = webView.getSettings();
        //JavaScriptを有効にする
        settings.setJavaScriptEnabled(true);

        // A missing extra gives null. TextUtils.isEmpty treats null and empty the same, so in
        // either case nothing is loaded and the WebView stays blank.
        String url = getIntent().getStringExtra("url");
        AppLog.debug(TAG, "url " + url);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 閉じるボタンクリック
     */
    @OnClick(R.id.btnClose)
    public void clickBtnClose() {
        finish();
    }
}
