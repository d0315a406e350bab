/*
 * Runs SplashActivity against the stub server through each launch outcome. These are a new device
 * agreeing and registering, a device whose account already exists, a stored user logging in and
 * passing on notification extras, a notice that stops the launch, server config copied onto
 * AppController flags, and failures of Play services or the server. Each test prepares the server
 * state or settings before launch, then checks the ordered request log, the dialog shown, stored
 * preferences and the next started activity.
 */
package jp.fenrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

import stubserver.ServerState;

/**
 * The launch: SplashActivity against the stub server. A non-zero account type's way to the user
 * list is checked where UserListActivityTest reaches that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {

    @Test
    public void newDeviceAgreesAndRegistersThenOpensRegist() {
        SplashActivity splash = launch(SplashActivity.class);

        // These five requests come in exactly this order before anything is shown; the agreement
        // dialog then waits for consent.
        assertEquals(Arrays.asList("/users/check_new", "/config/device_flag", "/config/notice", "/config/get",
                "/config/setting_flag"), server.requests());
        assertEquals(app.getString(R.string.dialogMessage1), dialogMessage());
        // Only after agreeing does the server hold a user for this device; its uid is stored and
        // NOTIFICATION set to 1.
        press(AlertDialog.BUTTON_POSITIVE);

        ServerState.User user = state.userByDevice(ANDROID_ID);
        assertNotNull(user);
        assertEquals(user.uid, pref("UID"));
        assertEquals(1, prefInt("NOTIFICATION"));
        assertEquals(RegistActivity.class.getName(), startedClass());
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(shadows = LaunchTest.RepairableAdvertisingId.class, instrumentedPackages = "com.google.android.gms.ads.identifier")
    public void repairablePlayServicesStillLetTheLaunchGoOn() {
        launch(SplashActivity.class);

        // The repairable error does not stop the launch: check_new is still requested and the
        // agreement is shown.
        assertTrue(server.requests().contains("/users/check_new"));
        assertEquals(app.getString(R.string.dialogMessage1), dialogMessage());
    }

    /** Play services that answer the advertising id with a repairable error. */
    @Implements(AdvertisingIdClient.class)
    public static class RepairableAdvertisingId {
        @Implementation
        protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws GooglePlayServicesRepairableException {
            // Every call fails this way, so the launch never gets an advertising id.
            throw new GooglePlayServicesRepairableException(2, "Update Google Play services", new Intent());
        }
    }

    @Test
    public void configItemsSetTheFlagsAndItemSixOpensUserRegist() {
        // With these server settings the launch clears randomTabShown and inviteCodeEnabled, sets
        // debugMode and adjustStarted, and opens UserRegistActivity.
        server.settings().set("config.1", "0");
        server.settings().set("config.2", "0");
        server.settings().set("config.6", "1");
        server.settings().set("device_flag", "0");
        server.settings().set("setting_flag", "1");
        launch(SplashActivity.class);
        press(AlertDialog.BUTTON_POSITIVE);

        AppController controller = (AppController) app;
        assertFalse(controller.randomTabShown);
        assertFalse(controller.inviteCodeEnabled);
        assertTrue(controller.debugMode);
        assertTrue(controller.adjustStarted);
        assertEquals(UserRegistActivity.class.getName(), startedClass());
    }

    @Test
    public void deviceOfARegisteredUserGetsItBackAndLogsIn() {
        // A user already exists for this device, so after agreeing the app restores its uid,
        // regist code and one-time key and goes to MainActivity.
        ServerState.User user = state.newUser(ANDROID_ID);
        user.registCd = 2;
        launch(SplashActivity.class);
        press(AlertDialog.BUTTON_POSITIVE);

        assertEquals(user.uid, pref("UID"));
        assertEquals(2, prefInt("REGIST_CD"));
        assertEquals(user.onetimeKey, pref("ONETIME_KEY"));
        assertEquals(MainActivity.class.getName(), startedClass());
    }

    @Test
    public void knownUserLogsInAndTheNotificationReachesMain() {
        ServerState.User user = storedUser(1);
        // The stored user logs in with no agreement press, and the fresh one-time key stored on
        // the device resolves back to that same user.
        Intent intent = new Intent(app, SplashActivity.class).putExtra("messageId", 7).putExtra("type", 2);
        launch(SplashActivity.class, intent);

        assertTrue(server.requests().contains("/users/login"));
        assertNotNull(user.onetimeKey);
        assertEquals(user.onetimeKey, pref("ONETIME_KEY"));
        assertEquals(user, state.userByKey(pref("ONETIME_KEY")));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The notification's messageId and type are passed on to MainActivity unchanged.
        assertEquals(7, main.getIntExtra("messageId", 0));
        assertEquals(2, main.getIntExtra("type", 0));

        // A second launch carrying only userId passes just that, with no extras left over from the
        // first launch.
        launch(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("userId", 12));
        main = nextStarted();
        assertEquals(12, main.getIntExtra("userId", 0));
        assertFalse(main.hasExtra("messageId"));
    }

    @Test
    public void noticeStopsTheLaunchAndItsButtonOpensTheNoticePage() throws Exception {
        storedUser(2);
        // A non-empty notice message stops the launch before /config/get; its button opens the
        // notice page outside the app with ACTION_VIEW.
        server.settings().set("notice.message", "ただいまメンテナンス中です。");
        launch(SplashActivity.class);

        assertEquals("ただいまメンテナンス中です。", dialogMessage());
        assertFalse(server.requests().contains("/config/get"));
        press(AlertDialog.BUTTON_POSITIVE);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String url = view.getDataString();
        assertEquals(url("/notices/"), url);
        assertTrue(fetch(url).contains("お知らせ"));
    }

    @Test
    public void unreachableServerShowsTheErrorDialog() {
        // With no server the generic error is shown and no activity is started.
        server.stop();
        launch(SplashActivity.class);

        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
        assertNull(nextStarted());
    }
}
