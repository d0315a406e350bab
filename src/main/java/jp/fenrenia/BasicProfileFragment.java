/*
 * Shows a four-row profile list (nickname, area, sex, birth date), edits three of the rows through
 * dialogs and sends the values to the server from the register button. onCreateView loads the
 * fields from the "PREFS" preferences; each edit changes a field and calls
 * adapter.notifyDataSetChanged() so getView redraws from it, and saveProfilePrefs writes the
 * values back only after a SUCCESS reply. The area row goes through a location permission check
 * and a fused-location fix into ProfileAddressActivity, whose result returns through
 * onActivityResult; without a location it falls back to a prefecture dialog followed by a city
 * list fetched from apiService.
 */
package jp.fenrenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationCallback;

import retrofit2.Response;

public class BasicProfileFragment extends Fragment {

  public static final String TAG = BasicProfileFragment.class.getSimpleName();
  /**
   * Created once in the constructor and shared by onLocationReceived, onPause and its own
   * handlers, so every removeLocationUpdates call names the same callback that was registered.
   */
  private final LocationCallback locationCallback;
  /**
   * Holds the nickname dialog's view so the OK listener reads the text from the dialog that was
   * opened last.
   */
  private View dialogView;
  private View rootView;
  @BindView(R.id.listView)
  ListView listView;
  @BindView(R.id.btnLink)
  ImageView btnLink;
  @BindView(R.id.btnRegist)
  ImageView btnRegist;
  @BindArray(R.array.prefectures)
  String[] prefectures;
  private LayoutInflater inflater;
  private FusedLocationProviderClient locationClient = null;
  private Context context;
  private ListAdapter adapter;
  private String nickName;
  /**
   * Starts empty and stays empty after onCreateView unless both saved profile coordinates are
   * non-empty; it is what the area row displays and what register sends.
   */
  private String address = "";
  private String countryCode;
  private String latitude;
  private String longitude;
  private String sexLabel;
  /**
   * Month is stored one-based (1 to 12); a saved year of 0 or less counts as no birth date and
   * leaves birthDateText empty.
   */
  private int birthYear, birthMonth, birthDay;
  /**
   * Preselected item of the prefecture dialog; it keeps the last choice, so reopening the dialog
   * starts from it, and loadCityList sends it one-based to getCities.
   */
  private int prefectureIndex = 12;
  /**
   * Index into cityNames; reset to 0 whenever a new list arrives, matching the item the city
   * dialog preselects.
   */
  private int cityIndex = 0;
  private String[] cityNames;
  /**
   * Zero-padded year-month-day text that is both shown in the list and sent to the server
   * unchanged; empty until a date is known.
   */
  private String birthDateText = "";
  private Unbinder unbinder;
  public ApiService apiService;

  public BasicProfileFragment() {
    // Handles the repeated updates that onLocationReceived requests when no cached fix exists;
    // each handler stops updates before moving on, so later fixes are not acted on again.
    locationCallback = new LocationCallback() {
      @Override
      public void onLocationAvailability(LocationAvailability locationAvailability) {
        super.onLocationAvailability(locationAvailability);
        // 現在位置情報不明時の処理
        if (!locationAvailability.isLocationAvailable()) {
          AppLog.debug("!isLocationAvailable");
          locationClient.removeLocationUpdates(this);
          // With no location to be had, the user picks a prefecture and city by hand instead.
          showPrefectureDialog();
        }
      }

      @Override
      public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);
        // 現在位置情報取得時の処理
        Location location = locationResult.getLastLocation();

        // These locals shadow the latitude and longitude fields: a fix only goes to the LATITUDE
        // and LONGITUDE preferences, and the fields change when ProfileAddressActivity returns its
        // own coordinates.
        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());
        AppLog.debug("location", latitude + " : " + longitude);

        AppUtils.putString(context, "PREFS", "LATITUDE", latitude);
        AppUtils.putString(context, "PREFS", "LONGITUDE", longitude);

