/*
 * Tests SearchSettingActivity. Every condition row is set, then saved to preferences when
 * searching, and the result carries the price taken from the server setting price.1. MainActivity
 * receives that result and either refuses with the point dialog, keeping the grid, or charges once
 * and reloads with only the matching user. Back discards the edits, and an invalid login key shows
 * the server's message when the price is requested.
 */
package jp.fenrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import stubserver.ServerState;

/** The search conditions (SearchSettingActivity) and the paid search they start. */
@RunWith(RobolectricTestRunner.class)
public class SearchConditionsTest extends MainScreenBase {

    @Test
    public void everyConditionIsSavedAndTheGridSearchesAgainForItsPrice() throws Exception {
        // With price.1 at 5, the badge shows 5pt and the result's searchPoint is 5.
        server.settings().set("price.1", "5");
        logIn(2);
        // She fits every condition set below: age 30 falls within 25 to 35, and height 160 falls
        // within 150 to 170. The second user is expected to be filtered out.
        ServerState.User match = other("はなこ", 1, yearsAgo(30), "35.69", "139.70");
        match.height = 160;
        System.arraycopy(new int[] {2, 1, 4, 3, 1}, 0, match.params, 0, 5);
        match.imageUrl = match.thumbnailUrl = picture();
        match.introduction = "映画が好きです";
        other("ゆう", 0, yearsAgo(30), "35.69", "139.70");
        MainActivity main = launchMain();
        assertEquals(2, MainActivity.searchThumbnailItems.size());

        click(shown(main).getView().findViewById(R.id.btnTabSearch));
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        SearchSettingActivity setting = launch(SearchSettingActivity.class, opened.intent);
        assertEquals(View.VISIBLE, setting.searchBadge.getVisibility());
        assertEquals("5pt", setting.searchBadge.getText().toString());

        choose(setting, 0, 2);
        choose(setting, 1, 1);
        range(setting, 2, R.id.ageSelect1, R.id.age1, "25", R.id.age2, "35");
        choose(setting, 3, 13);
        clickRow(setting, 4);
        ((EditText) dialog().findViewById(R.id.text)).setText("映画");
        press(AlertDialog.BUTTON_POSITIVE);
        range(setting, 5, R.id.heightSelect1, R.id.height1, "150", R.id.height2, "170");
        for (int i = 0; i < 5; i++) {
            // Row 6+i gets item params[i]+1; for example params[2]=4 gives item 5, saved as
            // SEARCH_PARAM3 = 5.
            choose(setting, 6 + i, match.params[i] + 1);
        }
        choose(setting, 11, 1);
        assertTrue(rowTexts(setting.listView).containsAll(Arrays.asList("女性", "写真あり", "25歳〜35歳", "東京都", "映画", "150cm〜170cm", "新着順")));

        click(setting, R.id.btnSearch);
        assertTrue(setting.isFinishing());
        assertEquals(2, prefInt("SEARCH_SEX"));
        assertEquals(35, prefInt("SEARCH_AGE2_INT"));
        assertEquals(13, prefInt("SEARCH_AREA"));
        assertEquals(150, prefInt("SEARCH_HEIGHT1_INT"));
        assertEquals(5, prefInt("SEARCH_PARAM3"));
        assertEquals(1, prefInt("SEARCH_ATTACHMENT"));
        assertEquals("映画", pref("SEARCH_WORD"));
        assertEquals(1, prefInt("SEARCH_ORDER"));
        Intent result = shadowOf(setting).getResultIntent();
        assertEquals(5, result.getIntExtra("searchPoint", 0));

        // Without points the search is refused with the point dialog and the grid stays.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, result);
        idle();
        assertEquals(app.getString(R.string.dialogPointErrorMessage), dialogMessage());
        press(AlertDialog.BUTTON_NEGATIVE);
        // The refused search leaves both users in the grid.
        assertEquals(2, MainActivity.searchThumbnailItems.size());

        // With the points the test credits, the search is paid once; its reload costs nothing.
        state.creditPoints(me, 7);
        click(shown(main).getView().findViewById(R.id.btnTabSearch));
        opened = shadowOf(main).getNextStartedActivityForResult();
        setting = launch(SearchSettingActivity.class, opened.intent);
        click(setting, R.id.btnSearch);
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        idle();
        assertEquals(1, MainActivity.searchThumbnailItems.size());
        assertEquals(match.id, MainActivity.searchThumbnailItems.get(0).userId);
        assertEquals(2, me.points);
        // The reload keeps the balance at 2, so it is not charged again.
        click(shown(main).getView().findViewById(R.id.btnReload));
        assertEquals(1, MainActivity.searchThumbnailItems.size());
        assertEquals(2, me.points);
    }

    @Test
    public void backDropsTheEditsAndAFailedPriceShowsTheServersMessage() {
        logIn(2);
        Intent intent = new Intent(app, SearchSettingActivity.class).putExtra("order", true);
        SearchSettingActivity setting = launch(SearchSettingActivity.class, intent);
        assertEquals(View.GONE, setting.searchBadge.getVisibility());
        choose(setting, 0, 1);
        // Back cancels, so the sex chosen just before is not saved and SEARCH_SEX stays 0.
        click(setting, R.id.btnBack);
        assertTrue(setting.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(setting).getResultCode());
        assertEquals(0, prefInt("SEARCH_SEX"));

        // With this key the price request is refused, and the server's message is shown.
        AppUtils.putString(app, "PREFS", "ONETIME_KEY", "expired");
        launch(SearchSettingActivity.class, intent);
        assertEquals("ログイン情報が確認できません。アプリを再起動してください。", dialogMessage());
    }

    /** A birth date that makes the given age today. */
    private static String yearsAgo(int years) {
        // Going back the given years and then one more day means the birthday passed yesterday, so
        // the age is exactly `years` on any date. Calendar.add carries across month and year ends.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -years);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }
}
