/*
 * Shows the help article on a settings screen. When its view is created, it sets the
 * SettingActivity header and asks the server for article HELP_ARTICLE_CD using the stored one-time
 * key. The reply is rendered as HTML in the content view. The progress dialog opened before the
 * request is closed on SUCCESS and FAILED replies. Any other reply, an HTTP error or a network
 * failure ends in SettingActivity.showErrorDialog instead. onDestroyView unbinds the views, which
 * is what lets a late reply find content null.
 */
package jp.fenrenia;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Help screen: shows the server's help article the way TermsActivity shows its articles.
 */
public class ArticleFragment extends Fragment {
    /**
     * Article codes of getArticle: 0 terms, 1 privacy policy, 2 law notation (TermsActivity); the
     * help article follows them.
     */
    private static final int HELP_ARTICLE_CD = 3;

    /**
     * Set by ButterKnife.bind in onCreateView and used once in onDestroyView, where unbinding sets
     * content back to null.
     */
    private Unbinder unbinder;
    public ApiService apiService;

    @BindView(R.id.content) TextView content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.article_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Fetched from the application on every onCreateView, so it is null until a view has been
        // created.
        apiService = ((AppController) getActivity().getApplication()).getApiService();

        // ヘッダーの設定
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleHelp);
        ((SettingActivity) getActivity()).showBackButton();

        // リンクを有効化
        content.setMovementMethod(LinkMovementMethod.getInstance());

        // Closed by dismissProgressDialog only in the SUCCESS and FAILED branches below.
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));

        // The one-time key is read from the "PREFS" preferences under "ONETIME_KEY" when the
        // request is made. The call runs asynchronously, so its callbacks arrive after
        // onCreateView has already returned the view.
        apiService.getArticle(AppUtils.getPrefString(getActivity().getApplicationContext(), "PREFS", "ONETIME_KEY"), HELP_ARTICLE_CD).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> result = AppUtils.parseResponse(response.body());
                    // A valid reply is exactly two items: the status, then the article text.
                    if (result.size() == 2 && result.get(0).equals("SUCCESS")) {
                        AppUtils.dismissProgressDialog();
                        // The view is gone if the user left before the reply arrived.
                        if (content != null) {
                            // Html.fromHtml treats plain newlines as spaces, so they become <BR>.
                            content.setText(Html.fromHtml(result.get(1).replace("\n", "<BR>"), Html.FROM_HTML_MODE_LEGACY));
                        }
                        return;
                    } else if (result.size() > 1 && result.get(0).equals("FAILED")) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                        return;
                    }
                }

                ((SettingActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Logs the throwable, then shows the same generic error as an unusable reply.
                AppLog.debug("onFailure", " Throwable " + t.toString());
                ((SettingActivity) getActivity()).showErrorDialog();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls content so that a reply arriving later skips setting the text. A second call would
        // throw from the binding.
        unbinder.unbind();
    }
}
