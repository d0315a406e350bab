/*
 * Shows one article fetched from the server: terms, privacy or tokusho, chosen by the "articleCd"
 * intent extra. onCreate sets the header title for that code, shows a progress dialog and requests
 * the article in "ja"; the callback either renders the body as HTML in content or shows an error
 * dialog. Screenshots of the window are blocked, and the back button closes the screen.
 */
package jp.fenrenia;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProvisionalTermsActivity extends AppCompatActivity {

    @BindView(R.id.headerTitle) TextView headerTitle;
    @BindView(R.id.content) TextView content;
    public ApiService apiService;

    /**
     * The activity itself is the context that the callback uses for its message dialogs.
     */
    private Context context;

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(jp.fenrenia.R.layout.terms);

        // ButterKnifeの利用を宣言
        ButterKnife.bind(this);

        // コンテキスト取得
        context = this;

        // ApiServiceインターフェースの取得
        apiService = ((AppController)getApplication()).getApiService();

        // スクリーンショットを禁止
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // リンクを有効化
        content.setMovementMethod(LinkMovementMethod.getInstance());

        // 渡されたパラメータを取得
        final int articleCd = getIntent().getIntExtra("articleCd", 0);

        // 必要な項目を表示
        switch (getIntent().getIntExtra("articleCd", 0)) {
            case 0 :
                headerTitle.setText(R.string.titleTerms);
                break;
            case 1 :
                headerTitle.setText(R.string.titlePrivacy);
                break;
            case 2 :
                headerTitle.setText(R.string.titleTokusho);
                break;
        }

        // プログレスダイアログを表示して通信開始
        AppUtils.showProgress(this, getString(R.string.loadingMessage));

        // 記事を取得
        apiService.getArticle("ja", articleCd).enqueue(new Callback<String>() {
            @Override
            public void onFailure(final Call<String> call, final Throwable t) {

                AppLog.debug("onFailure"," Throwable " + t.toString());

                // プログレスダイアログを閉じる
                AppUtils.dismissProgressDialog();

                // エラーダイアログを表示
                AppUtils.showMessageDialog(context,R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onResponse(final Call<String> call, final Response<String> response) {
                if(response.isSuccessful()) {
                    final ArrayList<String> result = AppUtils.parseResponse(response.body());

                    // プログレスダイアログを閉じる
                    AppUtils.dismissProgressDialog();

                    // パラメータが取得出来なかった場合はエラーダイアログを表示
                    if (result.size() == 0) {
                        AppUtils.showMessageDialog(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                        return;
                    }

                    switch (result.get(0)) {
                        case "SUCCESS" :

                            // 正常ならコンテント表示へ移行
                            if (result.size() == 2) {
                                // Line breaks become <BR> because HTML rendering treats a newline
                                // as plain whitespace; for example, "a\nb" then shows on two
                                // lines. API 24 and later use the overload with mode flags, and
                                // older versions use the single-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    content.setText(Html.fromHtml(result.get(1).replace("\n", "<BR>"), Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    content.setText(Html.fromHtml(result.get(1).replace("\n", "<BR>")));
                                }
                                return;
                            }
                            AppUtils.showMessageDialog(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                            break;
                        // 失敗ならエラーダイアログを表示
                        default :
                            AppUtils.showMessageDialog(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    }
                } else {
                    AppUtils.dismissProgressDialog();
                    // エラーダイアログを表示
                    AppUtils.showMessageDialog(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }
            }
        });
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @OnClick(R.id.btnBack)
    public void clickBackButton() {
        // Closes this screen and returns to the previous one in the back stack.
        finish();
    }
}
