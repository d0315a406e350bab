/*
 * A screen for sending a message to random recipients, with an optional sex filter and an optional
 * distance filter. When the view is created it asks the API for the point price, then fills the
 * distance spinner with that price shown next to each distance choice. Taps, spinner picks and
 * focus changes update the fields sexFilter, distanceIndex and message. Sending needs a non-empty
 * message and a confirmation, and then sends these values along with the stored ONETIME_KEY. Both
 * server replies are split by AppUtils.parseResponse and branch on the first element being
 * "SUCCESS" or "FAILED".
 */
package jp.fenrenia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemSelected;
import butterknife.OnTouch;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RandomFragment extends Fragment {

  //-----------------------------
  // 変数
  //-----------------------------
  // UI
  private Unbinder unbinder;
  @BindView(R.id.roundSpinner)
  Spinner roundSpinner;
  @BindView(R.id.btnMale)
  ImageView btnMale;
  @BindView(R.id.btnFemale)
  ImageView btnFemale;
  @BindView(R.id.btnBoth)
  ImageView btnBoth;
  @BindView(R.id.message)
  EditText message;
  @BindArray(R.array.distanceSelect)
  String[] distanceSelect;

  // データ
  public ApiService apiService;
  private Context appContext;
  /**
   * 0 after tapping btnMale, 1 after btnFemale, 2 after btnBoth. The default of 2 is sent as no
   * filter.
   */
  private int sexFilter = 2;
  /**
   * The spinner position. Position 0 means no distance filter, so a request only carries distance,
   * points and location when this is above 0.
   */
  private int distanceIndex = 0;
  /**
   * Points come from getPointPrice. They are appended to every distance entry except the first and
   * sent only together with a distance filter.
   */
  private int points = 0;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    /* ビュー生成時に呼び出し */
    // コンポーネント紐付け等の処理
    View view = inflater.inflate(R.layout.random_fragment, container, false);
    // Fills the @BindView and @BindArray fields. The returned Unbinder is kept so onDestroyView
    // can release them.
    unbinder = ButterKnife.bind(this, view);
    apiService = ((AppController) getActivity().getApplication()).getApiService();
    appContext = getActivity().getApplicationContext();

    // The progress dialog stays open until one of the callbacks below dismisses it or hands the
    // error to MainActivity.
    AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
    apiService.getPointPrice(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"), 8).enqueue(new Callback<String>() {
      @Override
      public void onFailure(Call<String> call, Throwable t) {
        AppLog.debug("onFailure", " Throwable " + t.toString());
        // The request can fail after the fragment has left its activity. Then only the progress
        // dialog is closed, because there is no MainActivity to show an error.
        if (getActivity() == null) {
          AppUtils.dismissProgressDialog();
          return;
        }
        ((MainActivity)getActivity()).showErrorDialog();
      }

      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // The user may have left before the reply came: the views are unbound then.
        if (getView() == null) {
          AppUtils.dismissProgressDialog();
          return;
        }
        if (response.isSuccessful()) {
          ArrayList<String> result = AppUtils.parseResponse(response.body());

          // Any reply that matches neither branch, including an empty list or a "SUCCESS" with no
          // second element, falls through to the generic error dialog.
          if (result.size() != 0) {

            if (result.get(0).equals("SUCCESS") && result.size() > 1) {
              // The second element is the price per distance search. For example, ["SUCCESS","30"]
              // sets points to 30 before the spinner is built.
              points = Integer.valueOf(result.get(1));

              // 成功
              AppUtils.dismissProgressDialog();
              populateDistanceSpinner();
              return;
            }
            else if (result.get(0).equals("FAILED") && result.size() > 1) {
              // 異常画面表示
              AppUtils.dismissProgressDialog();
              // The server's own message, the second element, is shown as the dialog text.
              AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
              return;
            }
          }
        }

        ((MainActivity)getActivity()).showErrorDialog();
      }
    });

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    ((MainActivity) getActivity()).updateNavHighlight(R.id.btnNavRandom);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // This clears the bound views. The getView() checks in the callbacks keep late replies from
    // touching them afterwards.
    unbinder.unbind();
  }

  // 設定ボタンタップ
  @OnClick(R.id.btnSetting) public void clickBtnSetting() {
    startActivity(new Intent(getActivity(), SettingActivity.class));
  }

  // 性別フィルタ選択
  @OnClick({R.id.btnMale, R.id.btnFemale, R.id.btnBoth}) public void clickBtnSex(View view) {
    // Each button's image is set to "on" for itself and "off" for the other two, so exactly one
    // shows as selected.
    switch (view.getId()) {
      case R.id.btnMale:
        btnMale.setImageResource(R.drawable.btn_gender_m_on);
        btnFemale.setImageResource(R.drawable.btn_gender_f);
        btnBoth.setImageResource(R.drawable.btn_gender_b);
        sexFilter = 0;
        break;
      case R.id.btnFemale:
        btnMale.setImageResource(R.drawable.btn_gender_m);
        btnFemale.setImageResource(R.drawable.btn_gender_f_on);
        btnBoth.setImageResource(R.drawable.btn_gender_b);
        sexFilter = 1;
        break;
      case R.id.btnBoth:
        btnMale.setImageResource(R.drawable.btn_gender_m);
        btnFemale.setImageResource(R.drawable.btn_gender_f);
        btnBoth.setImageResource(R.drawable.btn_gender_b_on);
        sexFilter = 2;
        break;
    }
  }

  //ドロップダウン
  @OnItemSelected(R.id.roundSpinner)
  public void spinnerSelected(AdapterView<?> parent) {
    // The raw position is stored. sendMessage turns it into the server's distance code by
    // subtracting 1.
    distanceIndex = parent.getSelectedItemPosition();
    AppLog.debug("mDistanceSelect", String.valueOf(distanceIndex));
  }

  // フォーカス処理
  @OnFocusChange(R.id.message) public void focusChange(View view, boolean hasFocus) {
    // Fires when touchBackground or clickBtnSendMessage calls clearFocus, so the keyboard closes
    // on those actions.
    if (!hasFocus) AppUtils.hideKeyboard(getActivity(), view);
  }
  // 背景タップ時の処理
  @OnTouch(R.id.scrollView) public boolean touchBackground(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      message.clearFocus();
    }
    // Returning false leaves the touch unconsumed, so the scroll view still scrolls.
    return false;
  }
  // メッセージ送信ボタン
  @OnClick(R.id.btnSendMessage) public void clickBtnSendMessage() {
    message.clearFocus();
    // An empty message is rejected before any dialog or request.
    if (message.getText().length() == 0) {
      AppUtils.showMessageDialog(getActivity(), R.string.dialogError, R.string.dialogMessage10, R.string.dialogOk);
    }
    else {
      // The dialog cannot be cancelled, and only Yes calls sendMessage. No just closes the dialog.
      new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.dialogMessage20).setPositiveButton(getString(R.string.dialogYes),new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          sendMessage();
        }
      }).setNegativeButton(getString(R.string.dialogNo),null).show();
    }
  }

  private void sendMessage() {
    AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
    // Parameters 3 to 6 are all null when distanceIndex is 0. For example, spinner position 2 with
    // 30 points sends distance "1", points "30" and the stored LATITUDE and LONGITUDE strings.
    apiService.sendRandomMessage(AppUtils.getPrefString(appContext, "PREFS", "ONETIME_KEY"), //0 ワンタイムキー
        message.getText().toString(),      //1 メッセージ本文
        sexFilter == 2 ? null : String.valueOf(sexFilter),  //2 性別フィルタ
        distanceIndex > 0 ? String.valueOf(distanceIndex-1) : null, //3 距離
        distanceIndex > 0 ? String.valueOf(points) : null,//4 ポイント
        distanceIndex > 0 ? AppUtils.getPrefString(appContext, "PREFS", "LATITUDE") : null, //5 緯度
        distanceIndex > 0 ? AppUtils.getPrefString(appContext, "PREFS", "LONGITUDE") : null //6 経度
    ).enqueue(new Callback<String>() {
      @Override
      public void onFailure(Call<String> call, Throwable t) {
        AppLog.debug("onFailure", " Throwable " + t.toString());
        // Same handling as the point-price request: with no activity, only the progress dialog is
        // closed.
        if (getActivity() == null) {
          AppUtils.dismissProgressDialog();
          return;
        }
        ((MainActivity)getActivity()).showErrorDialog();
      }

      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        // The user may have left before the reply came: the views are unbound then.
        if (getView() == null) {
          AppUtils.dismissProgressDialog();
          return;
        }
        if (response.isSuccessful()) {
          ArrayList<String> result = AppUtils.parseResponse(response.body());

          if (result.size() != 0) {
            // The order matters: a "FAILED" reply whose third element is "GERROR" also matches the
            // general FAILED test, so the GERROR branch must come first to reach the point error
            // dialog instead of the plain message.
            if (result.get(0).equals("SUCCESS")) {
              // 成功
              AppUtils.dismissProgressDialog();
              // The text is cleared only on success, so after a failure the user can send it
              // again.
              message.getEditableText().clear();
              AppUtils.showMessageDialog(getActivity(), 0, R.string.dialogMessage11, R.string.dialogOk);
              return;
            }
            else if (result.get(0).equals("FAILED") && result.size() > 2 && result.get(2).equals("GERROR")) {
              //ポイントエラー
              ((MainActivity)getActivity()).showPointErrorDialog(false);
              return;
            }
            else if (result.get(0).equals("FAILED") && result.size() > 1) {
              AppUtils.dismissProgressDialog();
              AppUtils.showMessageDialog(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
              return;
            }
          }
        }

        ((MainActivity)getActivity()).showErrorDialog();
      }
    });
  }

  /**
   * Builds the spinner labels from distanceSelect. Entry 0 is the no-distance choice, so it never
   * gets a price.
   */
  private void populateDistanceSpinner() {

    String[] items = new String[distanceSelect.length];
    for (int i=0; i<distanceSelect.length; i++) {
      // With points 30 and entries A, B, C, the labels become A, "B" + three spaces +
      // textPoint(30), and "C" + three spaces + textPoint(30). With points 0, every entry is left
      // unchanged.
      if (points>0 && i>0) {
        items[i] = distanceSelect[i] + "   " + getString(R.string.textPoint, points);
      } else {
        items[i] = distanceSelect[i];
      }
    }
    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, items);
    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    // The adapter is built only after the price reply arrives, so until then the spinner has no
    // items.
    roundSpinner.setAdapter(spinnerAdapter);
  }
}
