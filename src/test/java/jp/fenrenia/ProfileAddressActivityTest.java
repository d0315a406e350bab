/*
 * Checks that ProfileAddressActivity turns the latitude and longitude stored in the PREFS
 * preferences into an address line through its geocoder, and hands that line back with the country
 * code and the unchanged coordinates when OK is tapped. The geocoder's shadow has to be given its
 * answer after create and before start, because the lookup begins in onStart.
 */
package jp.fenrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.location.Address;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfileAddressActivityTest {

    @Test
    public void okReturnsTheAddressOfTheStoredPosition() {
        Context context = RuntimeEnvironment.getApplication();
        // The coordinates are stored as strings, and they come back unchanged as the latitude and
        // longitude extras checked at the end.
        AppUtils.putString(context, "PREFS", "LATITUDE", "35.6595");
        AppUtils.putString(context, "PREFS", "LONGITUDE", "139.7005");
        // The expected address line joins country name, admin area and locality with ", " in that
        // order. The country code travels separately as countryCd.
        Address address = new Address(Locale.JAPAN);
        address.setCountryName("日本");
        address.setCountryCode("JP");
        address.setAdminArea("東京都");
        address.setLocality("渋谷区");

        // The lookup starts in onStart, so the geocoder is fed between create and start.
        ActivityController<ProfileAddressActivity> controller = Robolectric.buildActivity(ProfileAddressActivity.class).create();
        ProfileAddressActivity activity = controller.get();
        // setFromLocation makes every reverse lookup on this geocoder answer with this one
        // address, whatever coordinates are asked.
        shadowOf(activity.geocoder).setFromLocation(Collections.singletonList(address));
        controller.start().postCreate(null).resume().visible();

        assertEquals("日本, 東京都, 渋谷区", ((TextView) activity.findViewById(R.id.addressText)).getText().toString());
        View btnOk = activity.findViewById(R.id.btnOk);
        assertEquals(View.VISIBLE, btnOk.getVisibility());
        btnOk.performClick();
        // Runs Butterknife's re-enable of clicks, which later tests in this JVM rely on.
        shadowOf(Looper.getMainLooper()).idle();

        // OK finishes the activity with RESULT_OK, and the shown address is repeated in the result
        // intent.
        assertTrue(activity.isFinishing());
        ShadowActivity shadowActivity = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadowActivity.getResultCode());
        Intent data = shadowActivity.getResultIntent();
        assertEquals("日本, 東京都, 渋谷区", data.getStringExtra("address"));
        assertEquals("JP", data.getStringExtra("countryCd"));
        assertEquals("35.6595", data.getStringExtra("latitude"));
        assertEquals("139.7005", data.getStringExtra("longitude"));
    }
}
