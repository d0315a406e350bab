/*
 * Hosts the settings and registration fragments in its container and gives them shared header and
 * dialog helpers, which they reach by casting getActivity(). onCreate blocks screenshots and
 * chooses the first fragment from the "mode" extra. The back button pops the fragment back stack,
 * or returns to MainActivity when the stack is empty, while the close button always returns to
 * MainActivity. showErrorDialog closes any progress dialog before showing the generic error.
 */
package jp.fenrenia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class SettingActivity extends AppCompatActivity {

    /**
     * Tag passed to AppLog in the lifecycle callbacks below.
     */
    public static final String TAG = "SettingActivity"; //ログ出力に使用

    @BindView(R.id.btnBack)
    ImageView btnBack;

    @BindView(R.id.headerTitle)
    TextView headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        ButterKnife.bind(this);

        // FLAG_SECUREをセットする。
        // => スクリーンショット禁止
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        FragmentManager fragmentManager = getSupportFragmentManager();

        Intent intent = getIntent();
        String mode = intent.getStringExtra("mode");

        Fragment fragment;
        // Only the exact value "regist" opens BasicProfileFragment; a missing extra or any other
        // value opens SettingFragment.
        if(mode != null && mode.equals("regist")) {
            // 会員登録フラグメント
            fragment = new BasicProfileFragment();
        } else {
            // 設定画面フラグメント
            fragment = new SettingFragment();
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The first fragment is not added to the back stack, so clickBtnBack sees a count of 0 on
        // it and leaves the activity.
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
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

    @Override
    protected void onDestroy() {
        AppLog.debug(TAG, "onDestroy");
        super.onDestroy();

        // ダイアログを閉じる。
        AppUtils.dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.debug(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * タイトルのセット
     * @param stringCd タイトル
     */
    public void setHeaderTitle(int stringCd) {
        // stringCd is a string resource id, not literal text.
        headerTitle.setText(stringCd);
    }

    public void hideBackButton() {
        btnBack.setVisibility(View.INVISIBLE);
        // The back label is not bound as a field, so it is looked up on every call and must exist
        // in the setting layout.
        findViewById(R.id.btnBackLabel).setVisibility(View.INVISIBLE);
    }

    public void showBackButton() {
        btnBack.setVisibility(View.VISIBLE);
        findViewById(R.id.btnBackLabel).setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btnBack)
    public void clickBtnBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // For example, after SecessionSelectFragment has pushed SecessionFragment, the count is 1
        // and back returns to the reason list; at 0 it starts MainActivity.
        if(fragmentManager.getBackStackEntryCount() == 0) {
            // MainActivityに遷移する。
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            fragmentManager.popBackStack();
        }
    }

    @OnClick(R.id.btnClose)
    public void clickBtnClose() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void showProfileDialog() {
        // プロフィール作成ダイアログを表示する。
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.dialogMessage21))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.dialogMakeProfile), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // プロフィールを作成するためにフラグメントを呼ぶ。
                        BasicProfileFragment basicProfileFragment = new BasicProfileFragment();

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.container, basicProfileFragment);
                        fragmentTransaction.commit();
                    }
                })
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    public void showErrorDialog() {
        // ローディングをクローズする。
        AppUtils.dismissProgressDialog();

        // エラーダイアログを表示する。
        AppUtils.showMessageDialog(this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
    }
}
