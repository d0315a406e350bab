/*
 * Gives each test a fresh stub server, an app pointed at it and emptied shared lists, then helpers
 * that drive the app. Every helper that acts on the UI ends with idle(), so a test can assert
 * right after calling it. Users are made with storedUser, loggedIn and other, which write the same
 * PREFS entries the app reads. A test therefore arranges the server state and the device side
 * before launching an activity.
 */
package jp.fenrenia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.AppStart;
import stubserver.Reply;
import stubserver.ServerState;
import stubserver.StubServer;

/**
 * Starts the stub server on 127.0.0.1 and a free port for each test and points the app at it.
 * The device's ANDROID_ID is {@link #ANDROID_ID}.
 */
public abstract class AppTestBase {

    /**
     * Written into Settings.Secure in startServer. storedUser creates its users under this id, so
     * the server sees them as this device's users.
     */
    static final String ANDROID_ID = "a1b2c3d4e5f60718";

    /**
     * A new server for each test, stopped in stopServer.
     */
    protected StubServer server;
    protected ServerState state;
    protected Application app;

    @Before
    public void startServer() throws IOException {
        // Port 0 asks for any free port, and hostAndPort then reports the one chosen.
        server = new StubServer().start(0);
        state = server.state();
        // Cleared again in stopServer, so no test sees another test's port.
        System.setProperty("fenrenia.host", server.hostAndPort());
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    @Before
    public void clearSharedLists() {
        // The screens keep their rows, and the board its categories, in MainActivity's static lists,
        // which outlive a test; each test starts as a first open.
        MainActivity.searchThumbnailItems.clear();
        MainActivity.searchListItems.clear();
        MainActivity.boardEntries.clear();
        MainActivity.visitLogItems.clear();
        MainActivity.crossingLogItems.clear();
        MainActivity.favoriteItems.clear();
    }

    @After
    public void stopServer() {
        // AppUtils holds the progress dialog in static state, so one left open by a test is
        // dismissed here rather than carried into the next.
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
        // setup() takes the activity through create, start and resume and makes it visible. Its
        // first requests are therefore already sent when idle() runs.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    protected <T extends Activity> T launch(Class<T> activityClass) {
        // An explicit intent for the class, with no extras.
        return launch(activityClass, new Intent(app, activityClass));
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        // Each call takes that intent off Robolectric's queue, so two calls return two different
        // starts.
        return shadowOf(app).getNextStartedActivity();
    }

    protected String startedClass() {
        Intent intent = nextStarted();
        // Null when nothing was started; otherwise the full class name of the target component.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The dialog shown last (a progress dialog counts too). */
    protected AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected String dialogMessage() {
        AlertDialog dialog = dialog();
        // Null both when no dialog was shown and when the latest one is no longer showing.
        // String.valueOf turns a null message into the text "null".
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** True while a progress dialog is on screen. */
    protected static boolean progressShowing() {
        // All shown dialogs are checked, not only the latest, so a later alert does not hide a
        // progress dialog still on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The endpoint answers with the reply only once the latch is counted down (or after 10 s). */
    protected void holdUntil(CountDownLatch latch, String path, Reply reply) {
        // The handler blocks the server's thread, not the test's. The test keeps running and can
        // check the waiting state before counting down.
        server.on(path, request -> {
            try {
                // The result of await is ignored, so after 10 s the reply goes out anyway.
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still replies.
                Thread.currentThread().interrupt();
            }
            return reply;
        });
    }

    /** Presses a button of the dialog shown last (AlertDialog.BUTTON_POSITIVE, ...), then idles. */
    protected void press(int button) {
        // Throws if no dialog was shown or the dialog has no such button.
        dialog().getButton(button).performClick();
        idle();
    }

    protected void click(Activity activity, int viewId) {
        // Throws NullPointerException if the activity has no view with that id.
        activity.findViewById(viewId).performClick();
        idle();
    }

    /** A page's address on the stub server. */
    protected String url(String path) {
        // The same host and port that startServer put into fenrenia.host.
        return "http://" + server.hostAndPort() + path;
    }

    /** A page of the server, as a WebView would load it. */
    protected static String fetch(String url) throws IOException {
        try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body. An empty body makes next() throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /**
     * Loads the page the WebView was given from the server and taps its first link whose address
     * matches the pattern, as the WebView would; then idles.
     */
    protected void followLink(WebView webView, String hrefPattern) throws IOException {
        // The pattern goes into the regex unescaped, and group 1 is the address inside the quotes.
        // The page is fetched again from the URL the WebView last loaded.
        Matcher link = Pattern.compile("href=\"(" + hrefPattern + ")\"").matcher(fetch(shadowOf(webView).getLastLoadedUrl()));
        assertTrue(link.find());
        // Fails unless the client's shouldOverrideUrlLoading returns true for that address, that
        // is, unless the client handles the link itself.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1)));
        idle();
    }

    protected String pref(String key) {
        // The same PREFS file the app reads.
        return AppUtils.getPrefString(app, "PREFS", key);
    }

    protected int prefInt(String key) {
        return AppUtils.getPrefInt(app, "PREFS", key);
    }

    /** A user of this device on the server, at the given registration stage, known to the app. */
    protected ServerState.User storedUser(int registCd) {
        // storedUser(0) gives sex -1, while storedUser(1) or storedUser(2) gives sex 0. Only UID
        // and REGIST_CD are stored; ONETIME_KEY is left out, so the app holds no key.
        ServerState.User user = state.newUser(ANDROID_ID);
        user.registCd = registCd;
        user.sex = registCd == 0 ? -1 : 0;
        AppUtils.putString(app, "PREFS", "UID", user.uid);
        AppUtils.putInt(app, "PREFS", "REGIST_CD", registCd);
        return user;
    }

    /** A user of this device at this registration stage, logged in: the app holds its key. */
    protected ServerState.User loggedIn(int registCd) {
        ServerState.User user = storedUser(registCd);
        // The key comes from the server state's login, so the server accepts it.
        AppUtils.putString(app, "PREFS", "ONETIME_KEY", state.login(user));
        return user;
    }

    /** A fully registered user of another device. */
    protected ServerState.User other(String nickName, int sex) {
        // The device id differs from ANDROID_ID, so this user is never taken for the device's own
        // user.
        ServerState.User user = state.newUser("device-" + nickName);
        user.registCd = 2;
        user.sex = sex;
        user.nickName = nickName;
        return user;
    }

    /** The text of a TextView (or EditText) under the parent. */
    protected static String text(View parent, int viewId) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) parent.findViewById(viewId)).getText().toString();
    }

    protected static String text(Activity activity, int viewId) {
        // Looks the id up from the decor view, so views outside the content area, such as the
        // header, are found too.
        return text(activity.getWindow().getDecorView(), viewId);
    }

    protected static String headerTitle(Activity activity) {
        return text(activity, R.id.headerTitle);
    }

    /** Taps a row of the list the screen shows. */
    protected void clickRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listView);
        // getView with a null view inflates a fresh row for the position. The id passed equals the
        // position, as getItemId in the setting lists returns.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    protected String rowText(Activity activity, int position, int textId) {
        ListView list = activity.findViewById(R.id.listView);
        // Builds the row anew instead of reading the visible one, so it works for rows scrolled
        // out of view too.
        return text(list.getAdapter().getView(position, null, list), textId);
    }

