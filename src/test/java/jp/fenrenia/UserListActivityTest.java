/*
 * Tests UserListActivity, which the splash screen opens without logging in when the server has set
 * a type on the device's registered user. reachUserList seeds the stub server, optionally with a
 * second user who has a picture. It launches SplashActivity and relaunches the intent that was
 * started. Type 1 shows thumbnails and a message configured on the server. Type 2 sends the user
 * to the store when a required app is missing. Type 3 calls /apps/verify before its message.
 */
package jp.fenrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ServerState;

/** The account-type screen, reached from the launch. */
@RunWith(RobolectricTestRunner.class)
public class UserListActivityTest extends AppTestBase {

    /**
     * Installed in the tests of types 2 and 3 so that PackageManager lookups in the app find it.
     */
    private static final String REQUIRED_APP = "jp.fenrenia.companion";

    /**
     * A registered user of this device whose account type the server set, and another user with a
     * picture unless none; the launch opens the screen with that type, without logging in.
     */
    private UserListActivity reachUserList(int type, boolean otherWithPicture) {
        if (otherWithPicture) {
            ServerState.User other = state.newUser("other-device");
            other.registCd = 2;
            // The only user with a thumbnail, so the type-1 grid holds exactly one item, whose url
            // is this path made absolute by url().
            other.thumbnailUrl = "/files/0001/face.png";
        }
        ServerState.User user = storedUser(2);
        user.type = type;
        launch(SplashActivity.class);
        Intent list = nextStarted();
        assertEquals(UserListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(type, list.getIntExtra("typeCd", 0));
        // The splash screen must reach the list without calling /users/login.
        assertFalse(server.requests().contains("/users/login"));
        return launch(UserListActivity.class, list);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Robolectric's package manager then reports the package as installed to the app.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void typeOneShowsTheThumbnailsAndTheServersMessageThenCloses() {
        UserListActivity activity = reachUserList(1, true);

        assertEquals(1, activity.thumbnailGrid.getAdapter().getCount());
        assertEquals(url("/files/0001/face.png"),
                ((UserListActivity.ThumbnailItem) activity.thumbnailGrid.getAdapter().getItem(0)).url);
        // The expected text is the server's setting with ${count} replaced by 2; this test stores
        // two users.
        assertEquals(server.settings().get("apps.message.0").replace("${count}", "2"), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void typeTwoPassesInstalledAppsAndAMissingOneOpensItsStorePage() {
        install(REQUIRED_APP);
        // The fields are separated by '|': the package, the message, and a last field left empty
        // here.
        server.settings().set("apps.required.2", "jp.fenrenia.viewer|「ビューア」アプリが必要です。|");
        UserListActivity activity = reachUserList(2, true);

        assertEquals("「ビューア」アプリが必要です。", dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // No link of its own: the package's store page.
        assertEquals("market://details?id=jp.fenrenia.viewer", store.getDataString());
        // While a required app is missing, the screen stays open and /apps/users is never called.
        assertFalse(activity.isFinishing());
        assertFalse(server.requests().contains("/apps/users"));
    }

    @Test
    public void typeThreeWithEveryRequiredAppShowsTheMessageThenCloses() {
        install(REQUIRED_APP);
        UserListActivity activity = reachUserList(3, true);

        assertTrue(server.requests().contains("/apps/verify"));
        assertEquals(server.settings().get("apps.message.1").replace("${count}", "2"), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noThumbnailsOrNoServerShowTheErrorDialog() {
        // With no user holding a thumbnail, type 1 shows the error dialog instead of the grid and
        // message.
        reachUserList(1, false);
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());

        server.stop();
        // Launched directly with typeCd 2, so the error comes from the list screen's own request
        // to the stopped server.
        launch(UserListActivity.class, new Intent(app, UserListActivity.class).putExtra("typeCd", 2));
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
    }
}
