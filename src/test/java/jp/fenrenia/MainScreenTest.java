/*
 * Checks MainActivity from its start against the stub server. Each test logs the device's user in
 * at a registration stage, sometimes adds other users, launches the activity and then reads the
 * prefs, the fragment shown, views, dialogs, started intents and the server's state and request
 * log. Launching a second time in one test checks what the app keeps or skips between starts,
 * since the prefs and the server state carry over.
 */
package jp.fenrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The main screen: MainActivity from its start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends MainScreenBase {

    /**
     * One start should fetch the own profile into the prefs, search for others, show the unread
     * count and the footer banner, and register the push token once.
     */
    @Test
    public void opensOnTheSearchGridWithTheOwnProfileBadgeBannerAndPushToken() throws Exception {
        // Stage 2 is the one whose tabs all open in bottomNavigationOpensEachTab; stage 1 is
        // refused the board and the history.
        logIn(2);
        other("はなこ", 1, "1995-05-05", "35.69", "139.70");
        MainActivity main = launchMain();

        // These prefs come from the values logIn put on the server: the birth date "1990-04-01"
        // gives year 1990 and month 4, and params[2] = 3 gives PROFILE_PARAM3.
        assertEquals("たろう", pref("PROFILE_NICK_NAME"));
        assertEquals(1990, prefInt("PROFILE_BIRTH_YEAR"));
        assertEquals(4, prefInt("PROFILE_BIRTH_MONTH"));
        assertEquals(172, prefInt("PROFILE_HEIGHT_INT"));
        assertEquals(3, prefInt("PROFILE_PARAM3"));
        assertEquals(1, prefInt("OPEN_LOCATION"));
        assertTrue(shown(main) instanceof SearchThumbnailFragment);
        // searchThumbnailItems is a static list; one item because the only other user is the one
        // made above.
        assertEquals(1, MainActivity.searchThumbnailItems.size());

        // Nobody has written to the user, so the unread count comes from a message the server adds
        // on its own; the badge must show that same number.
        int unread = state.messages.unreadCount(me.id);
        assertTrue(unread > 0);
        assertEquals(View.VISIBLE, main.unreadBadge.getVisibility());
        assertEquals(String.valueOf(unread), main.unreadBadge.getText().toString());

        // The footer banner shows the banner page; its link opens in WebViewActivity.
        assertEquals(View.VISIBLE, main.footerWebBanner.getVisibility());
        assertEquals(url("/banners/footer/"), shadowOf(main.footerWebBanner).getLastLoadedUrl());
        // The pattern matches any run of non-quote characters, so whichever link the banner page
        // holds is followed.
        followLink(main.footerWebBanner, "[^\"]+");
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(fetch(web.getStringExtra("url")).contains("使い方ガイド"));

        // The push token is registered once, not again on the next start.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), me.deviceToken);
        // A second start in the same test; the request log still holding the device token path
        // once shows the known token is not sent again.
        launchMain();
        assertEquals(1, Collections.frequency(server.requests(), "/users/device_token"));
    }

    /**
     * The news popup loads the information page for the user's ONETIME_KEY, closes on its button,
     * and does not come back on the next start.
     */
    @Test
    public void newsPopupShowsTheNewsPageOnceAndCloses() throws Exception {
        logIn(2);
        MainActivity main = launchMain();

        WebView news = main.getWindow().getDecorView().findViewById(R.id.webContent);
        String url = shadowOf(news).getLastLoadedUrl();
        assertEquals(url("/articles/getAndroidInformations/?id=" + pref("ONETIME_KEY")), url);
        assertTrue(fetch(url).contains("お知らせ"));
        click(main.getWindow().getDecorView().findViewById(R.id.btnClose));
        // A null lookup shows the popup's view left the window, not just that it was hidden.
        assertNull(main.getWindow().getDecorView().findViewById(R.id.webContent));

        // The second start must not open the popup again.
        main = launchMain();
        assertNull(main.getWindow().getDecorView().findViewById(R.id.webContent));
    }

    @Test
    public void bottomNavigationOpensEachTabAndThePointTabOpensBilling() {
        logIn(2);
        MainActivity main = launchMain();
        assertEquals(View.VISIBLE, main.btnNavRandom.getVisibility());
        // While randomTabShown holds, the random tab shows and the point tab is gone; the two
        // never show together in this test.
        assertEquals(View.GONE, main.btnNavPoint.getVisibility());

        click(main.btnNavHome);
        assertTrue(shown(main) instanceof HomeFragment);
        click(main.btnNavBoard);
        assertTrue(shown(main) instanceof BoardFragment);
        click(main.btnNavHistory);
        assertTrue(shown(main) instanceof VisitLogFragment);
        click(main.btnNavRandom);
        assertTrue(shown(main) instanceof RandomFragment);
        click(main.btnNavSearch);
        assertTrue(shown(main) instanceof SearchThumbnailFragment);

        // Config item 1 = 0 (SplashActivity clears randomTabShown): the point tab instead of random.
        ((AppController) app).randomTabShown = false;
        // The tabs are chosen when the activity starts, so the flag changes only after a new
        // launch.
        main = launchMain();
        assertEquals(View.GONE, main.btnNavRandom.getVisibility());
        assertEquals(View.VISIBLE, main.btnNavPoint.getVisibility());
        click(main.btnNavPoint);
        assertEquals(BillingActivity.class.getName(), startedClass());
    }

    /**
     * A provisional user (stage 1) gets the registration dialog for the board and the history,
     * stays on the search grid, and is sent to registration by the positive button.
     */
    @Test
    public void provisionalUserIsRefusedBoardAndHistoryWithTheRegistrationDialog() {
        logIn(1);
        MainActivity main = launchMain();

        click(main.btnNavBoard);
        assertEquals(app.getString(R.string.dialogMessage21), dialogMessage());
        // The negative button only dismisses; the history tap below must raise the same dialog
        // again.
        press(AlertDialog.BUTTON_NEGATIVE);
        click(main.btnNavHistory);
        assertEquals(app.getString(R.string.dialogMessage21), dialogMessage());
        assertTrue(shown(main) instanceof SearchThumbnailFragment);
        // The positive button opens SettingActivity in "regist" mode.
        press(AlertDialog.BUTTON_POSITIVE);
        Intent setting = nextStarted();
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("regist", setting.getStringExtra("mode"));
    }

    /**
     * A granted permission puts the last known position in the prefs; with the permission held and
     * no last position, the next start takes the first fix that arrives.
     */
    @Test
    public void grantedLocationPermissionPutsTheFusedPositionInThePrefs() {
        logIn(2);
        // The prefs are cleared first, so the coordinates asserted below can only come from the
        // location path and not from logIn.
        AppUtils.putString(app, "PREFS", "LATITUDE", "");
        AppUtils.putString(app, "PREFS", "LONGITUDE", "");
        MainActivity main = launchMain();

        // The user allows the location permission: the last known position is taken.
        grantLocation(34.7025, 135.4959);
        // The result is handed straight to the activity; request code 11 has to match the one the
        // activity asks with, or the result is not treated as its own.
        main.onRequestPermissionsResult(11, new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("34.7025", pref("LATITUDE"));
        assertEquals("135.4959", pref("LONGITUDE"));

        // With the permission held and no last position, the next start waits for a fix.
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS holding no last position, the coordinates can only come from the fix simulated
        // next.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        launchMain();
        shadowOf(locationManager).simulateLocation(location(43.0687, 141.3508));
        idle();
        assertEquals("43.0687", pref("LATITUDE"));
        assertEquals("141.3508", pref("LONGITUDE"));
    }

    @Test
    public void approximateLocationAloneIsEnoughForThePosition() {
        logIn(2);
        // Only the coarse permission is granted and only the network provider holds a position,
        // yet the prefs must still get it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(34.7025, 135.4959));
        launchMain();

        assertEquals("34.7025", pref("LATITUDE"));
        assertEquals("135.4959", pref("LONGITUDE"));
    }

    /**
     * A rejected key shows the server's own message, and the profile prefs stay empty; with no
     * server at all the generic communication error shows instead.
     */
    @Test
    public void failedProfileShowsTheServersMessageAndNoServerTheCommunicationError() {
        logIn(2);
        // The stub server does not accept this key, so the profile request returns a failure with
        // a message.
        AppUtils.putString(app, "PREFS", "ONETIME_KEY", "expired");
        launchMain();
        assertEquals("ログイン情報が確認できません。アプリを再起動してください。", dialogMessage());
        // An empty nickname pref shows the failed reply was not stored as a profile.
        assertEquals("", pref("PROFILE_NICK_NAME"));

        // With the server stopped the request cannot connect, which yields the generic error and
        // not a server message.
        server.stop();
        launchMain();
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
    }
}