    /** Taps a row of the list, picks an item of its choice dialog and presses OK. */
    protected void choose(Activity activity, int position, int item) {
        clickRow(activity, position);
        // clickOnItem selects the item, and OK then commits the choice.
        shadowOf(dialog()).clickOnItem(item);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Taps a range row of the list (age, height), checks the radio button, fills both fields and presses OK. */
    protected void range(Activity activity, int position, int radio, int minField, String min, int maxField, String max) {
        clickRow(activity, position);
        AlertDialog dialog = dialog();
        ((RadioGroup) dialog.findViewById(R.id.radioGroup)).check(radio);
        ((EditText) dialog.findViewById(minField)).setText(min);
        ((EditText) dialog.findViewById(maxField)).setText(max);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Pulls the screen's list down. The pull ends in a spinner animation that the JVM does not draw,
     * so this calls the listener that the animation's end calls.
     */
    protected void pullToRefresh(Activity activity) {
        SwipeRefreshLayout.OnRefreshListener listener =
                ReflectionHelpers.getField(activity.findViewById(R.id.swipeRefreshLayout), "mListener");
        listener.onRefresh();
        idle();
    }

    /** Answers the file picker the activity started last with the file; returns the picker's intent. */
    protected Intent pickFile(Activity activity, File file) {
        // Takes the latest started-for-result intent off the queue. receiveResult then calls the
        // activity's onActivityResult with that request's code.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return picker;
    }

    /** Answers the file picker the activity started last with a new file of these bytes. */
    protected Intent pickFile(Activity activity, String suffix, byte[] data) throws IOException {
        // The suffix sets the file's extension, for example ".jpg". The file is created in the
        // system temp directory.
        File file = File.createTempFile("picked", suffix);
        Files.write(file.toPath(), data);
        return pickFile(activity, file);
    }

    /** The user denies the location permission the activity asked for last; then idles. */
    protected void denyLocation(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code and permissions are echoed from the last request. The two denial
        // results match a request for two permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
    }

    /** The location permission is granted and the device's last known position is here. */
    protected void grantLocation(double latitude, double longitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only GPS_PROVIDER gets this position.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location(latitude, longitude));
    }

    protected static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current time; without setTime the location's time would be 0.
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
