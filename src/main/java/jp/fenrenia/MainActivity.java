/*
 * Hosts the main screen of the app: a bottom navigation bar swaps fragments into the container,
 * while background calls through apiService keep the unread badge, footer banner, news popup,
 * stored profile and push-token registration current. onCreate wires everything in a fixed order:
 * view binding, the API client, and the static fragmentManager must exist before the launch intent
 * is handled, because onNewIntent may already commit a chat or profile fragment. Server replies
 * are parsed by AppUtils.parseResponse into a list whose first element is a status such as
 * "SUCCESS" or "FAILED". Results are persisted to the "PREFS" store through AppUtils, and one
 * device location fix is saved there as latitude and longitude strings. Several boolean fields act
 * as guards against showing a popup twice or starting a billing request twice.
 */
package jp.fenrenia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    public static final String TAG = "MainActivity";
    /**
     * Taken from the AppController in onCreate; every server call in this class goes through it,
     * so it must not be used before onCreate.
     */
    public ApiService apiService;
    /**
     * Static so that showFragment, which is static, can commit transactions; it is assigned in
     * onCreate, so showFragment only works after an instance has been created.
     */
    public static FragmentManager fragmentManager;
    /**
     * Static lists shared with the fragments that fill them; showFragment clears the matching list
     * before opening its fragment so a new screen never shows stale rows.
     */
    public static ArrayList<SearchThumbnailFragment.ThumbnailItem> searchThumbnailItems = new ArrayList<>();
    public static ArrayList<SearchListFragment.SearchItem> searchListItems = new ArrayList<>();
    public static ArrayList<MainActivity.BoardEntry> boardEntries = new ArrayList<>();
    public static ArrayList<VisitLogFragment.VisitLogItem> visitLogItems = new ArrayList<>();
    public static ArrayList<CrossingLogFragment.CrossingLogItem> crossingLogItems = new ArrayList<>();
    public static ArrayList<FavoriteFragment.FavoriteItem> favoriteItems = new ArrayList<>();
    /**
     * ButterKnife assigns these views in ButterKnife.bind inside onCreate; they are null until
     * then.
     */
    @BindView(R.id.rootView)
    LinearLayout rootView;
    @BindView(R.id.btnNavHome)
    FrameLayout btnNavHome;
    @BindView(R.id.btnNavSearch)
    LinearLayout btnNavSearch;
    @BindView(R.id.btnNavBoard)
    LinearLayout btnNavBoard;
    @BindView(R.id.btnNavHistory)
    LinearLayout btnNavHistory;
    @BindView(R.id.btnNavPoint)
    LinearLayout btnNavPoint;
    @BindView(R.id.btnNavRandom)
    LinearLayout btnNavRandom;
    @BindView(R.id.unreadBadge)
    TextView unreadBadge;
    @BindView(R.id.footerLayout)
    LinearLayout footerLayout;
    @BindView(R.id.webBanner)
    WebView footerWebBanner;
    private AppController appController;
    private Context activityContext;
    /**
     * Copied from the argument of showPointErrorDialog so the dialog's button listeners, which run
     * later, can read it.
     */
    private boolean leaveScreen;
    private FusedLocationProviderClient fusedLocationClient = null;
    /**
     * True while the news popup is on screen; it blocks a second popup and is cleared only by the
     * popup's close button.
     */
    private boolean newsShown = false;
    /**
     * Set by onNewIntent when the launch intent opened a fragment, so onCreate knows not to
     * replace it with the default search screen.
     */
    private boolean intentPending = false;
    /**
     * True while a point URL request is in flight, so repeated taps on the point button start only
     * one request.
     */
    private boolean billingInProgress = false;
    /**
     * Records whether the banner got a URL; setFooterHidden uses it so that showing the footer
     * again never reveals a banner that was never loaded.
     */
    private boolean footerBannerShown = false;
    /**
     * Zero means no pick yet; once isRandomSelected sets it to 1, 2 or 3 it keeps that value for
     * the life of this activity, so every later call gives the same answer.
     */
    private int randomChoice = 0;
    private View newsPopupView;
    /**
     * Receives the updates started in handleLocation when no last location was known; it stores
     * the first fix and then unregisters itself, so only one fix is taken per request.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            // Only logged; an unavailable location does not stop the updates, which keep running
            // until a result arrives or onStop removes them.
            if (!locationAvailability.isLocationAvailable()) {
                AppLog.debug("!isLocationAvailable");
            }
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            // Stores the fix the same way as handleLocation does, as string latitude and longitude
            // under "PREFS".
            Location location = locationResult.getLastLocation();
            String latitude = String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());
            AppLog.debug("location", latitude + " : " + longitude);
            AppUtils.putString(getApplicationContext(), "PREFS", "LATITUDE", latitude);
            AppUtils.putString(getApplicationContext(), "PREFS", "LONGITUDE", longitude);
            // Removing the callback here makes the request a one-shot: with the 5000 ms interval
            // set in handleLocation no second update is saved.
            fusedLocationClient.removeLocationUpdates(this);
        }
    };

    /**
     * Reads location straight away if either fine or coarse permission is already granted;
     * otherwise it may ask for permission through MainActivityPermissionHelper.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            getLocation();
            return;
        }
        // With randomChoice drawn from 1 to 3, the permission prompt appears for about one in
        // three activity instances; the others go without a location.
        if (isRandomSelected()) {
            MainActivityPermissionHelper.requestPermission(this);
        }
    }

    // Picks a value from 1 to 3 once; only a pick of 1 lets the permission request run.
    private boolean isRandomSelected() {
        if (randomChoice == 0) {
            randomChoice = new Random().nextInt(3) + 1;
        }
        return randomChoice == 1;
    }

    /**
     * Called with the result of getLastLocation; a null result means no cached fix, so live
     * updates are requested instead of saving anything.
     */
    private void handleLocation(Location location) {
        if (location == null) {
            AppLog.debug(TAG + " getLocation", "lastLocation is null requestLocationUpdates");
            // Balanced power accuracy with a 5000 ms interval and 3000 ms fastest interval;
            // locationCallback removes itself after the first result.
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                    .setInterval(5000)
                    .setFastestInterval(3000);
            // Callbacks are delivered on the main looper, so locationCallback may touch the
            // activity directly.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        } else {
            String latitude = String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());
            AppLog.debug("location", latitude + " : " + longitude);
            AppUtils.putString(getApplicationContext(), "PREFS", "LATITUDE", latitude);
            AppUtils.putString(getApplicationContext(), "PREFS", "LONGITUDE", longitude);
        }
    }

    /**
     * Called from the keyboard observer in onCreate with true while the keyboard is open, so the
     * navigation footer gives up its space to the keyboard.
     */
    private void setFooterHidden(boolean hidden) {
        footerLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        // When no banner was loaded, the banner view keeps the GONE state set by loadFooterBanner
        // instead of being made visible with the footer.
        if (!footerBannerShown) {
            return;
        }
        footerWebBanner.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Completion handler for the Firebase token request started by fetchFcmToken; a failed task or
     * an empty token ends here without contacting the server.
     */
    private void onFcmTokenComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            AppLog.debug(TAG, "Fetching FCM registration token failed " + task.getException());
            return;
        }
        String deviceToken = task.getResult();
        AppLog.debug("deviceToken", deviceToken);
        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }
        // Sends the token together with the stored "ONETIME_KEY"; the registered flag is set only
        // when the server answers "SUCCESS", so onResume keeps retrying on every resume until
        // then.
        apiService.registerDeviceToken(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY"), deviceToken).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> data = AppUtils.parseResponse(response.body());
                    if (data.size() > 0 && data.get(0).equals("SUCCESS")) {
                        // Kept on the application object, so it survives this activity and is
                        // shared with any new MainActivity instance.
                        appController.deviceTokenRegistered = true;
                    }
                }
            }
        });
    }

    /**
     * Opens a screen by name without adding it to the back stack, unlike clickNavMenu; an empty
     * name opens the thumbnail search without clearing any list.
     */
    public static void showFragment(String fragmentName) {
        Fragment fragment;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentName.equals("")) {
            fragment = new SearchThumbnailFragment();
        } else {
            // Starts at the largest char value, which matches none of the indexes 0 to 7 tested
            // below.
            char fragmentIndex = 65535;
            switch (fragmentName) {
                case "SearchThumbnail":
                    fragmentIndex = 0;
                    break;
                case "SearchMap":
                    fragmentIndex = 1;
                    break;
                // The name "Chat" maps to index 2, which opens a HomeFragment.
                case "Chat":
                    fragmentIndex = 2;
                    break;
                case "CrossingLog":
                    fragmentIndex = 3;
                    break;
                case "Favorite":
                    fragmentIndex = 4;
                    break;
                case "SearchList":
                    fragmentIndex = 5;
                    break;
                case "VisitLog":
                    fragmentIndex = 6;
                    break;
                case "BoardSearchResult":
                    fragmentIndex = 7;
                    break;
            }
            // The search screens, indexes 0, 1 and 5, clear both search lists, since thumbnail,
            // map and list views share the same results.
            if (fragmentIndex == 0) {
                fragment = new SearchThumbnailFragment();
                searchThumbnailItems.clear();
                searchListItems.clear();
            } else if (fragmentIndex == 1) {
                fragment = new SearchMapFragment();
                searchThumbnailItems.clear();
                searchListItems.clear();
            } else if (fragmentIndex == 2) {
                fragment = new HomeFragment();
            } else if (fragmentIndex == 3) {
                fragment = new CrossingLogFragment();
                crossingLogItems.clear();
            } else if (fragmentIndex == 4) {
                fragment = new FavoriteFragment();
                favoriteItems.clear();
            } else if (fragmentIndex == 5) {
                fragment = new SearchListFragment();
                searchThumbnailItems.clear();
                searchListItems.clear();
            } else if (fragmentIndex == 6) {
                fragment = new VisitLogFragment();
                visitLogItems.clear();
            } else if (fragmentIndex != 7) {
                fragment = null;
            } else {
                // The board result screen always starts with "searchPoint" set to 0.
                fragment = new BoardSearchResultFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("searchPoint", 0);
                fragment.setArguments(arguments);
            }
        }
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    /**
     * Asks Firebase for the current registration token; the result arrives asynchronously in
     * onFcmTokenComplete.
     */
    private void fetchFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> this.onFcmTokenComplete(task));
    }

    /**
     * Copies a successful profile reply into "PREFS" by fixed position: 1 nick name, 2 sex code, 3
     * address, 6 birth date, 7 mail address, 8 password, 9 introduction, 10 height and 18 location
     * flag.
     */
    private void saveProfile(ArrayList<String> data) {
        AppUtils.putString(getApplicationContext(), "PREFS", "PROFILE_NICK_NAME", data.get(1));
        // Integer.valueOf throws NumberFormatException if the server sends a non-numeric value at
        // any integer position.
        AppUtils.putInt(getApplicationContext(), "PREFS", "PROFILE_SEX_CD", Integer.valueOf(data.get(2)));
        AppUtils.putString(getApplicationContext(), "PREFS", "PROFILE_ADDRESS", data.get(3));
        // The birth date is split on "-", and its first, second and third parts are stored as
        // year, month and day.
        String[] birthParts = data.get(6).split("-");
        AppUtils.putInt(getApplicationContext(), "PREFS", "PROFILE_BIRTH_YEAR", Integer.valueOf(birthParts[0]));
        AppUtils.putInt(getApplicationContext(), "PREFS", "PROFILE_BIRTH_MONTH", Integer.valueOf(birthParts[1]));
        AppUtils.putInt(getApplicationContext(), "PREFS", "PROFILE_BIRTH_DAY", Integer.valueOf(birthParts[2]));
        AppUtils.putString(getApplicationContext(), "PREFS", "MAIL_ADDRESS", data.get(7));
        AppUtils.putString(getApplicationContext(), "PREFS", "PASSWORD", data.get(8));
        AppUtils.putString(getApplicationContext(), "PREFS", "PROFILE_INTRODUCTION", data.get(9));
        AppUtils.putInt(getApplicationContext(), "PREFS", "PROFILE_HEIGHT_INT", Integer.valueOf(data.get(10)));
        // Each entry of AppConfig.PARAM_INDEXES gives the reply position for one parameter; loop
        // index 0 is saved as "PROFILE_PARAM1", index 1 as "PROFILE_PARAM2", up to index 4 as
        // "PROFILE_PARAM5".
        for (int i = 0; i < AppConfig.PARAM_INDEXES.length; i++) {
            String constName = "";
            if (i != 0) {
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            if (i == 4) {
                                constName = "PROFILE_PARAM5";
                            }
                        } else {
                            constName = "PROFILE_PARAM4";
                        }
                    } else {
                        constName = "PROFILE_PARAM3";
                    }
                } else {
                    constName = "PROFILE_PARAM2";
                }
            } else {
                constName = "PROFILE_PARAM1";
            }
            AppUtils.putInt(getApplicationContext(), "PREFS", constName, Integer.valueOf(data.get(AppConfig.PARAM_INDEXES[i])));
        }
        AppUtils.putInt(getApplicationContext(), "PREFS", "OPEN_LOCATION", Integer.valueOf(data.get(18)));
    }

    /**
     * Fetches the banner URL with the stored "ONETIME_KEY"; a reply of exactly two items,
     * "SUCCESS" and a non-empty URL, shows the banner, while any other successful reply or a
     * failed call hides it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadFooterBanner() {
        apiService.getBannerUrl(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                footerBannerShown = false;
                footerWebBanner.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> data = AppUtils.parseResponse(response.body());
                    if (data.size() == 2 && data.get(0).equals("SUCCESS") && !data.get(1).equals("")) {
                        footerBannerShown = true;
                        // Link taps inside the banner open in WebViewActivity; returning true from
                        // shouldOverrideUrlLoading keeps the banner itself on its own page.
                        footerWebBanner.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                            }

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                super.onPageStarted(view, url, favicon);
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                                return true;
                            }
                        });
                        // JavaScript is turned on only for the banner view, after its client is
                        // set and before the page is loaded.
                        footerWebBanner.getSettings().setJavaScriptEnabled(true);
                        footerWebBanner.loadUrl(data.get(1));
                        footerWebBanner.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Reached for a successful HTTP reply without a usable URL; an unsuccessful
                    // HTTP reply skips this and leaves the banner as it was.
                    footerBannerShown = false;
                    footerWebBanner.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Puts the highlight drawable on the tapped tab and clears it from the others; for example
     * tapping Search sets btnNavSearch and then clears btnNavRandom below the switch.
     */
    public void updateNavHighlight(int selectedId) {
        switch (selectedId) {
            case R.id.btnNavBoard:
                btnNavHome.setBackgroundResource(0);
                btnNavSearch.setBackgroundResource(0);
                btnNavBoard.setBackgroundResource(R.drawable.nav_target);
                btnNavHistory.setBackgroundResource(0);
                break;
            case R.id.btnNavHistory:
                btnNavHome.setBackgroundResource(0);
                btnNavSearch.setBackgroundResource(0);
                btnNavBoard.setBackgroundResource(0);
                btnNavHistory.setBackgroundResource(R.drawable.nav_target);
                break;
            case R.id.btnNavHome:
                btnNavHome.setBackgroundResource(R.drawable.nav_target);
                btnNavSearch.setBackgroundResource(0);
                btnNavBoard.setBackgroundResource(0);
                btnNavHistory.setBackgroundResource(0);
                break;
            // The random tab returns early because it is the one tab that must keep the highlight,
            // so the shared clearing after the switch is skipped.
            case R.id.btnNavRandom:
                btnNavHome.setBackgroundResource(0);
                btnNavSearch.setBackgroundResource(0);
                btnNavBoard.setBackgroundResource(0);
                btnNavHistory.setBackgroundResource(0);
                btnNavRandom.setBackgroundResource(R.drawable.nav_target);
                return;
            case R.id.btnNavSearch:
                btnNavHome.setBackgroundResource(0);
                btnNavSearch.setBackgroundResource(R.drawable.nav_target);
                btnNavBoard.setBackgroundResource(0);
                btnNavHistory.setBackgroundResource(0);
                break;
            // Any other id, including btnNavPoint, leaves every highlight unchanged.
            default:
                return;
        }
        // Shared by the Board, History, Home and Search cases to take the highlight off the random
        // tab.
        btnNavRandom.setBackgroundResource(0);
    }

    /**
     * Handles every footer tap: the highlight and unread badge refresh first, then the matching
     * fragment replaces the container and is pushed on the back stack.
     */
    @OnClick({R.id.btnNavHome, R.id.btnNavSearch, R.id.btnNavBoard, R.id.btnNavHistory, R.id.btnNavRandom, R.id.btnNavPoint})
    public void clickNavMenu(View v) {
        Fragment newFragment;
        // The highlight moves before the registration check, so a blocked Board or History tap
        // still highlights that tab while the dialog is shown.
        updateNavHighlight(v.getId());
        loadUnreadBadge();
        switch (v.getId()) {
            case R.id.btnNavBoard:
                // A stored "REGIST_CD" of 1 blocks the Board and History screens and offers the
                // registration dialog instead.
                if (AppUtils.getPrefInt(getApplicationContext(), "PREFS", "REGIST_CD") == 1) {
                    showRegistDialog();
                    return;
                } else {
                    newFragment = new BoardFragment();
                    break;
                }
            case R.id.btnNavHistory:
                if (AppUtils.getPrefInt(getApplicationContext(), "PREFS", "REGIST_CD") == 1) {
                    showRegistDialog();
                    return;
                } else {
                    newFragment = new VisitLogFragment();
                    break;
                }
            case R.id.btnNavHome:
                newFragment = new HomeFragment();
                break;
            // The point button opens a new activity through openPoint instead of swapping a
            // fragment, so it returns before the transaction.
            case R.id.btnNavPoint:
                openPoint();
                return;
            case R.id.btnNavRandom:
                newFragment = new RandomFragment();
                break;
            case R.id.btnNavSearch:
                newFragment = new SearchThumbnailFragment();
                break;
            default:
                return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, newFragment);
        // Added to the back stack so the back key returns to the previous tab's screen.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Asks the server for the unread count and updates the badge in the footer; a failed call only
     * logs and leaves the badge unchanged.
     */
    public void loadUnreadBadge() {
        apiService.getUnreadCount(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> data = AppUtils.parseResponse(response.body());
                    // Requires at least two items so that the count at position 1 exists.
                    if (data.size() > 1 && data.get(0).equals("SUCCESS")) {

                        // A count such as "3" is shown as text on the badge; "0" or a negative
                        // count hides it.
                        if (Integer.valueOf(data.get(1)) > 0) {
                            MainActivity.this.unreadBadge.setText(data.get(1));
                            unreadBadge.setVisibility(View.VISIBLE);
                        } else {
                            unreadBadge.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * getLastLocation needs a granted location permission, so the check is repeated here, and
     * without either permission nothing is requested.
     */
    void getLocation() {
        AppLog.debug("getLocation Start");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) fusedLocationClient.getLastLocation()
                .addOnSuccessListener(location -> this.handleLocation(location));
    }

    /**
     * Shows the news page in an overlay when the server reports a news flag of "1"; newsShown
     * keeps a second call from stacking another overlay while one is open.
     */
    void showNewsPopup() {
        if (newsShown) {
            return;
        }
        apiService.getNewsFlag(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> data = AppUtils.parseResponse(response.body());
                    // The popup appears only for a reply of "SUCCESS" followed by "1"; any other
                    // value leaves newsShown false so a later call asks again.
                    if (data.size() > 1 && data.get(0).equals("SUCCESS") && data.get(1).equals("1")) {
                        newsShown = true;
                        newsPopupView = getLayoutInflater().inflate(R.layout.news_popup, rootView, false);
                        WebView webView = newsPopupView.findViewById(R.id.webContent);
                        // Software rendering together with a transparent background lets the
                        // layout behind the web content show through the popup's background.
                        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        webView.setBackgroundColor(Color.TRANSPARENT);
                        Uri.Builder uriBuilder = new Uri.Builder();
                        uriBuilder.scheme(AppConfig.getScheme());
                        uriBuilder.encodedAuthority(AppConfig.getHost(""));
                        // The news page is built from the configured scheme and host with the
                        // one-time key as the "id" query parameter.
                        uriBuilder.path("/articles/getAndroidInformations/");
                        uriBuilder.appendQueryParameter("id", AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY"));
                        webView.loadUrl(uriBuilder.build().toString());
                        // Setting a click listener, even null, marks the overlay clickable, so
                        // taps on it are consumed instead of reaching the screen beneath.
                        newsPopupView.setOnClickListener(null);
                        newsPopupView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing newsShown here lets a later showNewsPopup call display
                                // the news again.
                                newsShown = false;
                                ((ViewGroup) newsPopupView.getParent()).removeView(newsPopupView);
                            }
                        });
                        // Added on top of the existing content view rather than replacing it, so
                        // the screen beneath stays in place when the overlay is removed.
                        addContentView(newsPopupView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    }
                }
            }
        });
    }

    /**
     * Even when fine location was refused for good, a granted coarse permission is enough to read
     * the location.
     */
    void onLocationNeverAskAgain() {
        AppLog.debug("OnNeverAskAgain");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        }
    }

    /**
     * Same fallback as onLocationNeverAskAgain: a granted coarse permission still lets getLocation
     * run.
     */
    void onLocationPermissionDenied() {
        AppLog.debug("OnPermissionDenied");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug(TAG, "onCreate");
        setContentView(R.layout.main);
        ButterKnife.bind(this);
        appController = (AppController) getApplication();
        apiService = appController.getApiService();
        // Must be set before onNewIntent below, which commits a fragment through this static
        // manager.
        fragmentManager = getSupportFragmentManager();
        // Handles the launch intent the same way as a later one, so a notification that started
        // the activity opens its chat or profile straight away and sets intentPending.
        onNewIntent(getIntent());
        activityContext = this;
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // randomTabShown decides which of the two tabs appears: when it is true the random tab is
        // shown and the point tab hidden, otherwise the reverse.
        if (!appController.randomTabShown) {
            btnNavRandom.setVisibility(View.GONE);
        }
        if (appController.randomTabShown) {
            btnNavPoint.setVisibility(View.GONE);
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // KeyboardVisibilityHelper reports keyboard open and closed states, which hide and show
        // the footer.
        KeyboardVisibilityHelper.observe(this, keyboardOpen -> this.setFooterHidden(keyboardOpen));

        // The progress dialog stays up until the profile reply is handled; every branch below,
        // including failure, dismisses it.
        AppUtils.showProgress(this, getString(R.string.loadingMessage));
        apiService.fetchProfile(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY"), 1).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                showErrorDialog();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    ArrayList<String> data = AppUtils.parseResponse(response.body());
                    if (data.size() != 0) {
                        // A "FAILED" reply with a message shows that server message instead of the
                        // generic error.
                        if (data.get(0).equals("FAILED") && data.size() > 1) {
                            AppUtils.dismissProgressDialog();
                            AppUtils.showMessageDialog(activityContext, R.string.dialogError, data.get(1), R.string.dialogOk);
                            return;
                        } else if (data.get(0).equals("SUCCESS")) {
                            // Only a "SUCCESS" reply saves the profile; an empty list, an unknown
                            // status or a "FAILED" reply without a message falls through to the
                            // generic error dialog.
                            saveProfile(data);
                            AppUtils.dismissProgressDialog();
                            return;
                        }
                    }
                }
                showErrorDialog();
            }
        });
        // A fragment opened from the launch intent takes the place of the default screen.
        if (intentPending) {
            // The profile request above is asynchronous, so this runs before its reply; clearing
            // the flag keeps it from affecting later launches.
            intentPending = false;
            requestLocationPermission();
            return;
        }
        // The default screen is the thumbnail search, committed without a back stack entry so back
        // leaves the activity.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new SearchThumbnailFragment();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
        requestLocationPermission();
    }

    @Override
    protected void onDestroy() {
        AppLog.debug(TAG, "onDestroy");
        super.onDestroy();
        // Dismisses any progress dialog still showing so it does not outlive the activity.
        AppUtils.dismissProgressDialog();
    }

    /**
     * Opens the screen named by the intent extras: a message id together with a type opens a chat,
     * otherwise a positive user id opens that profile, and anything else leaves the current screen
     * alone.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        AppLog.debug(TAG, "onNewIntent");
        Fragment fragment;
        super.onNewIntent(intent);
        int messageId = intent.getIntExtra("messageId", 0);
        int messageTypeCd = intent.getIntExtra("type", 0);
        int userId = intent.getIntExtra("userId", 0);
        // Both extras default to 0, so the chat branch needs both to be present and positive.
        if (messageId > 0 && messageTypeCd > 0) {
            AppLog.debug(TAG, "messageId: " + String.valueOf(messageId));
            // Type 3 opens SystemChatFragment, which receives only the message id; every other
            // positive type opens ChatFragment with both values.
            if (messageTypeCd == 3) {
                fragment = new SystemChatFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("messageId", messageId);
                fragment.setArguments(arguments);
            } else {
                fragment = new ChatFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("messageId", messageId);
                arguments.putInt("messageTypeCd", messageTypeCd);
                fragment.setArguments(arguments);
            }
        } else if (userId <= 0) {
            // No message and no user, so intentPending stays unchanged and onCreate shows its
            // default screen.
            return;
        } else {
            fragment = new ProfileFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("userId", userId);
            // "messageSendCd" is always 1 for a profile opened from an intent.
            arguments.putInt("messageSendCd", 1);
            fragment.setArguments(arguments);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        // Tells onCreate that the container is already filled; this is set after the commit, also
        // for intents that arrive while the activity is running.
        intentPending = true;
    }

    /**
     * Passes the permission result to MainActivityPermissionHelper, which owns the request code
     * used in requestLocationPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainActivityPermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Runs on every return to the screen, so the badge and banner are refreshed each time and the
     * token is fetched again until registration has succeeded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppLog.debug(TAG + ".onResume");
        loadUnreadBadge();
        loadFooterBanner();
        if (appController.deviceTokenRegistered) {
            return;
        }
        fetchFcmToken();
    }

    /**
     * Stops any pending location updates when the activity leaves the screen; the callback would
     * otherwise keep running until it got a fix.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * A non-cancelable dialog, so the user must choose; the positive button opens SettingActivity
     * in "regist" mode and the negative button only closes it.
     */
    public void showProfileRegistDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.dialogMessage35))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.dialogMakeProfile), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                        intent.putExtra("mode", "regist");
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    /**
     * Closes the progress dialog first so the error message is not left beneath a loading spinner.
     */
    public void showErrorDialog() {
        AppUtils.dismissProgressDialog();
        AppUtils.showMessageDialog(activityContext, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
    }

    /**
     * Offers to open the point screen; when leaveScreen is true, either answer also pops the
     * current fragment off the back stack before anything else happens.
     */
    public void showPointErrorDialog(boolean leaveScreen) {
        AppUtils.dismissProgressDialog();
        this.leaveScreen = leaveScreen;
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.dialogPointErrorMessage))
                .setPositiveButton(getString(R.string.dialogYes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Popping first means that after the point screen closes the user lands on
                        // the previous fragment, not on the one that reported the error.
                        if (MainActivity.this.leaveScreen) {
                            MainActivity.fragmentManager.popBackStack();
                        }
                        MainActivity.this.openPoint();
                    }
                })
                .setNegativeButton(getString(R.string.dialogNo), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (MainActivity.this.leaveScreen) {
                            MainActivity.fragmentManager.popBackStack();
                        }
                    }
                })
                .show();
    }

    /**
     * Same flow as showProfileRegistDialog with a different message; clickNavMenu uses it to block
     * the Board and History tabs.
     */
    public void showRegistDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.dialogMessage21))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.dialogMakeProfile), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                        intent.putExtra("mode", "regist");
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    /**
     * Chooses between BillingActivity and a server-supplied page in WebViewActivity; when
     * appController.adjustStarted is false no request is made and BillingActivity opens directly.
     */
    private void openPoint() {
        if (!appController.adjustStarted) {
            startActivity(new Intent(this, BillingActivity.class));
            return;
        }
        // A tap while a request is already in flight is ignored; the flag is cleared in both
        // callbacks.
        if (billingInProgress) {
            return;
        }
        billingInProgress = true;
        apiService.getPointUrl(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.debug("onFailure", " Throwable " + t.toString());
                billingInProgress = false;
                startActivity(new Intent(MainActivity.this, BillingActivity.class));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Cleared before anything else so that every reply, successful or not, allows
                // another tap.
                billingInProgress = false;
                if (response.isSuccessful()) {
                    ArrayList<String> data = AppUtils.parseResponse(response.body());
                    // A reply of exactly two items, "SUCCESS" and a non-empty URL, opens that URL
                    // in WebViewActivity.
                    if (data.size() == 2 && data.get(0).equals("SUCCESS") && !data.get(1).equals("")) {
                        Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                        intent.putExtra("url", data.get(1));
                        startActivity(intent);
                        return;
                    }
                    // Any other successful reply falls back to BillingActivity; an unsuccessful
                    // HTTP reply opens nothing.
                    startActivity(new Intent(MainActivity.this, BillingActivity.class));
                }
            }
        });
    }

    /**
     * A plain id and label pair kept in the static boardEntries list.
     */
    static class BoardEntry {
        int id;
        String label;
    }
}
