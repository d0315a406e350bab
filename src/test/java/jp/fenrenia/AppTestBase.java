package jp.fenrenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

import stubserver.AppStart;
import stubserver.ServerState;
import stubserver.StubServer;

/**
 * Starts the stub server on 127.0.0.1 and a free port for each test and points the app at it.
 * The device's ANDROID_ID is {@link #ANDROID_ID}.
 */
public abstract class AppTestBase {

    static final String ANDROID_ID = "a1b2c3d4e5f60718";

    protected StubServer server;
    protected ServerState state;
    protected Application app;

    @Before
    public void startServer() throws IOException {
        server = new StubServer().start(0);
        state = server.state();
        System.setProperty("fenrenia.host", server.hostAndPort());
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    @After
    public void stopServer() {
        AppUtils.dismissProgressDialog();
        server.stop();
        System.clearProperty("fenrenia.host");
    }

    /** Runs the main looper while the server's replies arrive, until both are quiet (at most 10 s). */
    protected void idle() {
        AppStart.settle(server, 10_000);
    }

    /** Creates, starts and shows the activity, then idles. */
    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    protected <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(app, activityClass));
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected String startedClass() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The dialog shown last (a progress dialog counts too). */
    protected AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected String dialogMessage() {
        AlertDialog dialog = dialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Presses a button of the dialog shown last (AlertDialog.BUTTON_POSITIVE, ...), then idles. */
    protected void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    protected void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    /** A page of the server, as a WebView would load it. */
    protected static String fetch(String url) throws IOException {
        try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    protected String pref(String key) {
        return AppUtils.getPrefString(app, "PREFS", key);
    }

    protected int prefInt(String key) {
        return AppUtils.getPrefInt(app, "PREFS", key);
    }

    /** A user of this device on the server, at the given registration stage, known to the app. */
    protected ServerState.User storedUser(int registCd) {
        ServerState.User user = state.newUser(ANDROID_ID);
        user.registCd = registCd;
        user.sex = registCd == 0 ? -1 : 0;
        AppUtils.putString(app, "PREFS", "UID", user.uid);
        AppUtils.putInt(app, "PREFS", "REGIST_CD", registCd);
        return user;
    }
}
