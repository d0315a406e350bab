// The README's start command (mvn -q -Pstart test): runs the app's launcher activity under
// Robolectric against the stub server on 127.0.0.1 and a free port, lets it run until the screen
// settles (following the activities it starts), prints which screen shows with its visible texts
// and dialogs, and writes a PNG of it to target/start-screen.png. Excluded from the normal test run.
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static final String LAUNCHER = "jp.fenrenia.SplashActivity";

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer().start(0);
        System.setProperty("fenrenia.host", server.hostAndPort());
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Stub server on http://" + server.hostAndPort() + "/");
            Activity activity = launch(app, new Intent().setClassName(app, LAUNCHER), server);
            // Each activity the app starts is launched in turn, as the system would.
            for (int i = 0; i < 10; i++) {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next == null) {
                    break;
                }
                if (next.getComponent() == null) {
                    System.out.println("The app asked to open: " + next.getAction() + " " + next.getDataString());
                    break;
                }
                System.out.println(activity.getClass().getSimpleName() + " started " + next.getComponent().getShortClassName());
                activity = launch(app, next, server);
            }
            report(activity, server);
        } finally {
            server.stop();
        }
    }

    /**
     * Runs the main looper while the server's replies arrive, until neither the looper nor the
     * server had anything to do for 300 ms, or for at most maxMillis.
     */
    public static void settle(StubServer server, long maxMillis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + maxMillis;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            boolean busy = !looper.isIdle() || !server.isQuiet(100);
            looper.idle();
            long now = System.currentTimeMillis();
            if (busy) {
                quietSince = now;
            } else if (now - quietSince > 300) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static Activity launch(Application app, Intent intent, StubServer server) throws ClassNotFoundException {
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle(server, 20_000);
        return activity;
    }

    private static void report(Activity activity, StubServer server) throws IOException {
        System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        if (activity instanceof FragmentActivity) {
            List<String> fragments = new ArrayList<>();
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    fragments.add(fragment.getClass().getSimpleName());
                }
            }
            System.out.println("Fragments: " + (fragments.isEmpty() ? "(none)" : String.join(", ", fragments)));
        }
        System.out.println("Texts:");
        printTexts(activity.getWindow().getDecorView(), "  ");
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialogs.add(dialog);
                System.out.println("Dialog (" + dialog.getClass().getSimpleName() + "):");
                printTexts(dialog.getWindow().getDecorView(), "  ");
            }
        }
        System.out.println("Requests served: " + server.requests());
        File png = new File("target", "start-screen.png");
        writePng(activity, dialogs, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                System.out.println(indent + text.replace("\n", "\n" + indent));
            }
        } else if (view instanceof WebView) {
            System.out.println(indent + "[web page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    /** The activity's window, with the dialogs shown over it, dimmed behind, in their centre. */
    private static void writePng(Activity activity, List<Dialog> dialogs, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : dialogs) {
            View view = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            int save = canvas.save();
            canvas.translate((width - view.getWidth()) / 2f, (height - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restoreToCount(save);
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
