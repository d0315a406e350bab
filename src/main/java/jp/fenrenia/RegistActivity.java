/*
 * The sign-up screen. It reads the stored UID, lets the user choose a sex and optionally enter an
 * invite code, and lists three documents that open in ProvisionalTermsActivity. Sign-up sends the
 * UID, sex, ANDROID_ID and invite code to the API. On success it stores preference flags, tracks
 * an Adjust event, may show an invite message, and then moves to TutorialActivity and finishes.
 * The signUpInProgress flag blocks repeat submits while a request is pending.
 */
package jp.fenrenia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemClick;
import butterknife.OnTouch;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistActivity extends AppCompatActivity {
  //-----------------------------
  // 変数
  //-----------------------------
  // UI
  private LayoutInflater inflater;
  @BindView(R.id.btnMale)
  ImageView btnMale;
  @BindView(R.id.btnFemale)
  ImageView btnFemale;
  @BindView(R.id.menuList)
  ListView menuList;
  @BindView(R.id.inviteCodeHeadline)
  LinearLayout inviteCodeHeadline;
  @BindView(R.id.inviteCodeText)
  EditText inviteCodeText;

  // データ
  private String uid;
  /**
   * 0 after tapping btnMale, 1 after btnFemale. It starts at 0.
   */
  private int sex = 0;
  public ApiService apiService;
  private Context appContext;
  /**
   * Set when a sign-up request starts and reset first thing in either callback, so the user can
   * retry after a failure.
   */
  private boolean signUpInProgress = false;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.regist);
    ButterKnife.bind(this);

    //スクリーンショット対策
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

    uid = AppUtils.getPrefString(getApplicationContext(), "PREFS", "UID");

    // With no UID, setup stops here: apiService and the list adapter stay unset, and clickSignUp
    // checks uid again before using them.
    if (uid.equals("")) {
      AppUtils.showMessageDialog(this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
      return;
    }

    appContext = this;
    final AppController appController = (AppController) getApplication();

    apiService = appController.getApiService();

    //招待CodeEditBoxのDebugMode対応
    if (!appController.debugMode && appController.inviteCodeEnabled) {
      // The invite code fields are shown only when debugMode is off and inviteCodeEnabled is on.
      inviteCodeHeadline.setVisibility(View.VISIBLE);
      inviteCodeText.setVisibility(View.VISIBLE);
    }

    //メニューリストの表示レイアウトをセットアップ
    inflater = LayoutInflater.from(this);
    ListManagerAdapter adapter = new ListManagerAdapter();
    menuList.setAdapter(adapter);
    adapter.notifyDataSetChanged();

    AppUtils.setListViewHeight(menuList);

  }

  @OnItemClick(R.id.menuList) public void clickListItem(final int index) {

    //仮利用規約 or プライバシーポリシーへ
    Intent intent = new Intent(this, ProvisionalTermsActivity.class);
    // The tapped position goes through unchanged. For example, the third row (the law notice)
    // sends articleCd 2.
    intent.putExtra("articleCd", index);
    startActivity(intent);
  }
  // フォーカス処理
  @OnFocusChange(R.id.inviteCodeText) public void focusChange(View view, boolean hasFocus) {
    if (!hasFocus) AppUtils.hideKeyboard(this, view);
  }
  // 背景タップ時の処理
  @OnTouch(R.id.scrollView) public boolean touchBackground(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // Clearing focus makes focusChange hide the keyboard, and returning false still lets the
      // scroll view handle the touch.
      inviteCodeText.clearFocus();
    }
    return false;
  }

  // 性別が選択された場合の処理
  @OnClick({R.id.btnMale, R.id.btnFemale}) public void clickSexButton(View view) {
    switch (view.getId()) {
      case R.id.btnMale:
        btnMale.setImageResource(R.drawable.btn_male_on);
        btnFemale.setImageResource(R.drawable.btn_female_off);
        sex = 0;
        break;
      case R.id.btnFemale:
        btnMale.setImageResource(R.drawable.btn_male_off);
        btnFemale.setImageResource(R.drawable.btn_female_on);
        sex = 1;
        break;
    }
  }

  @OnClick(R.id.btnSignUp) public void clickSignUp() {
    // Without a stored UID onCreate set up nothing to sign up with, so the error shows again.
    if (uid.equals("")) {
      AppUtils.showMessageDialog(this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
      return;
    }
    // A tap while a request is pending is ignored.
    if (signUpInProgress) return;
    signUpInProgress = true;

    AppUtils.showProgress(appContext, getString(R.string.sendingMessage));

    apiService.signUp(uid,
        sex,
        Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID),
        inviteCodeText.getText().toString()).enqueue(new Callback<String>() {
      @Override
      public void onFailure(Call<String> call, Throwable t) {
        AppLog.debug("onFailure", " Throwable " + t.toString());
        signUpInProgress = false;
        AppUtils.dismissProgressDialog();
        AppUtils.showMessageDialog(appContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
      }

      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        signUpInProgress = false;
        if (response.isSuccessful()) {
          ArrayList<String> result = AppUtils.parseResponse(response.body());
          AppUtils.dismissProgressDialog();

          if (result.size() != 0) {
            // For ["FAILED","msg"], the server text is shown and the screen stays open for another
            // try.
            if (result.get(0).equals("FAILED") && result.size() > 1) {
              AppUtils.showMessageDialog(appContext, R.string.dialogError, result.get(1), R.string.dialogOk);
              return;
            }
            else if (result.get(0).equals("SUCCESS")) {
              onRegistSuccess(result);
              return;
            }
          }
        }
        // This is reached for unsuccessful HTTP replies, empty results or an unknown first
        // element.
        AppUtils.dismissProgressDialog();
        AppUtils.showMessageDialog(appContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
      }
    });

  }

  /**
   * result is the parsed sign-up reply. Its length decides whether the invite message appears.
   */
  private void onRegistSuccess(ArrayList<String> result) {
    // データを保存
    AppUtils.putInt(getApplicationContext(), "PREFS", "REGIST_CD", 1);
    AppUtils.putInt(getApplicationContext(), "PREFS", "NOTIFICATION", 1);
    AppUtils.putInt(getApplicationContext(), "PREFS", "NOTIFICATION_SOUND", 1);

    // トラッキング処理
    AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN"); // Adjustにイベントトラッキングを送信
    Adjust.trackEvent(adjustEvent);

    //招待承認メッセージ
    if (result.size() == 2) {
      new AlertDialog.Builder(this).setMessage(getString(R.string.dialogMessage2, result.get(1))).setCancelable(false).setPositiveButton(R.string.dialogYes, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          //チュートリアルへ
          startActivity(new Intent(RegistActivity.this, TutorialActivity.class));
          finish();
        }
      }).show();
    } else {
      //チュートリアルへ
      startActivity(new Intent(this, TutorialActivity.class));
      finish();
    }
  }

  //==============================
  // リスト
  //==============================
  class ListManagerAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      // There are always three rows: terms, privacy and law notice, in that order.
      return 3;
    }
    @Override
    public Object getItem(int position) {
      return position;
    }
    @Override
    public long getItemId(int position) {
      return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      ViewHolder holder;

      // A recycled row already carries its ViewHolder in its tag. A new row is inflated and gets a
      // holder in its tag.
      if (convertView != null) {
        holder = (ViewHolder) convertView.getTag();
      }
      else {
        convertView = inflater.inflate(R.layout.menu_list_item2, parent, false);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      }

      switch (position) {
        case 0: //利用規約
          holder.menuListHeadline.setText(R.string.menuListRegistTerms);
          break;
        case 1: //プライバシーポリシー
          holder.menuListHeadline.setText(R.string.menuListRegistPrivacy);
          break;
        case 2: //法令表記
          holder.menuListHeadline.setText(R.string.menuListRegistLaw);
          break;
      }
      return convertView;
    }

    public class ViewHolder {
      @BindView(R.id.menuListHeadline)
      TextView menuListHeadline;

      public ViewHolder(View view) {
        // Binds menuListHeadline from the row view.
        ButterKnife.bind(this, view);
      }
    }
  }
}
