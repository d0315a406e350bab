/*
 * Checks the History tab's three lists against the stub server: visitors, favourites and
 * crossings. Each list names other users with their age, opens a row's profile, and returns to the
 * same list after a block removes that user. Tests log in, seed visits, favourites or positions in
 * the server state, launch MainActivity, and read rows by building adapter views directly. The
 * filtered request log shows that a tab fetches its list each time it is shown, and failures show
 * either the server's message or the generic error.
 */
package jp.fenrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ServerState.User;

/** The History tab: visitors, favourites and crossings (VisitLogFragment, FavoriteFragment, CrossingLogFragment). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends MainScreenBase {

    private MainActivity main;
    /**
     * blockFirstRow asserts that this user was blocked, so every test calling it must set her and
     * have her listed first.
     */
    private User hanako;
    private User ken;

    @Test
    public void visitorsAreListedNewestFirstAndABlockFromARowReturnsToTheList() throws Exception {
        logIn(2);
        hanako = other("はなこ", 1, "1995-05-05", "35.6896", "139.7006");
        ken = other("けん", 0, "", "35.6900", "139.7000");
        User left = other("ゆう", 0, "", "35.6900", "139.7000");
        // はなこ visits twice, and her second visit (index 3) is the newest, so she leads; me
        // visiting けん is outgoing and not listed.
        state.profiles.visit(hanako.id, me.id);
        state.profiles.visit(ken.id, me.id);
        state.profiles.visit(left.id, me.id);
        state.profiles.visit(hanako.id, me.id);
        state.profiles.visit(me.id, ken.id);
        // ゆう's visit is stored, yet this registCd of 1 keeps ゆう out of the list.
        left.registCd = 1;
        main = launchMain();

        click(main.btnNavHistory);
        assertTrue(shown(main) instanceof VisitLogFragment);
        // The name line is the nick name plus the age from the birthday; けん, with an empty
        // birthday, shows the name alone.
        assertEquals(Arrays.asList("はなこ " + AppUtils.calculateAge("1995-05-05") + "歳", "けん"), names());
        assertEquals(Arrays.asList(app.getString(R.string.titleVisitLog)), texts(shown(main).getView().findViewById(R.id.headerTitle)));
        // A row reads name, the newest visit's time as AppUtils.formatTime gives it, and the
        // address; repeated visits collapse into one row.
        assertEquals(Arrays.asList(names().get(0), AppUtils.formatTime(state.profiles.visits.get(3).time, app), "日本, 東京都, 新宿区"),
                texts(row(0)));

        blockFirstRow("VisitLog");
        assertTrue(shown(main) instanceof VisitLogFragment);
        assertEquals(Arrays.asList("けん"), names());
    }

    @Test
    public void favouritesAreListedAndABlockFromARowReturnsToTheList() throws Exception {
        logIn(2);
        hanako = other("はなこ", 1, "1995-05-05", "35.6896", "139.7006");
        ken = other("けん", 0, "", "35.6900", "139.7000");
        // Only favourites made by me are listed, newest added first, so はなこ leads; けん's favourite
        // of me is ignored.
        state.profiles.add(state.profiles.favorites, me.id, ken.id);
        state.profiles.add(state.profiles.favorites, me.id, hanako.id);
        state.profiles.add(state.profiles.favorites, ken.id, me.id);
        main = launchMain();

        click(main.btnNavHistory);
        click(main, R.id.btnTabFavorite);
        assertTrue(shown(main) instanceof FavoriteFragment);
        assertEquals(Arrays.asList("はなこ " + AppUtils.calculateAge("1995-05-05") + "歳", "けん"), names());

        blockFirstRow("Favorite");
        assertTrue(shown(main) instanceof FavoriteFragment);
        assertEquals(Arrays.asList("けん"), names());
    }

    @Test
    public void aSearchNearAnotherUserRecordsACrossingThatIsListedUntilBlocked() throws Exception {
        logIn(2);
        hanako = other("はなこ", 1, "1995-05-05", "35.6590", "139.7020");
        ken = other("けん", 0, "", "35.6585", "139.7010");
        ken.crossingFlag = 0;
        other("ゆう", 0, "", "35.6896", "139.7006");
        // The search grid sends the device's position (MainScreenBase: Shibuya); only はなこ is near and allows it.
        main = launchMain();
        // Launching alone records the crossing: exactly one is stored before the tab is opened.
        assertEquals(1, state.crossings.crossings().size());

        click(main.btnNavHistory);
        click(main, R.id.btnTabCrossingLog);
        assertTrue(shown(main) instanceof CrossingLogFragment);
        assertEquals(Arrays.asList("はなこ " + AppUtils.calculateAge("1995-05-05") + "歳"), names());

        blockFirstRow("CrossingLog");
        assertTrue(shown(main) instanceof CrossingLogFragment);
        // Blocking the only crossing leaves the list empty.
        assertEquals(0, list().getAdapter().getCount());
    }

    @Test
    public void theTabsSwitchAmongTheThreeLists() {
        logIn(2);
        main = launchMain();
        click(main.btnNavHistory);
        click(main, R.id.btnTabVisitLog);
        assertTrue(shown(main) instanceof VisitLogFragment);
        click(main, R.id.btnTabCrossingLog);
        assertTrue(shown(main) instanceof CrossingLogFragment);
        click(main, R.id.btnTabFavorite);
        assertTrue(shown(main) instanceof FavoriteFragment);
        click(main, R.id.btnTabVisitLog);
        assertTrue(shown(main) instanceof VisitLogFragment);
        // Every tab tap fetches its list again, so going back to visits requests /visits/list a
        // second time.
        assertEquals(Arrays.asList("/visits/list", "/crossings/list", "/favorites/list", "/visits/list"),
                historyRequests());
    }

    @Test
    public void aFailedListShowsTheServersMessageAndNoServerTheCommunicationError() {
        logIn(2);
        main = launchMain();
        // The key is replaced after launch, so the main screen starts normally and only the
        // history request is refused.
        AppUtils.putString(app, "PREFS", "ONETIME_KEY", "expired");
        click(main.btnNavHistory);
        assertEquals("ログイン情報が確認できません。アプリを再起動してください。", dialogMessage());

        server.stop();
        click(main, R.id.btnReload);
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
    }

    /** Opens the first row's profile and blocks that user from it; OK on the last dialog leaves the profile. */
    private void blockFirstRow(String from) {
        // idle lets the profile open and load before the shown fragment is read.
        list().performItemClick(row(0), 0, 0);
        idle();
        ProfileFragment profile = (ProfileFragment) shown(main);
        // The from argument names the list that opened the profile; after the block, that same
        // list is shown again.
        assertEquals(from, profile.getArguments().getString("from"));
        click(profile.getView().findViewById(R.id.btnBlock));
        // Block picks item 1 from the menu, then two confirmations lead to dialogMessage40; OK on
        // it leaves the profile.
        shadowOf(dialog()).clickOnItem(1);
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialogMessage40), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(state.profiles.blocked(me.id, hanako.id));
    }

    private ListView list() {
        return (ListView) shown(main).getView().findViewById(R.id.historyList);
    }

    private View row(int position) {
        // Builds a fresh row from the adapter, so a row can be read even when the list has not
        // laid it out.
        return list().getAdapter().getView(position, null, list());
    }

    /** The name line of each row, as shown. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            names.add(texts(row(i)).get(0));
        }
        return names;
    }

    private List<String> historyRequests() {
        List<String> paths = new ArrayList<>(server.requests());
        // Profile and block requests are dropped so that only the order of list fetches is
        // compared.
        paths.removeIf(path -> !path.matches("/(visits|favorites|crossings)/list"));
        return paths;
    }
}
