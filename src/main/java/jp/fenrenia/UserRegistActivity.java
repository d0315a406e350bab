/*
 * Runs the sign-up screen: the user picks a sex, fills in nickname, age and an optional invite
 * code, chooses an address, and submits everything in one registerUser call. The address can come
 * from a location fix that opens ProfileAddressActivity with request code 2, whose result fills
 * addressText, countryCd, latitude and longitude. It can also come from a prefecture dialog
 * followed by a server-fetched city dialog, which sets countryCd to JP with 0.0 coordinates.
 * onCreate must find a stored UID before it sets up the API and location client, and the sign-up
 * and address clicks check that UID again. A successful response stores profile and notification
 * defaults in preferences and moves on to the tutorial.
 */
package jp.fenrenia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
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
import androidx.core.content.ContextCompat;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemClick;
import butterknife.OnTouch;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserRegistActivity extends AppCompatActivity {

    /**
     * The male and female image buttons act as a two-way toggle; clickSexButton swaps their on/off
     * images and sets sexCode.
     */
    @BindView(R.id.btnMale)        ImageView btnMale;
    @BindView(R.id.btnFemale)      ImageView btnFemale;
    /**
     * Read as plain text when signing up; its contents come from the city dialog or from the
     * address returned by ProfileAddressActivity.
     */
    @BindView(R.id.addressText)    EditText            addressText;
    @BindView(R.id.ageText)        EditText            ageText;
    @BindView(R.id.nicknameText)   EditText            nicknameText;
    /**
     * Hidden unless onCreate's invite-code condition holds; inviteCodeText is sent even while
     * hidden.
     */
    @BindView(R.id.inviteCodeHeadline) LinearLayout inviteCodeHeadline;
    @BindView(R.id.inviteCodeText) EditText            inviteCodeText;
    @BindView(R.id.menuList)       ListView            menuList;

    /**
     * Prefecture names indexed by prefectureIndex; the dialog lists them in this order, and
     * loadCities sends the index plus one to getCities.
     */
    @BindArray(R.array.prefectures) String[] prefectures;

    /**
     * Obtained from AppController in onCreate, so it stays null when the UID check there returns
     * early.
     */
    public ApiService api;

    /**
     * Created in onCreate after the UID check; onStop tests it for null because that early return
     * leaves it unset.
     */
    private FusedLocationProviderClient locationClient = null;
    private LayoutInflater              inflater;
    private Context                     context;

    /**
     * 0 after the male button and 1 after the female button. It stays 0 if neither is tapped, and
     * onRegistrationSuccess maps it to SEARCH_SEX.
     */
    private int     sexCode        = 0;
    private String  userId;
    /**
     * countryCd, latitude and longitude start empty and are sent as they are unless the prefecture
     * dialog or a ProfileAddressActivity result sets them.
     */
    private String  countryCd      = "";
    private String  latitude       = "";
    private String  longitude      = "";
    /**
     * Preselected row of the prefecture dialog. It keeps the last tapped row, so reopening the
     * dialog starts there, and loadCities reads it on OK.
     */
    private int     prefectureIndex = 12;
    /**
     * City names from the last getCities response, taken from the first column of each row;
     * cityIndex points into this array.
     */
    private String[] cities;
    private int     cityIndex      = 0;
    /**
     * True from the moment a registration request is sent until either callback runs, so repeated
     * taps don't send a second request.
     */
    private boolean signingUp      = false;

    public static final String TAG = "UserRegistActivity";

    /**
     * Receives the updates that onLocationReceived requests when no last location is known. Both
     * paths remove this callback, so at most one fix is used.
     */
    private final LocationCallback locationCallback = new LocationCallback() {

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            // When the provider reports location as unavailable, updates stop and the user picks a
            // prefecture instead.
            if (!locationAvailability.isLocationAvailable()){
                AppLog.debug("!isLocationAvailable");
                locationClient.removeLocationUpdates(this);
                showPrefectureDialog();
            }
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            // Handled the same way as a non-null last location in onLocationReceived. The fix is
            // stored in preferences, updates stop, and ProfileAddressActivity opens with request
            // code 2 so that onActivityResult fills in the address.
            Location loc = locationResult.getLastLocation();
            String lat = String.valueOf(loc.getLatitude());
            String lng = String.valueOf(loc.getLongitude());
            AppLog.debug("location", lat + " : " + lng);
            AppUtils.putString(getApplicationContext(), "PREFS", "LATITUDE", lat);
            AppUtils.putString(getApplicationContext(), "PREFS", "LONGITUDE", lng);
            locationClient.removeLocationUpdates(this);

            Intent intent = new Intent(UserRegistActivity.this,ProfileAddressActivity.class);
            startActivityForResult(intent,2);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_regist);
        ButterKnife.bind(this);

        // FLAG_SECURE keeps this screen out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Registration needs the UID saved under PREFS/UID; with none, the error dialog shows and
        // the rest of setup is skipped.
        userId = AppUtils.getPrefString(getApplicationContext(), "PREFS", "UID");

        if (userId.equals("")) {
            AppUtils.showMessageDialog(this,
                    R.string.dialogError,
                    R.string.dialogErrorMessage,
                    R.string.dialogOk);
            return;
        }

        context = this;
        AppController app = (AppController) getApplication();
        api = app.getApiService();
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        // The invite code input appears only while it is enabled and never in debug mode; otherwise
        // its value is whatever the hidden field holds.
        if (!app.debugMode && app.inviteCodeEnabled) {
            inviteCodeHeadline.setVisibility(View.VISIBLE);
            inviteCodeText.setVisibility(View.VISIBLE);
        }

        inflater = LayoutInflater.from(this);
        // The menu list holds the three document rows built by ListManagerAdapter;
        // setListViewHeight runs only after the adapter is attached.
        ListManagerAdapter adapter = new ListManagerAdapter();
        menuList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        AppUtils.setListViewHeight(menuList);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops any pending update request when the screen is hidden; locationClient is null if
        // onCreate returned early.
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    // Touch Event
    @OnTouch(R.id.scrollView) public boolean touchBackground(MotionEvent ev) {
        // A press on the background clears focus from all three text fields, which lets
        // focusChange hide the keyboard.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                nicknameText.clearFocus();
                ageText.clearFocus();
                inviteCodeText.clearFocus();
                /* clear input focus when the background is touched */
                break;
        }
        // Returning false leaves the event unconsumed, so the scroll view still scrolls.
        return false;
    }

    // Focus Change Event
    @OnFocusChange({R.id.nicknameText,
                    R.id.ageText,
                    R.id.inviteCodeText}) public void focusChange(View v, boolean focused) {
        // Only losing focus matters here; gaining focus leaves the keyboard as it is.
        if (!focused) {
            AppUtils.hideKeyboard(this, v);
        }
    }

    // Click Event
    @OnClick(R.id.btnSignUp) public void clickSignUp() {
        // Without a stored UID onCreate set up nothing to sign up with, so the error shows again.
        if (userId.equals("")) {
            AppUtils.showMessageDialog(this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            return;
        }

        // 混乱回避
        if (signingUp) {
            return;
        }
        // Set before the request is built and reset in both callbacks, so a failed or finished
        // request re-enables the button.
        signingUp = true;

        AppUtils.showProgress(context, getString(R.string.sendingMessage));
        // ANDROID_ID is sent as the device serial alongside the form values.
        String serial = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Argument order must match registerUser's parameters: user ID, sex code, device ID,
        // nickname, age, address, country code, latitude, longitude, invite code.
        Call<String> registerUser = api.registerUser(
                userId,
                sexCode,
                serial,
                nicknameText.getText().toString(),
                ageText.getText().toString(),
                addressText.getText().toString(),
                countryCd,
                latitude,
                longitude,
                inviteCodeText.getText().toString()
        );
        registerUser.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                signingUp = false;
                if (response.isSuccessful()) {
                    // The body becomes a list whose first element is a status word. SUCCESS leads
                    // to onRegistrationSuccess, and FAILED with a second element shows that
                    // element as the error text. Everything else, including an empty list, a lone
                    // FAILED or an unsuccessful HTTP status, falls through to the generic error
                    // below.
                    ArrayList<String> registered = AppUtils.parseResponse(response.body());
                    AppUtils.dismissProgressDialog();
                    if(registered.size() != 0){
                        if (registered.get(0).equals("FAILED")) {
                            if (registered.size() > 1) {
                                AppUtils.showMessageDialog(context,
                                        R.string.dialogError,
                                        registered.get(1),
                                        R.string.dialogOk);
                                return;
                            }
                        } else if (registered.get(0).equals("SUCCESS")){
                            onRegistrationSuccess(registered);
                            return;
                        }
                    }
                }
                // レスポンス失敗.
                AppUtils.dismissProgressDialog();
                AppUtils.showMessageDialog(context,
                        R.string.dialogError,
                        R.string.dialogErrorMessage,
                        R.string.dialogOk);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network or conversion failure clears the guard, closes the progress dialog and
                // shows the generic error.
                AppLog.debug("onFailure", " Throwable " + t.toString());
                signingUp = false;
                AppUtils.dismissProgressDialog();
                AppUtils.showMessageDialog(context,
                        R.string.dialogError,
                        R.string.dialogErrorMessage,
                        R.string.dialogOk);
            }
        });
    }

    // Click Event
    @OnClick(R.id.addressText) public void clickAddress() {
        // The prefecture and location lookups need what onCreate sets up after the UID check.
        if (userId.equals("")) {
            AppUtils.showMessageDialog(this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            return;
        }
        AddressHelper.openAddressPicker(this);
    }

    @OnItemClick(R.id.menuList) public void clickListItem(int position) {
        // The row position becomes articleCd: 0 terms, 1 privacy policy, 2 law, in the same order
        // as the adapter's rows.
        Intent goToPage = new Intent(this, ProvisionalTermsActivity.class);
        goToPage.putExtra("articleCd", position);
        startActivity(goToPage);
    }

    @OnClick({R.id.btnMale,
              R.id.btnFemale}) public void clickSexButton(View view) {
        // The images are set as a pair so that exactly one button shows as on.
        switch (view.getId()) {
            case R.id.btnMale:
                btnMale.setImageResource(R.drawable.btn_male_on);
                btnFemale.setImageResource(R.drawable.btn_female_off);
                sexCode = 0;
                break;
            case R.id.btnFemale:
                btnMale.setImageResource(R.drawable.btn_male_off);
                btnFemale.setImageResource(R.drawable.btn_female_on);
                sexCode = 1;
                break;
            default:
        }
    }

    // Location
    void fetchLocation() {
        AppLog.debug("getLocation");
        // Either fine or coarse permission is enough; with neither granted, nothing happens and no
        // dialog appears.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            // A failed last-location lookup falls back to the prefecture dialog.
            locationClient.getLastLocation().addOnSuccessListener(this::onLocationReceived).addOnFailureListener(this::onLocationFailed);
        }
    }

    private void onLocationReceived(Location loc) {
        // With no cached location, this requests updates on the main looper at balanced power,
        // every 5 s and at most every 3 s. locationCallback then handles the first result or the
        // unavailability report.
        if (loc == null) {
            AppLog.debug(TAG + " getLocation","lastLocation is null requestLocationUpdates");
            locationClient.requestLocationUpdates(
                    LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    .setInterval(5000)
                    .setFastestInterval(3000), locationCallback, Looper.getMainLooper());
        } else {
            // The coordinates go to preferences rather than to the latitude and longitude fields;
            // those fields are set only from the request-code-2 result in onActivityResult.
            String lat = String.valueOf(loc.getLatitude());
            String lng = String.valueOf(loc.getLongitude());
            AppLog.debug("location", lat + " : " + lng);
            AppUtils.putString(getApplicationContext(), "PREFS", "LATITUDE", lat);
            AppUtils.putString(getApplicationContext(), "PREFS", "LONGITUDE", lng);
            Intent intent = new Intent(this, ProfileAddressActivity.class);
            startActivityForResult(intent,2);
        }
    }

    private void onLocationFailed(Exception e) {
        showPrefectureDialog();
    }

    private void onPrefectureSelected(DialogInterface dialog, int which) {
        // Only records the tapped row; nothing loads until OK calls onPrefectureConfirmed.
        prefectureIndex = which;
    }

    private void onPrefectureConfirmed(DialogInterface dialog, int which) {
        loadCities();
    }

    private void loadCities() {
        // Index 47 sets the address to that prefecture name alone, with no city request and no
        // city dialog.
        if (prefectureIndex == 47) {
            // インデックス47の場合、市区選択ダイアログは出さない
            addressText.setText(prefectures[prefectureIndex]);
            return;
        }

        AppUtils.showProgress(context, getString(R.string.loadingMessage));

        // getCities takes the index plus one, so the default index 12 sends 13.
        Call<String> getCities = api.getCities(prefectureIndex + 1);

        getCities.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgressDialog();
                if (response.isSuccessful()) {
                    // Each row's first column is a city name; an empty result falls through to the
                    // error dialog.
                    ArrayList<ArrayList<String>> citiesArray = AppUtils.parseRows(response.body());
                    if(citiesArray.size() != 0){
                        cities = new String[citiesArray.size()];
                        for (int i=0; i<citiesArray.size(); i++) {
                            cities[i] = citiesArray.get(i).get(0);
                        }
                        // The dialog preselects item 0, so cityIndex starts there for each new list.
                        cityIndex = 0;
                        // The dialog can't be dismissed by back or by an outside tap; Cancel
                        // closes it and leaves addressText unchanged.
                        new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle(getString(R.string.textCity))
                                .setSingleChoiceItems(cities, 0, (dialog, which) -> onCitySelected(dialog, which))
                                .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> onCityConfirmed(dialog, which))
                                .setNegativeButton(getString(R.string.dialogCancel), null)
                                .show();
                        return;
                    }
                }
                AppUtils.showMessageDialog(context,
                        R.string.dialogError,
                        R.string.dialogErrorMessage,
                        R.string.dialogOk);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                AppUtils.dismissProgressDialog();
                AppUtils.showMessageDialog(context,
                        R.string.dialogError,
                        R.string.dialogErrorMessage,
                        R.string.dialogOk);
            }

            private void onCitySelected(DialogInterface dialog, int which) {
                cityIndex = which;
            }

            private void onCityConfirmed(DialogInterface dialog, int which) {
                // With prefecture index 12 and city 0, the text is 日本, prefectures[12] and
                // cities[0] joined by comma and space. countryCd, latitude and longitude keep the
                // JP and 0.0 values set by showPrefectureDialog.
                String address = "日本, " + prefectures[prefectureIndex] + ", " + cities[cityIndex];
                addressText.setText(address);
            }
        });
    }

    private void showPrefectureDialog() {
        // Choosing by prefecture means no coordinates, so country JP and 0.0 latitude and
        // longitude are set before the dialog opens, even if it is later cancelled.
        countryCd = "JP";
        latitude  = "0.0";
        longitude = "0.0";

        // Opens on prefectureIndex, the last row tapped; Cancel leaves addressText unchanged.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.textPrefecture))
                .setSingleChoiceItems(prefectures, prefectureIndex, (dialog, which) -> onPrefectureSelected(dialog, which))
                .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> onPrefectureConfirmed(dialog ,which))
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    private void onRegistrationSuccess(ArrayList<String> result) {
        // プロフィール情報保存
        AppUtils.putInt(getApplicationContext(), "PREFS", 
            "REGIST_CD", 2);
        AppUtils.putInt(getApplicationContext(), "PREFS", 
            "NOTIFICATION", 1);
        AppUtils.putInt(getApplicationContext(), "PREFS", 
            "NOTIFICATION_SOUND", 1);
        AppUtils.putInt(getApplicationContext(), "PREFS", 
            "CROSSING_FLAG", 1);
        AppUtils.putInt(getApplicationContext(), "PREFS", 
            "CROSSING_NOTICE", 1);
        AppUtils.putString(getApplicationContext(), "PREFS", 
            "PROFILE_COUNTRY_CD", countryCd);
        AppUtils.putString(getApplicationContext(), "PREFS", 
            "PROFILE_LATITUDE", latitude);
        AppUtils.putString(getApplicationContext(), "PREFS", 
            "PROFILE_LONGITUDE", longitude);

        // sexCode 0 stores SEARCH_SEX 2, and sexCode 1 stores SEARCH_SEX 1.
        if (sexCode == 0) {
            AppUtils.putInt(getApplicationContext(), "PREFS",
                    "SEARCH_SEX", 2);
        } else {
            AppUtils.putInt(getApplicationContext(), "PREFS",
                    "SEARCH_SEX", 1);
        }

        AppUtils.putInt(getApplicationContext(), "PREFS",
                "SEARCH_ATTACHMENT", 1);

        // 登録成功のAdjustイベント
        Adjust.trackEvent(new AdjustEvent("gm86nh"));
        // Two events are tracked on every successful registration.
        Adjust.trackEvent(new AdjustEvent("uq9wpb"));

        // チュートリアル
        if (result.size() == 2) {
            // A response with exactly two elements puts the second into dialogMessage2 and waits
            // for OK before opening the tutorial; otherwise the tutorial opens at once. Either way
            // this screen finishes, so back does not return to it.
            new AlertDialog.Builder(this)
                .setMessage(getString (R.string . dialogMessage2 , result.get (1)))
                .setCancelable(false)
                .setPositiveButton (R.string.dialogOk , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog ,int which) {
                        startActivity(new Intent(UserRegistActivity.this, TutorialActivity.class)) ;
                        finish();
                    }
                })
                .show();
        } else {
            startActivity(new Intent(UserRegistActivity.this, TutorialActivity.class));
            finish();
        }
    }

    /**
     * 位置情報の権限があれば位置情報を取得し、
     * なければ都道府県選択ダイアログを表示
     */
    void chooseLocationMethod(){
        // Only coarse permission is checked here, while fetchLocation itself also accepts fine
        // permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            fetchLocation();
        } else {
            showPrefectureDialog();
        }
    }

    /**
     * 位置情報の権限が拒否された場合
     */
    void onPermissionDenied() {
        // 拒否されている場合
        AppLog.debug("OnPermissionDenied");
        // Rechecks coarse permission and branches the same way as chooseLocationMethod.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            fetchLocation();
        } else {
            showPrefectureDialog();
        }
    }

    // ActivityResult
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
    {
        AppLog.debug(TAG,"onActivityResult" );
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles only an OK result for request code 2, the code both location paths use. It sets
        // the address text and the country and coordinates that clickSignUp later sends.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                    Bundle bundle = intent.getExtras();
                    addressText.setText(bundle.getString("address"));
                    countryCd = bundle.getString("countryCd");
                    latitude  = bundle.getString("latitude");
                    longitude = bundle.getString("longitude");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission outcomes are handed to AddressHelper together with this activity.
        AddressHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Backs menuList with three fixed rows; both the item and its ID are the position.
     */
    class ListManagerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // 規約，プライバシーポリシー，法令の3項目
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
            // Recycled rows already carry their ViewHolder in the tag, so the lookup by id happens
            // only when a row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.menu_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            // Positions match clickListItem's articleCd: 0 terms, 1 privacy, 2 law.
            switch (position) {
                case 0:
                    holder.menuListHeadline.setText(R.string.menuListTerms);
                    break;
                case 1:
                    holder.menuListHeadline.setText(R.string.menuListPrivacy);
                    break;
                case 2:
                    holder.menuListHeadline.setText(R.string.menuListLaw);
                    break;
            }
            return convertView;
        }

        /**
         * Binding each row view once stores menuListHeadline, which is then reused through the
         * tag.
         */
        public class ViewHolder {
            @BindView(R.id.menuListHeadline) TextView menuListHeadline;
            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
