/*
 * Shows one legal text chosen by the articleCd extra. Codes 0, 1 and 2 set the header to the
 * terms, privacy or tokusho title. onCreate then fetches the article with the stored one-time key
 * and shows it as HTML with tappable links. Any failure shows a generic error dialog and leaves
 * the content empty. The window is flagged secure, so it cannot be captured in screenshots.
 */
package jp.fenrenia;

import android.content.Context;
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

/**
 * 利用規約画面
 */
public class TermsActivity extends AppCompatActivity {
    @BindView(R.id.headerTitle)
    TextView headerTitle;
    @BindView(R.id.content)
    TextView content;
    public ApiService apiService;
    Context context;
    @OnClick(R.id.btnBack) public void clickBackButton(){
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms);
        ButterKnife.bind(this);
        context = this;
        apiService = ((AppController) getApplication()).getApiService();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        int articleCd = getIntent().getIntExtra("articleCd", 0);
        // Any other code leaves the header as the layout defines it, but that code is still sent
        // in the article request.
        switch (getIntent().getIntExtra("articleCd", 0)){
            case 0: headerTitle.setText(R.string.titleTerms);
                break;
            case 1: headerTitle.setText(R.string.titlePrivacy);
                break;
            case 2: headerTitle.setText(R.string.titleTokusho);
                break;
        }
        // Needed so links inside the HTML set below respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        AppUtils.showProgress(this, getString(R.string.loadingMessage));

        apiService.getArticle(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY"), articleCd).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable "+t.toString());
                AppUtils.dismissProgressDialog();
                AppUtils.showMessageDialog(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    ArrayList<String> resArray = AppUtils.parseResponse(response.body());
                    // The dialog is dismissed before the cells are checked, so no branch below
                    // leaves the progress dialog open.
                    AppUtils.dismissProgressDialog();
                    if(resArray.size()!=0){
                        // Success needs exactly two cells: the status and the article body.
                        if(resArray.get(0).equals("SUCCESS") && resArray.size() == 2){
                            // Newlines become <BR> because fromHtml collapses plain line breaks.
                            // For example, "a\nb" shows on two lines instead of as "a b".
                            content.setText(Html.fromHtml(resArray.get(1).replace("\n", "<BR>")));
                        }else{
                            AppUtils.showMessageDialog(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                        }
                    }else{
                        AppUtils.showMessageDialog(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                    }
                }else {
                    AppUtils.dismissProgressDialog();
                    AppUtils.showMessageDialog(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }
            }
        });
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
