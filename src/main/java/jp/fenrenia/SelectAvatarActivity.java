/*
 * Shows a grid of avatar images fetched from the server and returns the tapped one to the calling
 * activity. onCreate blocks screenshots, attaches an adapter over avatarUrls, and then requests
 * the avatar list. The response callback appends the URL in each row's second field and refreshes
 * the grid, and each cell loads its image with Picasso. A tap sets RESULT_OK with "avatarCd" set
 * to the tapped position as a string and finishes, while the close button finishes without a
 * result. The inner adapter reads avatarUrls, inflater and context from this activity.
 */
package jp.fenrenia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Callback;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Response;

public class SelectAvatarActivity extends AppCompatActivity {

    /**
     * An inner-class instance, so it reads the activity's avatarUrls directly rather than holding
     * its own copy.
     */
    protected ListAdapter adapter;

    public ApiService apiService;

    private Context context;

    // 選択可能なアバター画像のURL
    protected ArrayList<String> avatarUrls = new ArrayList<>();

    // Layout読み込み用のインフレーター
    private LayoutInflater inflater;

    @BindView(R.id.thumbnailGrid)
    GridView thumbnailGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_avatar);
        ButterKnife.bind(this);

        // FLAG_SECUREをセットする。
        // => スクリーンショット禁止
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // コンテキストを取得する
        context = this;
        apiService = ((AppController) getApplication()).getApiService();
        inflater = getLayoutInflater();

        // アダプターを設定する。
        adapter = new ListAdapter();
        // The adapter is set before any data exists, so getCount is 0 until the callback calls
        // notifyDataSetChanged.
        thumbnailGrid.setAdapter(adapter);

        // ローディング表示
        AppUtils.showProgress(this, getString(R.string.loadingMessage));

        // アバター一覧取得APIをコールする
        apiService.getAvatarList(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // レコードをArrayListに変換
                    ArrayList<ArrayList<String>> responseArray = AppUtils.parseRows(response.body());
                    if(responseArray.size() != 0) {
                        // A first row of ["FAILED", message] shows the server's message; a lone
                        // "FAILED" falls through, and since that row has one field it adds no URL.
                        if(responseArray.get(0).get(0).equals("FAILED") && responseArray.get(0).size() > 1) {
                            // Response Error([0]:FAILED [1]:エラーメッセージ)
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(context, R.string.dialogError, responseArray.get(0).get(1), R.string.dialogOk);
                            return;
                        }

                        // Rows with fewer than two fields add nothing, so a grid position counts
                        // only the rows that were kept.
                        for(ArrayList<String> responseRecord : responseArray) {
                            // リストにアバター画像のURLを追加する。
                            if(responseRecord.size() > 1) {
                                avatarUrls.add(responseRecord.get(1));
                            }
                        }

                        // GridViewを更新する。
                        adapter.notifyDataSetChanged();

                        AppUtils.dismissProgressDialog();
                        return;
                    }
                }

                // Response Error
                AppUtils.dismissProgressDialog();
                AppUtils.showMessageDialog(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // サーバー接続エラー
                AppLog.debug("onFailure", " Throwable " + t.toString());
                AppUtils.dismissProgressDialog();
                AppUtils.showMessageDialog(context, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 閉じるボタンクリック
     */
    @OnClick(R.id.btnClose)
    public void clickBtnClose() {
        // No result is set here, so the caller receives RESULT_CANCELED with no data.
        finish();
    }

    /**
     * アバター一覧のタップ
     */
    @OnItemClick(R.id.thumbnailGrid)
    public void clickThumbnail(int position) {
        Bundle bundle = new Bundle();
        // The result is the grid position, not a field of the server row; for example, rows
        // [["7","a"],["9","b"]] return "1" when b is tapped.
        bundle.putString("avatarCd", String.valueOf(position));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * サムネイルのListAdapterクラス
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return avatarUrls.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the URL; nothing here reads items through
            // getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell already carries its holder in its tag, which saves a second lookup
            // of its child views.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                // The cell layout is shared with the search thumbnail grid and must contain
                // thumbnailItem and progressBar.
                convertView = inflater.inflate(R.layout.search_thumbnail_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // Copied to a final local so the Picasso callback can hide the spinner of this cell.
            final ProgressBar progress = holder.progressBar;
            // Picasso loads the image asynchronously; the spinner is hidden only on success, so it
            // stays visible when a load fails.
            Picasso.with(context).load(avatarUrls.get(position)).into(holder.thumbnailItem, new com.squareup.picasso.Callback() {
                // リソースの取得成功時に呼ばれるコールバック。
                @Override
                public void onSuccess() {
                    // ローディング表示を消す
                    progress.setVisibility(View.GONE);
                }

                // リソースの取得失敗時に呼ばれるコールバック。
                @Override
                public void onError() {

                }
            });

            return convertView;
        }

        /**
         * Viewのホルダーパターン
         */
        public class ViewHolder {
            @BindView(R.id.thumbnailItem)
            ImageView thumbnailItem;

            @BindView(R.id.progressBar)
            ProgressBar progressBar;

            public ViewHolder(View view) {
                // Looks up the two child views of the cell and fills the fields above.
                ButterKnife.bind(this, view);
            }
        }
    }
}
