/*
 * Runs a one-shot reverse geocode for the stored position. onCreate reads the position and shows
 * the loading text. onStart calls lookUpAddress when no address is held and none is pending, and
 * every outcome, success or failure, ends in showAddress on the main thread. showAddress is the
 * only place that sets address and countryCd and shows or hides OK, so clickBtnOk returns whatever
 * it last accepted. The lookingUp flag, shared by onStart, lookUpAddress and showAddress, keeps at
 * most one lookup running.
 */
package jp.fenrenia;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 現在地の住所確認画面
 * Turns the LATITUDE/LONGITUDE prefs that the caller has just stored into an address with the
 * platform Geocoder. OK returns RESULT_OK with the String extras "address" (the same
 * "日本, <prefecture>, <city>" form as the callers' manual picker), "countryCd" (e.g. "JP"),
 * "latitude" and "longitude". Back returns RESULT_CANCELED, which the callers ignore. OK is only
 * shown once an address was found.
 */
public class ProfileAddressActivity extends AppCompatActivity {
    public static final String TAG = ProfileAddressActivity.class.getSimpleName();

    @BindView(R.id.addressText)
    TextView addressText;
    @BindView(R.id.btnOk)
    Button btnOk;

    Geocoder geocoder;
    /**
     * Kept as the raw stored strings and returned unchanged in the result extras, although they
     * are parsed to double for the lookup.
     */
    private String latitude;
    private String longitude;
    /**
     * Empty means no address has been accepted yet; onStart retries while it stays empty.
     */
    private String address = "";
    private String countryCd = "";
    /**
     * True while a lookup is in flight, so returning to the screen before the answer arrives does
     * not start a second lookup; showAddress clears it.
     */
    private boolean lookingUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_address);
        ButterKnife.bind(this);

        // FLAG_SECUREをセットする。
        // => スクリーンショット禁止
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        latitude = AppUtils.getPrefString(getApplicationContext(), "PREFS", "LATITUDE");
        longitude = AppUtils.getPrefString(getApplicationContext(), "PREFS", "LONGITUDE");
        // Japanese names, so the address reads like the prefecture list ("日本", "東京都").
        geocoder = new Geocoder(this, Locale.JAPAN);

        // OK stays hidden until showAddress accepts a non-empty address, so the result never
        // carries an empty address.
        btnOk.setVisibility(View.GONE);
        addressText.setText(R.string.loadingMessage);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looked up each time the screen comes to the front until an address is found, so a
        // lookup that failed for want of a connection is retried when the user returns.
        if (address.length() == 0 && !lookingUp) {
            lookUpAddress();
        }
    }

    private void lookUpAddress() {
        final double lat;
        final double lng;
        try {
            // A missing or non-numeric stored value fails here and goes straight to the not-found
            // message without touching lookingUp.
            lat = Double.parseDouble(latitude);
            lng = Double.parseDouble(longitude);
        } catch (NumberFormatException e) {
            AppLog.debug(TAG, "no position " + latitude + " : " + longitude);
            showAddress(null);
            return;
        }
        lookingUp = true;
        addressText.setText(R.string.loadingMessage);
        try {
            // From API 33 the listener form is used; runOnUiThread moves its answer to the main
            // thread before any view is touched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Only one result is requested, and showAddress reads only index 0.
                geocoder.getFromLocation(lat, lng, 1, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        runOnUiThread(() -> showAddress(addresses));
                    }

                    @Override
                    public void onError(String errorMessage) {
                        AppLog.debug(TAG, "onError " + errorMessage);
                        runOnUiThread(() -> showAddress(null));
                    }
                });
            } else {
                // The blocking form may go to the network, so it runs off the main thread.
                new Thread(() -> {
                    List<Address> addresses = null;
                    try {
                        addresses = geocoder.getFromLocation(lat, lng, 1);
                    } catch (IOException | IllegalArgumentException e) {
                        AppLog.debug(TAG, e.toString());
                    }
                    final List<Address> result = addresses;
                    runOnUiThread(() -> showAddress(result));
                }).start();
            }
        } catch (IllegalArgumentException e) {
            // A stored position outside the valid range.
            AppLog.debug(TAG, e.toString());
            showAddress(null);
        }
    }

    /**
     * A null or empty list, or an address without names, leaves the not-found message and no OK.
     */
    private void showAddress(List<Address> addresses) {
        // Cleared before the finishing check, so the flag is reset even when the answer arrives
        // after the screen has closed.
        lookingUp = false;
        // A lookup can finish after the user has left; views of a finishing or destroyed activity
        // are not updated.
        if (isFinishing() || isDestroyed()) return;
        if (addresses != null && addresses.size() != 0) {
            Address found = addresses.get(0);
            // For example, country 日本, admin area 東京都 and locality 渋谷区 give "日本, 東京都, 渋谷区"; a
            // missing name is skipped rather than left as an empty slot.
            ArrayList<String> parts = new ArrayList<>();
            addPart(parts, found.getCountryName());
            addPart(parts, found.getAdminArea());
            // Some places have no locality; the county or ward above it stands in.
            addPart(parts, TextUtils.isEmpty(found.getLocality()) ? found.getSubAdminArea() : found.getLocality());
            // An address whose three names are all empty counts as not found.
            if (parts.size() != 0) {
                address = TextUtils.join(", ", parts);
                countryCd = found.getCountryCode() == null ? "" : found.getCountryCode();
                addressText.setText(address);
                btnOk.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Resetting both fields keeps an earlier result out of the OK extras and lets onStart
        // retry on the next return.
        address = "";
        countryCd = "";
        addressText.setText(R.string.textAddressNotFound);
        btnOk.setVisibility(View.GONE);
    }

    private static void addPart(ArrayList<String> parts, String part) {
        if (!TextUtils.isEmpty(part)) {
            parts.add(part);
        }
    }

    /**
     * OKボタンクリック
     */
    @OnClick(R.id.btnOk)
    public void clickBtnOk() {
        Bundle bundle = new Bundle();
        bundle.putString("address", address);
        bundle.putString("countryCd", countryCd);
        bundle.putString("latitude", latitude);
        bundle.putString("longitude", longitude);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 戻るボタンクリック
     * The callers keep their previous area values on RESULT_CANCELED.
     */
    @OnClick(R.id.btnBack)
    public void clickBtnBack() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
