/*
 * Displays one remote image full screen. onCreate binds the layout, marks the window secure and
 * hands the URL extra to Picasso; the close button finishes the activity. The image is loaded only
 * once, in onCreate.
 */
package jp.fenrenia;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

/**
 * 画像の拡大表示画面
 * Shows the image at the "imageURL" extra (a chat attachment or a profile photo) over the whole
 * screen until it is closed.
 */
public class ImageViewActivity extends AppCompatActivity {
    /**
     * Tag for the debug line that logs the received URL.
     */
    public static final String TAG = ImageViewActivity.class.getSimpleName();

    @BindView(R.id.imageView)
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);
        // Binding comes before the load, because Picasso draws into the bound imageView.
        ButterKnife.bind(this);

        // FLAG_SECUREをセットする。
        // => スクリーンショット禁止
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        String imageUrl = getIntent().getStringExtra("imageURL");
        AppLog.debug(TAG, "imageURL " + imageUrl);
        // Picasso rejects an empty path, so a missing extra leaves the view empty.
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(this).load(imageUrl).into(imageView);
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
