/*
 * Gives the main-screen tests their shared setup and view probes. logIn stores the device's user
 * on the stub server with a profile and a position, and writes that position into the app's PREFS.
 * other adds further users whose login order follows their id. launchMain, click and tapThumbnail
 * drive MainActivity and then idle, so the work a tap starts has run before the test asserts.
 * texts, rowTexts, picture and drawableRes turn what the screen shows into plain values to
 * compare.
 */
package jp.fenrenia;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.ServerState;

/**
 * The main screen's tests: the device's user logged in on the stub server, other users to find,
 * and the screen shown in MainActivity's container.
 */
public abstract class MainScreenBase extends AppTestBase {

    /**
     * The device's user from the last logIn, or one a subclass sets itself; tests compare it with
     * the server's records after the app has run.
     */
    protected ServerState.User me;

    /** The device's user at this registration stage, logged in, with a profile and a position in Shibuya. */
    protected ServerState.User logIn(int registCd) {
        // Everything set below goes on the server's record of the user, which the app later
        // fetches as its own profile.
        me = loggedIn(registCd);
        me.nickName = "たろう";
        me.address = "日本, 東京都, 渋谷区";
        me.birthDate = "1990-04-01";
        me.height = 172;
        me.params[2] = 3;
        me.latitude = "35.6580";
        me.longitude = "139.7016";
        // The same coordinates go into PREFS so the app's stored position matches the server
        // record from the first start.
        AppUtils.putString(app, "PREFS", "LATITUDE", me.latitude);
        AppUtils.putString(app, "PREFS", "LONGITUDE", me.longitude);
        return me;
    }

    /** A fully registered user of another device; the later made, the more recent its login. */
    protected ServerState.User other(String nickName, int sex, String birthDate, String latitude, String longitude) {
        ServerState.User user = other(nickName, sex);
        user.birthDate = birthDate;
        user.address = "日本, 東京都, 新宿区";
        user.latitude = latitude;
        user.longitude = longitude;
        // The value grows with the id: a user with id 3 gets "1700000003" and one with id 4 gets
        // "1700000004", so a user made later has the larger value.
        user.lastLogin = String.valueOf(1_700_000_000L + user.id);
        return user;
    }

    protected MainActivity launchMain() {
        return launch(MainActivity.class);
    }

    /** The fragment in MainActivity's container. */
    protected Fragment shown(MainActivity main) {
        // Null if the container holds no fragment yet.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * performClick only runs the listener; the idle that follows lets the work it posted run
     * before the caller asserts.
     */
    protected void click(View view) {
        view.performClick();
        idle();
    }

    /** Taps a cell of the search grid shown. */
    protected void tapThumbnail(MainActivity main, int position) {
        // The cast holds only while the search grid is the fragment shown.
        GridView grid = ((SearchThumbnailFragment) shown(main)).thumbnailGrid;
        // getChildAt counts only the laid-out cells, so the position must be one that is on
        // screen; the position doubles as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    /** Visible texts under the view, depth first. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view ends the walk there, so nothing under it is reported, even
        // children marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty TextViews are skipped, so blank labels add no "" entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Visible texts of every row of the list, row after row. */
    protected static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        // Passing null as the convertView builds a fresh row for every position, including rows
        // off screen, and no recycled view can carry text from another row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** A picture's URL: a small PNG file (the stub server hands out uploads as URLs the same way). */
    protected static String picture() throws IOException {
        // The file is deleted when the JVM exits, so the URL stays readable for the rest of the
        // run.
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        // A 40 by 30 RGB image, all pixels zero; the picture's content plays no part in the tests.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return "file://" + file.getAbsolutePath();
    }

    /** The drawable resource an ImageView shows. */
    protected static int drawableRes(Drawable drawable) {
        // Robolectric's shadow keeps the resource id the drawable was created from; tests compare
        // it with an R.drawable id.
        return shadowOf(drawable).getCreatedFromResId();
    }
}
