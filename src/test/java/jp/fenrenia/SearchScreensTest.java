/*
 * Drives the main screen's search through its three views against a stub server: the paged
 * thumbnail grid, the list with name, age, introduction and distance, and the map of markers. Each
 * test logs in, adds other users to the server state, launches MainActivity and reads back what is
 * shown. It reads from the static MainActivity.searchThumbnailItems, the adapters and the view
 * tree. The server's behavior is swapped per test in three ways: a path is re-routed, the
 * registered search handler is wrapped, or the server is stopped. This checks error dialogs,
 * retries of a failed page, and answers that arrive after their screen was popped.
 */
package jp.fenrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.robolectric.util.ReflectionHelpers;

import stubserver.Reply;
import stubserver.ServerState;
import stubserver.StubServer;

/** The search as a thumbnail grid, a list and a map. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest extends MainScreenBase {

    @Test
    public void thumbnailGridPagesAndEveryReloadStartsAgainAtPageZero() {
        // With a page size of two and three other users, the first page holds two ids and the
        // second page holds the third, so both the paging and the point past the last page can be
        // reached.
        server.settings().set("search.page_size", "2");
        logIn(2);
        ServerState.User a = other("あい", 0, "1988-01-01", "35.66", "139.70");
        ServerState.User b = other("ゆう", 0, "1989-01-01", "35.66", "139.70");
        ServerState.User c = other("はなこ", 1, "1995-05-05", "35.66", "139.70");
        MainActivity main = launchMain();
        SearchThumbnailFragment grid = (SearchThumbnailFragment) shown(main);
        View view = grid.getView();

        // Newest login first; a user without a picture shows the placeholder of her sex.
        assertEquals(Arrays.asList(c.id, b.id), shownIds());
        // Asks the adapter for the first cell, which is c (sex 1, no picture), so the placeholder
        // is checked without a laid-out grid.
        View cell = grid.thumbnailGrid.getAdapter().getView(0, null, grid.thumbnailGrid);
        ImageView noImage = cell.findViewById(R.id.noImage);
        assertEquals(View.VISIBLE, noImage.getVisibility());
        assertEquals(R.drawable.no_image_female, drawableRes(noImage.getDrawable()));

        assertEquals(View.VISIBLE, grid.btnNextSearch.getVisibility());
        click(grid.btnNextSearch);
        // The second page is appended to the ids already shown, not put in their place.
        assertEquals(Arrays.asList(c.id, b.id, a.id), shownIds());
        click(view.findViewById(R.id.btnReload));
        // A reload drops the appended page and asks for page zero again, so only the first two ids
        // remain.
        assertEquals(Arrays.asList(c.id, b.id), shownIds());

        click(grid.btnNextSearch);
        // Pull-to-refresh acts like the reload button, and the layout stays enabled so it can be
        // pulled again.
        pullToRefresh(main);
        assertEquals(Arrays.asList(c.id, b.id), shownIds());
        assertTrue(grid.swipeRefreshLayout.isEnabled());

        // Past the last page the next-page button stays away, until a reload starts again.
        click(grid.btnNextSearch);
        // After the reload, the first click appends a and the second asks past the last page,
        // adding nothing, so three ids stay and the button goes GONE.
        click(grid.btnNextSearch);
        assertEquals(3, shownIds().size());
        assertEquals(View.GONE, grid.btnNextSearch.getVisibility());
        click(view.findViewById(R.id.btnReload));
        assertEquals(View.VISIBLE, grid.btnNextSearch.getVisibility());

        // Index 1 is b in the shown order c, b; the profile receives her id and the name of the
        // screen it came from.
        tapThumbnail(main, 1);
        Fragment profile = shown(main);
        assertTrue(profile instanceof ProfileFragment);
        assertEquals(b.id, profile.getArguments().getInt("userId"));
        assertEquals("SearchThumbnail", profile.getArguments().getString("from"));
    }

    @Test
    public void aFailedGridPageShowsItsErrorAndTheSamePageCanBeAskedForAgain() {
        server.settings().set("search.page_size", "2");
        logIn(2);
        ServerState.User a = other("あい", 0, "1988-01-01", "35.66", "139.70");
        ServerState.User b = other("ゆう", 0, "1989-01-01", "35.66", "139.70");
        ServerState.User c = other("はなこ", 1, "1995-05-05", "35.66", "139.70");
        MainActivity main = launchMain();
        SearchThumbnailFragment grid = (SearchThumbnailFragment) shown(main);
        // Keeps the handler that was registered for the search, read by reflection in routes(), so
        // the wrapper can hand requests back to it once failures are switched off.
        StubServer.Handler search = routes().get("/users/search");
        // A one-element array so the lambda can read a value the test changes: "http" gives a 500,
        // "row" gives a table with one FAILED row, and any other value uses the real search.
        String[] failure = {"http"};
        server.onTable("/users/search", request -> {
            if (failure[0].equals("http")) {
                return Reply.text(500, "server error");
            }
            if (failure[0].equals("row")) {
                return Reply.table(Arrays.asList(Arrays.asList("FAILED", "ただいま検索できません")));
            }
            return search.handle(request);
        });

        // An HTTP error and a FAILED row of status and message alone each show their error.
        click(grid.btnNextSearch);
        // An HTTP failure shows the app's generic error text, while a FAILED row shows the
        // server's own message (see the check after the next click).
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        // After the dialog is dismissed, scrolling to the end brings the next-page button back, so
        // a failed page does not count as reached.
        assertEquals(View.VISIBLE, scrolledToTheEnd(grid).btnNextSearch.getVisibility());
        failure[0] = "row";
        click(grid.btnNextSearch);
        assertEquals("ただいま検索できません", dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);

        // The next tap asks for the page that failed.
        failure[0] = "";
        click(scrolledToTheEnd(grid).btnNextSearch);
        // Two failures did not advance the page: the retry returns page one (a) appended to c and
        // b, not a later page.
        assertEquals(Arrays.asList(c.id, b.id, a.id), shownIds());

        // Past the last page, a reload on return (REGIST_RELOAD) offers the next page again.
        click(grid.btnNextSearch);
        // The click before this one asked past the last page, so even a scroll to the end keeps
        // the button away.
        assertEquals(View.GONE, scrolledToTheEnd(grid).btnNextSearch.getVisibility());
        // With REGIST_RELOAD set in PREFS, returning from the profile reloads the grid; the result
        // is page zero only, with the next-page button offered again.
        AppUtils.putInt(app, "PREFS", "REGIST_RELOAD", 1);
        tapThumbnail(main, 0);
        // popBackStack only queues the transaction; idle() runs it together with the reload's
        // answer.
        main.getSupportFragmentManager().popBackStack();
        idle();
        assertEquals(Arrays.asList(c.id, b.id), shownIds());
        assertEquals(View.VISIBLE, scrolledToTheEnd(grid).btnNextSearch.getVisibility());

        // With the server stopped, the reload fails with the generic error, yet scrolling still
        // offers the next page.
        server.stop();
        click(view(grid, R.id.btnReload));
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, scrolledToTheEnd(grid).btnNextSearch.getVisibility());
    }

    @Test
    public void aSearchThatFailsAfterItsScreenIsGoneShowsNoDialog() {
        logIn(2);
        other("はなこ", 1, "1995-05-05", "35.66", "139.70");
        MainActivity main = launchMain();
        // Seven screens end up stacked with a grid on top; the six leaves below each pop one,
        // alternating grid and list, so both search paths are hit and the first grid remains.
        for (int i = 0; i < 3; i++) {
            click(view(shown(main), R.id.btnTabList));
            click(view(shown(main), R.id.btnTabThumbnail));
        }

        // A grid and a list each reload and are taken away before the answer arrives: an HTTP
        // error, a point error, then a lost connection.
        server.on("/users/search", request -> Reply.text(500, "server error"));
        server.on("/users/search_list", request -> Reply.text(500, "server error"));
        leaveBeforeTheAnswer(main);
        leaveBeforeTheAnswer(main);
        // A FAILED table carrying a point error, served on both search paths.
        server.on("/users/search", request -> Reply.failedTable("ポイントが足りません", "GERROR"));
        server.on("/users/search_list", request -> Reply.failedTable("ポイントが足りません", "GERROR"));
        leaveBeforeTheAnswer(main);
        leaveBeforeTheAnswer(main);
        server.stop();
        leaveBeforeTheAnswer(main);
        leaveBeforeTheAnswer(main);
        assertTrue(shown(main) instanceof SearchThumbnailFragment);
        // None of the six failures, each arriving after its screen was popped, opened a dialog.
        assertEquals(null, dialogMessage());
    }

    @Test
    public void provisionalUserSeesRegisteredUsersAndSendsThemARequest() {
        logIn(1);
        ServerState.User far = other("とおい", 1, "1990-01-01", "43.06", "141.35");
        ServerState.User near = other("ちかい", 1, "1990-01-01", "35.66", "139.70");
        MainActivity main = launchMain();
        // A provisional user (logIn(1)) is served from /users/registered, with near listed before
        // far.
        assertTrue(server.requests().contains("/users/registered"));
        assertEquals(Arrays.asList(near.id, far.id), shownIds());

        // The tabs ask for the profile first.
        click(shown(main).getView().findViewById(R.id.btnTabList));
        // The list tab turns a provisional user away with dialogMessage21; the negative button
        // keeps the grid.
        assertEquals(app.getString(R.string.dialogMessage21), dialogMessage());
        press(AlertDialog.BUTTON_NEGATIVE);

        // A tap offers the profile or a request; the request is confirmed and sent.
        tapThumbnail(main, 1);
        // Item 1 of the tap's choice dialog is the request; it is confirmed (dialogMessage42) and
        // then reported sent (dialogMessage43).
        shadowOf(dialog()).clickOnItem(1);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialogMessage42), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialogMessage43), dialogMessage());
        // Index 1 is far in the near, far order, so the server state records a request from me to
        // far.
        assertTrue(state.profiles.requested(me.id, far.id));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(shown(main) instanceof SearchThumbnailFragment);

        // A second request to the same user is refused with the server's message.
        tapThumbnail(main, 1);
        shadowOf(dialog()).clickOnItem(1);
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        // The refusal of the repeated request shows the server's message as it stands.
        assertEquals("このユーザーにはすでにリクエストを送っています。", dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);

        // With no item picked, the positive button leads to SettingActivity in "regist" mode.
        tapThumbnail(main, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        Intent setting = nextStarted();
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("regist", setting.getStringExtra("mode"));
    }

    @Test
    public void listShowsNameAgeIntroductionAndDistanceReloadsAndOpensTheProfile() throws Exception {
        logIn(2);
        ServerState.User near = other("はなこ", 1, "1995-05-05", "35.6610", "139.7016");
        near.introduction = "カフェ巡りが好きです";
        // far has an empty birth date and a stored age of 41, so her row shows 41. near's age is
        // computed with AppUtils.calculateAge, which keeps the expected text right on any day.
        ServerState.User far = other("ゆう", 0, "", "35.6900", "139.7000");
        far.age = "41";
        MainActivity main = launchMain();
        click(shown(main).getView().findViewById(R.id.btnTabList));
        SearchListFragment list = (SearchListFragment) shown(main);

        // far's row comes first and has no introduction line. The nearer distance is given in
        // metres and the farther in kilometres.
        assertEquals(Arrays.asList("ゆう 41歳", "3km", "はなこ " + AppUtils.calculateAge("1995-05-05") + "歳", "334m",
                "カフェ巡りが好きです"), rowTexts(list.searchList));
        click(list.getView().findViewById(R.id.btnReload));
        assertEquals(2, list.searchList.getAdapter().getCount());

        // Clicks position 1 (near) with no view; idle() lets the profile transaction run.
        list.searchList.performItemClick(null, 1, 1);
        idle();
        assertEquals(near.id, shown(main).getArguments().getInt("userId"));
        assertEquals("SearchList", shown(main).getArguments().getString("from"));
        main.getSupportFragmentManager().popBackStack();
        idle();
        // After popping the profile, the thumbnail tab leads back to the grid.
        click(shown(main).getView().findViewById(R.id.btnTabThumbnail));
        assertTrue(shown(main) instanceof SearchThumbnailFragment);
    }

    @Test
    public void mapShowsTheSearchAsMarkersButNoneForAHiddenPositionAndAMarkerOpensTheProfile() {
        logIn(2);
        ServerState.User hanako = other("はなこ", 1, "", "35.6610", "139.7016");
        other("ゆう", 0, "", "35.6900", "139.7000");
        // openLocation 0 hides her position, so three users give two markers.
        other("ひみつ", 1, "", "35.6700", "139.7100").openLocation = 0;
        MainActivity main = launchMain();
        click(shown(main).getView().findViewById(R.id.btnTabMap));
        View map = shown(main).getView().findViewById(R.id.mapView);

        // Markers are found by walking the map's view tree for Buttons; index 1 is はなこ.
        List<Button> markers = markers(map);
        assertEquals(2, markers.size());
        assertEquals("はなこ", markers.get(1).getText().toString());
        click(markers.get(1));
        assertTrue(shown(main) instanceof ProfileFragment);
        assertEquals(hanako.id, shown(main).getArguments().getInt("userId"));
        assertEquals("SearchMap", shown(main).getArguments().getString("from"));
    }

    /** Reloads the screen shown and takes it away (back) before the answer arrives. */
    private void leaveBeforeTheAnswer(MainActivity main) {
        // performClick starts the reload without running the looper, and popBackStackImmediate
        // removes the screen before idle() lets the answer arrive.
        view(shown(main), R.id.btnReload).performClick();
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();
    }

    private static View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /** The grid after the user scrolled it to its end, which decides on the next-page button. */
    private static SearchThumbnailFragment scrolledToTheEnd(SearchThumbnailFragment grid) {
        int count = grid.thumbnailGrid.getAdapter().getCount();
        // Reports the first visible item as 0 and the visible count as the total, which the
        // listener takes as the end of the grid. For an empty adapter every count is zero.
        grid.scrollListener.onScroll(grid.thumbnailGrid, 0, count, count);
        return grid;
    }

    @SuppressWarnings("unchecked")
    private Map<String, StubServer.Handler> routes() {
        // routes is a private field of StubServer, read by reflection; the cast is unchecked.
        return (Map<String, StubServer.Handler>) ReflectionHelpers.getField(server, "routes");
    }

    private static List<Integer> shownIds() {
        List<Integer> ids = new ArrayList<>();
        // Reads the static list the activity fills, so the result reflects whichever search filled
        // it last.
        for (SearchThumbnailFragment.ThumbnailItem item : MainActivity.searchThumbnailItems) {
            ids.add(item.userId);
        }
        return ids;
    }

    private static List<Button> markers(View view) {
        List<Button> buttons = new ArrayList<>();
        // Depth-first in child index order, so the markers follow the order of the views; a
        // Button's own children are not searched.
        if (view instanceof Button) {
            buttons.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons.addAll(markers(((ViewGroup) view).getChildAt(i)));
            }
        }
        return buttons;
    }
}
