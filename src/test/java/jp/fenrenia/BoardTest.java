/*
 * Exercises MainActivity's board tab against the stub server: posting with an attachment and a
 * points charge, the one-post-per-user rule, deleting, the search conditions screen and its saved
 * preferences, the results list with refresh, profile and block, and leaving screens before
 * replies arrive. Each test signs in a user with a stored position, opens the tab, then drives
 * taps and dialog buttons. It checks what is shown as well as what the server's BoardStore and the
 * user's points now hold. Failures are forced by overriding a path with server.on or by stopping
 * the server.
 */
package jp.fenrenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BoardStore;
import stubserver.Reply;
import stubserver.ServerState;

/** The board's post, delete, search and results screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest extends AppTestBase {

    /**
     * Server record of the signed-in user; its points and board are read back after each step.
     */
    private ServerState.User me;
    /**
     * Set only by openBoardTab, which every test must call before touching main.
     */
    private MainActivity main;

    @Before
    public void signIn() {
        me = loggedIn(2);
        me.nickName = "わたし";
        // This stored position is what a post sends: the saved board's latitude later equals
        // "35.6812".
        AppUtils.putString(app, "PREFS", "LATITUDE", "35.6812");
        AppUtils.putString(app, "PREFS", "LONGITUDE", "139.7671");
    }

    /** MainActivity with its Board tab open. */
    private void openBoardTab() {
        main = launch(MainActivity.class);
        click(main, R.id.btnNavBoard);
    }

    @Test
    public void postsABoardWithAPictureThenDeletesIt() throws Exception {
        openBoardTab();
        Spinner category = main.findViewById(R.id.boardCategory);
        // The spinner holds the five server categories; position 1, 友達募集, is saved as categoryId 2
        // once the post is made.
        assertEquals(5, category.getCount());
        assertEquals("友達募集", category.getItemAtPosition(1));
        // The delete button stays hidden while the user has no board.
        assertEquals(View.GONE, main.findViewById(R.id.btnDeleteBoard).getVisibility());

        // Writing with the form still empty shows dialogMessage16, and OK just dismisses it.
        click(main, R.id.btnWriteBoard);
        assertEquals(app.getString(R.string.dialogMessage16), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);

        // Positive on the attachment dialog leads to the picker, which pickFile answers with a
        // three-byte .jpg.
        click(main, R.id.btnAttachment);
        press(AlertDialog.BUTTON_POSITIVE);
        pickFile(main, ".jpg", new byte[]{1, 2, 3});
        category.setSelection(1);
        ((EditText) main.findViewById(R.id.boardTitle)).setText("週末 カフェ");
        ((EditText) main.findViewById(R.id.boardContent)).setText("一緒に行ける人+α");
        // Exactly 10 points are credited, and after the post the balance is 0, so this post spends
        // all 10.
        state.creditPoints(me, 10);
        click(main, R.id.btnWriteBoard);
        // dialogMessage38 confirms the post; positive sends it, and dialogMessage17 reports
        // success.
        assertEquals(app.getString(R.string.dialogMessage38), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);

        assertEquals(app.getString(R.string.dialogMessage17), dialogMessage());
        BoardStore.Board board = state.boards.boardOf(me);
        assertEquals(2, board.categoryId);
        assertEquals("週末 カフェ", board.title);
        assertEquals("一緒に行ける人+α", board.content);
        assertEquals("35.6812", board.latitude);
        // The picked bytes reach the server unchanged and are stored under the board's imageUrl.
        assertArrayEquals(new byte[]{1, 2, 3}, state.file(board.imageUrl).data);
        assertEquals(0, me.points);

        // Reopening the tab reloads the user's board, which makes delete visible.
        click(main, R.id.btnNavBoard);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnDeleteBoard).getVisibility());
        click(main, R.id.btnDeleteBoard);
        // Delete asks first (dialogMessage15), then reports completion (dialogMessage13); the
        // server board is then gone and the button hides again.
        assertEquals(app.getString(R.string.dialogMessage15), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialogMessage13), dialogMessage());
        assertNull(state.boards.boardOf(me));
        assertEquals(View.GONE, main.findViewById(R.id.btnDeleteBoard).getVisibility());
    }

    @Test
    public void aPostNeedsItsPointsOnlyOneStandsAndNoServerShowsTheError() {
        openBoardTab();
        ((EditText) main.findViewById(R.id.boardTitle)).setText("はじめまして");
        ((EditText) main.findViewById(R.id.boardContent)).setText("よろしく");
        click(main, R.id.btnWriteBoard);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialogPointErrorMessage), dialogMessage());
        // Negative closes the point error without opening the purchase page, and nothing is
        // stored.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(state.boards.boardOf(me));

        // A 200 status whose body is ["FAILED"] is still treated as a failure and gets the generic
        // error, so the status alone does not mean success.
        server.on("/boards/post", request -> Reply.text(200, "[\"FAILED\"]"));
        click(main, R.id.btnWriteBoard);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());

        // With a board already stored and enough points, the server's one-per-user rule refuses
        // the second post with its own message, and the 10 points stay uncharged.
        state.boards.post(me, 1, "先の投稿", "本文", "2026/03/05 09:07:00");
        state.creditPoints(me, 10);
        click(main, R.id.btnWriteBoard);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("掲示板への投稿は1人1件までです。今の投稿を削除してから投稿してください。", dialogMessage());
        assertEquals("先の投稿", state.boards.boardOf(me).title);
        assertEquals(10, me.points);

        // With no server at all, the same post gets the generic error.
        server.stop();
        click(main, R.id.btnWriteBoard);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
    }

    @Test
    public void searchScreenEditsEveryConditionSavesThemAndBackDropsEdits() {
        // はな shares さくら's title but has no height or image set, and the conditions below return
        // only さくら.
        ServerState.User sakura = poster("さくら", 1, "日本, 東京都, 新宿区", 1, "今夜ごはん", "2026/03/05 09:07:00");
        sakura.height = 160;
        state.boards.boardOf(sakura).imageUrl = "/files/0/dinner.jpg";
        poster("はな", 1, "日本, 東京都, 渋谷区", 1, "今夜ごはん", "2026/03/05 10:00:00");
        // The badge shows the 5 credited points before searching; afterwards the balance is 0.
        state.creditPoints(me, 5);
        openBoardTab();
        click(main, R.id.btnSearchBoard);
        TextView badge = main.findViewById(R.id.searchBadge);
        assertEquals("5pt", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // choose picks an option for a menu row: row 0 option 2 shows 女性 and is saved as BOARD_SEX
        // 2.
        choose(main, 0, 2);
        // Row 1 takes an age range; the row then reads with both ends, 20 and 30.
        range(main, 1, R.id.ageSelect1, R.id.age1, "20", R.id.age2, "30");
        choose(main, 2, 13);
        clickRow(main, 3);
        ((EditText) dialog().findViewById(R.id.text)).setText("ごはん");
        press(AlertDialog.BUTTON_POSITIVE);
        choose(main, 4, 1);
        range(main, 5, R.id.heightSelect1, R.id.height1, "150", R.id.height2, "170");
        // Rows 6 to 10 all take option 1; BOARD_PARAM5 is the one checked below.
        for (int param = 6; param <= 10; param++) {
            choose(main, param, 1);
        }
        // Rows 11 and 12 set the two flags checked as BOARD_ATTACHMENT and BOARD_CHANCE.
        choose(main, 11, 1);
        choose(main, 12, 1);
        assertEquals("女性", rowText(main, 0, R.id.menuListValue));
        assertEquals(app.getString(R.string.textSelectAgeBoth, 20, 30), rowText(main, 1, R.id.menuListValue));
        assertEquals("今すぐ会いたい", rowText(main, 4, R.id.menuListValue));

        // Search saves every condition to PREFS and runs the query; the stored ints are option
        // values (2, 13, 1) or range upper ends (30, 170).
        click(main, R.id.btnSearch);
        assertEquals(2, prefInt("BOARD_SEX"));
        assertEquals(30, prefInt("BOARD_AGE2_INT"));
        assertEquals(13, prefInt("BOARD_AREA"));
        assertEquals(1, prefInt("BOARD_CATEGORY_ID_INT"));
        assertEquals(170, prefInt("BOARD_HEIGHT2_INT"));
        assertEquals(1, prefInt("BOARD_PARAM5"));
        assertEquals(1, prefInt("BOARD_ATTACHMENT"));
        assertEquals(1, prefInt("BOARD_CHANCE"));
        assertEquals("ごはん", pref("BOARD_WORD"));
        assertEquals(app.getString(R.string.textBoardResult, 1), text(main, R.id.result));
        assertEquals("さくら", text(main, R.id.userName));
        assertEquals(0, me.points);

        // An edit made after going back (row 0 to 男性) is shown, but leaving by back discards it:
        // reopening shows 女性 and BOARD_SEX is still 2.
        click(main, R.id.btnBack);
        choose(main, 0, 1);
        assertEquals("男性", rowText(main, 0, R.id.menuListValue));
        click(main, R.id.btnBack);
        click(main, R.id.btnSearchBoard);
        assertEquals("女性", rowText(main, 0, R.id.menuListValue));
        assertEquals(2, prefInt("BOARD_SEX"));
    }

    @Test
    public void searchScreenGetsTheCategoriesTheBoardTabCouldNot() {
        // A saved category id that the search screen must show by its label once it can fetch the
        // labels.
        AppUtils.putInt(app, "PREFS", "BOARD_CATEGORY_ID_INT", 2);
        // The labels are kept and blanked on the server, so the board tab's category load fails
        // with the generic error.
        String[] labels = new String[5];
        for (int id = 1; id <= 5; id++) {
            labels[id - 1] = server.settings().get("board.category." + id);
            server.settings().set("board.category." + id, "");
        }
        openBoardTab();
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);

        // The labels are restored before search opens, so the search screen fetches them itself
        // and shows id 2 as 友達募集.
        for (int id = 1; id <= 5; id++) {
            server.settings().set("board.category." + id, labels[id - 1]);
        }
        click(main, R.id.btnSearchBoard);
        View categoryRow = ((ListView) main.findViewById(R.id.listView)).getChildAt(4);
        assertEquals("友達募集", text(categoryRow, R.id.menuListValue));
    }

    @Test
    public void resultsShowRowsRefreshAndOpenTheBoardProfileThenBlockReturns() throws Exception {
        // たろう posted later, so his row is on top: results run newest first, 2026/03/06 21:30:00
        // shows as 3/6 21:30 and category 2 as 友達募集.
        ServerState.User sakura = poster("さくら", 1, "日本, 東京都, 新宿区", 1, "今夜ごはん", "2026/03/05 09:07:00");
        poster("たろう", 0, "日本, 大阪府, 大阪市", 2, "友達ほしい", "2026/03/06 21:30:00");
        state.creditPoints(me, 5);
        openBoardTab();
        click(main, R.id.btnSearchBoard);
        click(main, R.id.btnSearch);
        assertEquals(app.getString(R.string.textBoardResult, 2), text(main, R.id.result));
        ListView list = main.findViewById(R.id.listView);
        View top = list.getChildAt(0);
        assertEquals("たろう", text(top, R.id.userName));
        assertEquals("3/6 21:30", text(top, R.id.boardTime));
        assertEquals("友達募集", text(top, R.id.category));
        assertEquals("0", text(top, R.id.viewCount));
        assertEquals("友達ほしい", text(top, R.id.boardTitle));

        // A post added after the search shows only after pullToRefresh, raising the count from 2
        // to 3.
        poster("はな", 1, "日本, 東京都, 渋谷区", 4, "映画の話", "2026/03/07 12:00:00");
        pullToRefresh(main);
        assertEquals(app.getString(R.string.textBoardResult, 3), text(main, R.id.result));
        assertEquals(0, me.points);

        // Newest first gives はな, たろう, さくら, so row 2 is さくら; opening her board raises its server
        // viewCount to 1.
        clickRow(main, 2);
        assertEquals(app.getString(R.string.titleBoard), headerTitle(main));
        assertEquals("今夜ごはん", text(main, R.id.boardTitle));
        assertEquals(1, state.boards.boardOf(sakura).viewCount);
        // Back returns to the results with the same count of 3.
        click(main, R.id.btnBack);
        assertEquals(app.getString(R.string.textBoardResult, 3), text(main, R.id.result));

        // Block picks item 1 from the menu, then three positives pass the confirmations; the list
        // is fetched again without さくら, 3 to 2.
        clickRow(main, 2);
        click(main, R.id.btnBlock);
        dialog().getListView().performItemClick(null, 1, 1);
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.textBoardResult, 2), text(main, R.id.result));
        assertEquals(0, me.points);
    }

    @Test
    public void leavingTheBoardOrItsSearchBeforeTheRepliesCrashesNothing() {
        // A stored board makes the tab load it; clearing the static MainActivity.boardEntries
        // makes the screens that follow start with it empty.
        state.boards.post(me, 1, "先の投稿", "本文", "2026/03/05 09:07:00");
        openBoardTab();
        MainActivity.boardEntries.clear();
        // Search is opened and popped before its replies, and afterwards no dialog is shown and
        // the tab's spinner still has its five items.
        openAndLeaveAtOnce(R.id.btnSearchBoard);
        assertNull(dialogMessage());
        assertEquals(5, ((Spinner) main.findViewById(R.id.boardCategory)).getCount());

        main.findViewById(R.id.btnNavBoard).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the taps' debounce ends; the reply is queued later
        // The tab is left for home before its queued reply runs; when idle delivers that reply,
        // the board views are gone and nothing fails.
        main.findViewById(R.id.btnNavHome).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        idle();
        assertNull(main.findViewById(R.id.btnDeleteBoard));
    }

    @Test
    public void resultsLeftBeforeTheReplyOrRefreshedInVainCrashNothing() {
        for (int i = 0; i < 10; i++) {
            // The digit i is spliced into the minute, giving 09:00 through 09:09, which only stays
            // a valid time while i is 0 to 9.
            poster("会員" + i, 1, "日本, 東京都, 新宿区", 1, "投稿" + i, "2026/03/05 09:0" + i + ":00");
        }
        state.creditPoints(me, 5);
        openBoardTab();
        click(main, R.id.btnSearchBoard);
        // Results opened and left before their reply show no dialog; a real search afterwards
        // lists all 10.
        openAndLeaveAtOnce(R.id.btnSearch);
        assertNull(dialogMessage());
        click(main, R.id.btnSearch);
        assertEquals(app.getString(R.string.textBoardResult, 10), text(main, R.id.result));

        // A refresh answered with 500 shows an error dialog; after OK the list has no child rows
        // even when scrolled.
        server.on("/boards/search", request -> Reply.text(500, "x"));
        pullToRefresh(main);
        press(AlertDialog.BUTTON_POSITIVE);
        ListView list = main.findViewById(R.id.listView);
        list.scrollListBy(list.getHeight());
        assertEquals(0, list.getChildCount());

        click(main, R.id.btnBack);
        // With no server, results opened and left at once still return to an intact conditions
        // screen whose first row heads 性別.
        server.stop();
        openAndLeaveAtOnce(R.id.btnSearch);
        assertEquals(app.getString(R.string.menuListSex), rowText(main, 0, R.id.menuListHeadline));
    }

    /** Taps the button and goes back from the screen it opens before that screen's requests are answered. */
    private void openAndLeaveAtOnce(int buttonId) {
        main.findViewById(buttonId).performClick();
        // The fragment is committed and popped synchronously, and only then does idle run the
        // queued replies, so they reach a screen already gone.
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();
    }

    /** Another member whose post is on the board. */
    private ServerState.User poster(String nickName, int sex, String address, int categoryId, String title, String time) {
        // Age and address are set so the result rows have them to show; every such post has the
        // body 本文です.
        ServerState.User user = other(nickName, sex);
        user.age = "25";
        user.address = address;
        state.boards.post(user, categoryId, title, "本文です", time);
        return user;
    }
}