        locationClient.removeLocationUpdates(this);
        // Request code 2 must match the case handled in onActivityResult, which reads the chosen
        // address from the result.
        startActivityForResult(new Intent(getActivity(), ProfileAddressActivity.class), 2);
      }

    };
  }

  private void onLocationReceived(Location location) {
    // A null last location means no cached fix, so updates are requested every 5000 ms, at most
    // every 3000 ms, on the main looper, and locationCallback carries the flow on.
    if (location == null) {
      AppLog.debug(TAG + " getLocation", "lastLocation is null requestLocationUpdates");
      LocationRequest locationRequest = LocationRequest.create();
      // 102: balanced power accuracy
      locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
      locationRequest.setInterval(5000);
      locationRequest.setFastestInterval(3000);
      locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    } else {
      String latitude = String.valueOf(location.getLatitude());
      String longitude = String.valueOf(location.getLongitude());
      AppLog.debug("location", latitude + " : " + longitude);
      AppUtils.putString(context, "PREFS", "LATITUDE", latitude);
      AppUtils.putString(context, "PREFS", "LONGITUDE", longitude);

      startActivityForResult(new Intent(getActivity(),ProfileAddressActivity.class), 2);
    }
  }

  /**
   * Any failure of getLastLocation ends in the manual prefecture dialog; the exception itself is
   * not inspected.
   */
  private void onLocationFailed(Exception e) {
    showPrefectureDialog();
  }

  /**
   * Called on each tap in the prefecture list; only the OK button acts on the stored index, and
   * Cancel leaves the choice for the next opening.
   */
  private void onPrefectureChosen(DialogInterface dialog, int which) {
    prefectureIndex = which;
  }

  private void onPrefectureConfirmed(DialogInterface dialog, int which) {
    loadCityList();
  }

  private void onCityChosen(DialogInterface dialog, int which) {
    cityIndex = which;
  }

  /**
   * Builds the address as a fixed country prefix, the prefecture name and the city name joined by
   * commas; countryCode, latitude and longitude were already set by showPrefectureDialog.
   */
  private void onCityConfirmed(DialogInterface dialog, int which) {
    address = "日本, " + prefectures[prefectureIndex] + ", " + cityNames[cityIndex];
    adapter.notifyDataSetChanged();
  }

  /**
   * Index 47 of prefectures is taken as the whole address with no city request; any other index
   * fetches cities for prefectureIndex + 1, so index 0 is sent as 1.
   */
  private void loadCityList() {
    if (prefectureIndex == 47) {
      address = prefectures[prefectureIndex];
      adapter.notifyDataSetChanged();
    } else {
      // 市区町村一覧取得の通信を開始
      AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
      Call<String> call = apiService.getCities(prefectureIndex+1);
      call.enqueue(new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
          // Returns early when isRemoving() holds or getActivity() is null, because the dialogs below need getActivity().
          if (isRemoving() || getActivity() == null) return;
          // The progress dialog is dismissed before either the city dialog or the error dialog
          // appears.
          AppUtils.dismissProgressDialog();
          if (response.isSuccessful()) {

            String jsonString = response.body();

            // Each parsed row contributes its first column as a city name; for three rows the
            // dialog lists three names in the order the server sent them.
            ArrayList<ArrayList<String>> cityList = AppUtils.parseRows(jsonString);
            if (cityList.size() != 0) {
              cityNames = new String[cityList.size()];
              for (int i = 0; i < cityList.size(); i++) {
                cityNames[i] = cityList.get(i).get(0);
              }
              // Must be reset together with the list: the dialog preselects item 0, and pressing
              // OK without a tap uses cityIndex as it stands.
              cityIndex = 0;
              new AlertDialog.Builder(getActivity())
                  .setCancelable(false)
                  .setTitle(getString(R.string.textCity))
                  .setSingleChoiceItems(cityNames, 0,
                          (dialog, i) -> onCityChosen(dialog, i))
                  .setPositiveButton(getString(R.string.dialogOk),
                          (dialog, i) -> onCityConfirmed(dialog, i))
                  .setNegativeButton(getString(R.string.dialogCancel), null)
                  .show();
              // Returns so the error dialog below is shown only for an unsuccessful response or an
              // empty city list.
              return;
            }
          }
          AppUtils.showMessageDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
          AppLog.debug("onFailure", " Throwable " + t.toString());
          AppUtils.dismissProgressDialog();
          AppUtils.showMessageDialog(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
        }
      });
    }
  }

  /**
   * A manual choice records country JP and coordinates 0.0, 0.0, which saveProfilePrefs treats as
   * not yet located; the fields are set before the dialog opens, so they change even if the user
   * cancels.
   */
  private void showPrefectureDialog() {
    countryCode = "JP";
    latitude = "0.0";
    longitude = "0.0";
    new AlertDialog.Builder(getActivity())
        .setCancelable(false)
        .setTitle(getString(R.string.textPrefecture))
        .setSingleChoiceItems(prefectures, prefectureIndex,
                (dialog, i) -> onPrefectureChosen(dialog, i))
        .setPositiveButton(getString(R.string.dialogOk),
                (dialog, i) -> onPrefectureConfirmed(dialog, i))
        .setNegativeButton(getString(R.string.dialogCancel), null)
        .show();
  }

  /**
   * Called only after the server reports SUCCESS. The first block runs while REGIST_CD is 1 and
   * sets it to 2, so the first-registration defaults are written once; the profile values below
   * are written every time.
   */
  private void saveProfilePrefs() {
    // 新規登録時
    if (AppUtils.getPrefInt(context, "PREFS", "REGIST_CD") == 1) {
      AppUtils.putInt(context, "PREFS", "REGIST_CD", 2);
      AppUtils.putInt(context, "PREFS", "OPEN_LOCATION", 1);
      // 通知を受け取る
      AppUtils.putInt(context, "PREFS", "NOTIFICATION", 1);
      // 通知音を鳴らす
      AppUtils.putInt(context, "PREFS", "NOTIFICATION_SOUND", 1);
      // 性別で検索
      if (AppUtils.getPrefInt(context, "PREFS", "PROFILE_SEX_CD") == 0) {
        AppUtils.putInt(context, "PREFS", "SEARCH_SEX", 2);
      } else {
        AppUtils.putInt(context, "PREFS", "SEARCH_SEX", 1);
      }
      // プロフィール画像で検索
      AppUtils.putInt(context, "PREFS", "SEARCH_ATTACHMENT", 1);
      // すれ違いを通知
      AppUtils.putInt(context, "PREFS", "CROSSING_FLAG", 1);
      AppUtils.putInt(context, "PREFS", "CROSSING_NOTICE", 1);
      AppUtils.putInt(context, "PREFS", "REGIST_RELOAD", 1);

      // Adjust
      AdjustEvent adjustEvent = new AdjustEvent("ADJUST_EVENT_TOKEN");
      Adjust.trackEvent(adjustEvent);
    }
    // プロフィール設定値
    AppUtils.putString(context, "PREFS", "PROFILE_NICK_NAME", nickName);
    AppUtils.putString(context, "PREFS", "PROFILE_ADDRESS", address);
    AppUtils.putString(context, "PREFS", "PROFILE_COUNTRY_CD", countryCode);
    AppUtils.putString(context, "PREFS", "PROFILE_LATITUDE", latitude);
    AppUtils.putString(context, "PREFS", "PROFILE_LONGITUDE", longitude);
    AppUtils.putInt(context, "PREFS", "PROFILE_BIRTH_YEAR", birthYear);
    AppUtils.putInt(context, "PREFS", "PROFILE_BIRTH_MONTH", birthMonth);
    AppUtils.putInt(context, "PREFS", "PROFILE_BIRTH_DAY", birthDay);

    // 現在地取得できていなかった場合は取得済みに更新
    String lat = AppUtils.getPrefString(context, "PREFS", "LATITUDE");
    String lon = AppUtils.getPrefString(context, "PREFS", "LONGITUDE");
    if (lat.length() == 0 || lon.length() == 0 || lat.equals("0.0") || lon.equals("0.0")) {
      AppUtils.putString(context, "PREFS", "LATITUDE", latitude);
      AppUtils.putString(context, "PREFS", "LONGITUDE", longitude);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                 int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // PermissionHelper was given this fragment in clickListItem, and the permission outcome is
    // handed back to it here.
    PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
  }

  @Override
  public void onPause() {
    super.onPause();
    if (locationClient != null) {
      // locationClient is assigned only in onCreateView, so it is still null if the view was never
      // created.
      locationClient.removeLocationUpdates(locationCallback);
    }
  }

  @OnItemClick(R.id.listView)
  public void clickListItem(int position) {
    switch (position) {
      case 0:

        dialogView = inflater.inflate(R.layout.dialog_text, rootView.findViewById(R.id.dialogTextarea));
        // The nickname dialog starts with the current name and the cursor after its last
        // character; OK replaces nickName and Cancel leaves it.
        EditText editText = dialogView.findViewById(R.id.text);
        editText.setText(nickName);
        editText = dialogView.findViewById(R.id.text);
        editText.setSelection(nickName.length());

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.menuListNickName))
                .setView(dialogView)
                .setPositiveButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {

                  public void onClick(DialogInterface dialog, int whichButton) {
                    EditText editText = dialogView.findViewById(R.id.text);
                    nickName = editText.getText().toString();
                    // カスタムアダプタに変更済みを通知
                    adapter.notifyDataSetChanged();
                  }
                })
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
        // Forcing the soft keyboard visible lets the user type without tapping the field first.
        Window window = alertDialog.getWindow();
        if (window != null) {
          window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        break;


      case 1:
        // Area starts the location flow through PermissionHelper instead of opening a dialog here.
        PermissionHelper.requestLocationWithCheck(this);
        break;
      case 3:
        Calendar calendar = Calendar.getInstance();
        // Only the year is changed, so the picker opens in 1980 on today's month and day, not on a
        // saved birth date.
        calendar.set(Calendar.YEAR, 1980);
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                  @Override
                  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    birthYear = year;
                    // monthOfYear is zero-based: picking 7 May 1980 gives 4 here, stored as
                    // birthMonth 5 and shown as 1980-05-07.
                    birthMonth = monthOfYear + 1;
                    birthDay = dayOfMonth;
                    birthDateText = String.format(Locale.getDefault(), "%04d-%02d-%02d", birthYear, birthMonth, birthDay);
                    // カスタムアダプタに変更済みを通知
                    adapter.notifyDataSetChanged();
                  }
                }, mYear, mMonth, mDay);
        dialog.show();
        break;
    }

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    AppLog.debug(TAG, "onActivityResult");
    // Results that arrive while getActivity() is null are dropped before anything else runs.
    if (getActivity() == null) return;
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 2:
        // A cancelled or failed address pick keeps the previous address and coordinates.
        if (resultCode != Activity.RESULT_OK) return;
        Bundle bundle = data.getExtras();
        if (bundle != null) {
          address = bundle.getString("address");
          countryCode = bundle.getString("countryCd");
          latitude = bundle.getString("latitude");
          longitude = bundle.getString("longitude");

          // カスタムアダプタに変更済みを通知
          adapter.notifyDataSetChanged();
        }
        break;
    }
  }

  /**
   * Asks for the last known location only when fine or coarse permission is held; otherwise it
   * returns and nothing follows.
   */
  void requestLocation() {
    AppLog.debug("getLocation");
    if (getActivity() == null) return;
    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      // Success with a null location still reaches onLocationReceived, which then requests live
      // updates.
      locationClient.getLastLocation().addOnSuccessListener(location -> onLocationReceived(location)).addOnFailureListener(exception -> onLocationFailed(exception));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                 Bundle savedInstanceState) {
    // レイアウトのインフレート
    rootView = inflater.inflate(R.layout.basic_profile_fragment, container, false);
    unbinder = ButterKnife.bind(this, rootView);
    // The host must be a SettingActivity, as the casts below require, whose application is an
    // AppController.
    apiService = ((AppController) getActivity().getApplication()).getApiService();
    this.inflater = inflater;
    context = getActivity().getApplicationContext();
    // Created here, before any list click can reach requestLocation, which uses it without a null
    // check.
    locationClient = LocationServices.getFusedLocationProviderClient(getActivity());

    // タイトルの変更
    ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleBasicProfile);
    // 戻るボタンの表示
    ((SettingActivity) getActivity()).showBackButton();

    // ニックネーム
    nickName = AppUtils.getPrefString(context, "PREFS", "PROFILE_NICK_NAME");
    countryCode = AppUtils.getPrefString(context, "PREFS", "PROFILE_COUNTRY_CD");
    latitude = AppUtils.getPrefString(context, "PREFS", "PROFILE_LATITUDE");
    longitude = AppUtils.getPrefString(context, "PREFS", "PROFILE_LONGITUDE");
    // The saved address is shown only together with saved coordinates; without them the area row
    // stays empty.
    if (latitude.length() > 0 && longitude.length() > 0) {
      address = AppUtils.getPrefString(context, "PREFS", "PROFILE_ADDRESS");
    }

    // 性別
    if (AppUtils.getPrefInt(context, "PREFS", "PROFILE_SEX_CD") == 0) {
      // Sex is read-only here: code 0 shows the man label and any other code the woman label.
      sexLabel = getString(R.string.textMan);
    } else {
      sexLabel = getString(R.string.textWoman);
    }

    // 生年月日
    birthYear = AppUtils.getPrefInt(context, "PREFS", "PROFILE_BIRTH_YEAR");
    birthMonth = AppUtils.getPrefInt(context, "PREFS", "PROFILE_BIRTH_MONTH");
    birthDay = AppUtils.getPrefInt(context, "PREFS", "PROFILE_BIRTH_DAY");
    if (birthYear > 0) {
      birthDateText = String.format(Locale.getDefault(), "%04d-%02d-%02d", birthYear, birthMonth, birthDay);
    }

    // The adapter reads the fields on every getView, so it is created after they are loaded.
    adapter = new ListAdapter();
    listView.setAdapter(adapter);
    return rootView;
  }

  /**
   * Same as onPermissionDenied: with coarse permission already granted it continues to
   * requestLocation, otherwise it falls back to the manual prefecture dialog.
   */
  void onNeverAskAgain() {
    AppLog.debug("OnNeverAskAgain");
    if (getActivity() == null) return;
    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      requestLocation();
    } else {
      showPrefectureDialog();
    }
  }

  void onPermissionDenied() {
    AppLog.debug("OnPermissionDenied");
    if (getActivity() == null) return;
    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      requestLocation();
    } else {
      showPrefectureDialog();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulls listView and both buttons and detaches their click listeners.
    unbinder.unbind();
  }

  @OnClick(R.id.btnLink)
  public void clickBtnLink() {
    // 利用規約画面へ
    startActivity(new Intent(getActivity(), TermsActivity.class));
  }

  @OnClick(R.id.btnRegist)
  public void clickBtnRegist() {
    // 送信中ダイアログ表示
    AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
    String oneTimeKey = AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY");
    Call<String> call = apiService.registerBasicProfile(oneTimeKey, nickName, address, countryCode, birthDateText, latitude, longitude);
    call.enqueue(new Callback<String>() {
      @Override
      public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {

          String jsonString = response.body();

          // The first parsed value is compared as the result code; for FAILED the second value is
          // shown as the message, and FAILED with no second value falls through to the generic
          // error.
          ArrayList<String> statusList = AppUtils.parseResponse(jsonString);
          if (statusList.size() != 0) {

            String resultCd = statusList.get(0);
            // 成功時
            if (resultCd.equals("SUCCESS")) {
              AppUtils.dismissProgressDialog();
              // 設定しました ダイアログ表示
              AppUtils.showMessageDialog(getActivity(), 0, R.string.dialogMessage31, R.string.dialogOk);
              // プロフィール設定値を保存
              saveProfilePrefs();
              return;

              // 失敗時
            } else if (resultCd.equals("FAILED") && statusList.size() > 1) {
              AppUtils.dismissProgressDialog();
              AppUtils.showMessageDialog(getActivity(), R.string.dialogError, statusList.get(1), R.string.dialogOk);
              return;
            }
          }
        }
        // Any other reply, including an unsuccessful HTTP status or an unknown code, ends in the
        // activity's error dialog if the fragment is still attached.
        if (getActivity() == null) return;
        ((SettingActivity) getActivity()).showErrorDialog();
      }

      @Override
      public void onFailure(Call<String> call, Throwable t) {
        AppLog.debug("onFailure", " Throwable " + t.toString());
        if (getActivity() == null) return;
        ((SettingActivity) getActivity()).showErrorDialog();
      }
    });
  }

  /**
   * Always four rows, in the order nickname, area, sex and birth date; getItem and getItemId
   * return the position because rows are drawn from fragment fields.
   */
  public class ListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return 4;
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
      // Recycled rows reuse the holder stored in the view tag; every case below sets text, arrow
      // and background, so no state from a previous row carries over.
      if (convertView != null) {
        holder = (ViewHolder) convertView.getTag();
      } else {
        convertView = inflater.inflate(R.layout.menu_list_item, parent, false);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      }

      switch (position) {
        // ニックネーム
        case 0:
          holder.menuListHeadline.setText(R.string.menuListNickName);
          // Names longer than 15 characters are cut: a 20-character name passes its first 15 to
          // the textCut format string.
          if (nickName.length() > 15) {
            holder.menuListValue.setText(getString(R.string.textCut, nickName.substring(0, 15)));
          } else {

            holder.menuListValue.setText(nickName);
          }
          holder.menuListArrow.setVisibility(View.VISIBLE);
          holder.menuListItem.setBackgroundResource(0);
          break;
        // 地域
        case 1:
          holder.menuListHeadline.setText(R.string.menuListArea);
          holder.menuListValue.setText(address);
          holder.menuListArrow.setVisibility(View.VISIBLE);
          holder.menuListItem.setBackgroundResource(0);
          break;
        // 性別
        case 2:
          holder.menuListHeadline.setText(R.string.menuListSex);
          holder.menuListValue.setText(sexLabel);
          holder.menuListArrow.setVisibility(View.INVISIBLE);
          // The sex row alone has a hidden arrow and a tinted background, marking it as not
          // editable.
          holder.menuListItem.setBackgroundResource(R.color.BackgroundColor);
          break;
        // 生年月日
        case 3:
          holder.menuListHeadline.setText(R.string.menuListBirthDate);
          holder.menuListValue.setText(birthDateText);
          holder.menuListArrow.setVisibility(View.VISIBLE);
          holder.menuListItem.setBackgroundResource(0);
          break;
      }
      return convertView;
    }

    /**
     * ButterKnife.bind fills the four fields from one inflated row, and the holder is kept in that
     * row's tag for reuse.
     */
    public class ViewHolder {
      @BindView(R.id.menuListItem)
      LinearLayout menuListItem;
      @BindView(R.id.menuListHeadline)
      TextView menuListHeadline;
      @BindView(R.id.menuListValue)
      TextView menuListValue;
      @BindView(R.id.menuListArrow)
      ImageView menuListArrow;

      public ViewHolder(View view) {
        ButterKnife.bind(this, view);
      }
    }
  }
}
