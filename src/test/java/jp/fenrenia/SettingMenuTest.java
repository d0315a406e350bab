/*
 * Checks the SettingActivity menu list: its row count and headlines, and the rows that turn a
 * provisional user away. It also checks choice dialogs and switches, whose values go to both the
 * server state and preferences, and the article screens. The row count depends on
 * AppController.inviteCodeEnabled, so every later row index shifts down by one when the invite row
 * is left out. One test steps the main looper by hand to close the activity between a saved choice
 * and the handling of its answer.
 */
package jp.fenrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ServerState;

/** The settings menu, its choices, switches and articles. */
@RunWith(RobolectricTestRunner.class)
public class SettingMenuTest extends SettingTestBase {

    @Test
    public void menuRowsAskAProvisionalUserToMakeTheProfileAndBackAndCloseReturnToMain() {
        signedIn(1);
        SettingActivity settings = openSettings();
        assertEquals(app.getString(R.string.titleSettings), headerTitle(settings));
        // Twelve rows while the invite code is enabled, and no back label on the top level.
        assertEquals(12, ((ListView) settings.findViewById(R.id.listView)).getCount());
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.btnBackLabel).getVisibility());
        assertEquals(app.getString(R.string.menuListInviteCode), rowText(settings, 1, R.id.menuListHeadline));
        assertEquals(app.getString(R.string.menuListLaw), rowText(settings, 11, R.id.menuListHeadline));

        // Profile-related rows ask a provisional user to make the profile first (dialogMessage21).
        // Negative stays on the menu; positive opens the basic profile.
        clickRow(settings, 5);
        assertEquals(app.getString(R.string.dialogMessage21), dialogMessage());
        press(AlertDialog.BUTTON_NEGATIVE);
        clickRow(settings, 2);
        assertEquals(app.getString(R.string.dialogMessage21), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.titleBasicProfile), headerTitle(settings));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btnBackLabel).getVisibility());
        // Back from the basic profile opened this way starts MainActivity and finishes settings.
        click(settings, R.id.btnBack);
        assertEquals(MainActivity.class.getName(), startedClass());
        assertTrue(settings.isFinishing());

        // Out of the first-launch period the invite code row is left out.
        ((AppController) app).inviteCodeEnabled = false;
        // Without the invite row there are eleven rows, and row 1 becomes the profile.
        SettingActivity again = launch(SettingActivity.class, settings.getIntent());
        assertEquals(11, ((ListView) again.findViewById(R.id.listView)).getCount());
        assertEquals(app.getString(R.string.menuListProfile), rowText(again, 1, R.id.menuListHeadline));
        // Close leads to MainActivity just as back does.
        click(again, R.id.btnClose);
        assertEquals(MainActivity.class.getName(), startedClass());
        assertTrue(again.isFinishing());
    }

    @Test
    public void crossingAndOpenLocationChoicesAreSavedAndShownInTheirRows() {
        ServerState.User user = signedIn(2);
        user.crossingFlag = 0;
        SettingActivity settings = openSettings();
        // Row 5 shows the stored crossingFlag of 0 as its text value.
        assertEquals("利用しない", rowText(settings, 5, R.id.menuListValue));

        // Picking item 1 in row 5's dialog saves crossingFlag 1 on the server and in
        // CROSSING_FLAG, and the row text follows.
        choose(settings, 5, 1);
        assertEquals(1, user.crossingFlag);
        assertEquals(1, prefInt("CROSSING_FLAG"));
        assertEquals("利用する", rowText(settings, 5, R.id.menuListValue));

        choose(settings, 7, 0);
        assertEquals(0, user.openLocation);
        assertEquals(0, prefInt("OPEN_LOCATION"));
        ListView list = settings.findViewById(R.id.listView);
        View row = list.getAdapter().getView(7, null, list);
        assertEquals("公開しない", text(row, R.id.menuListValue));
        // A recycled row keeps no value of the row it showed before.
        row = list.getAdapter().getView(8, row, list);
        assertEquals("", text(row, R.id.menuListValue));
    }

    @Test
    public void answersThatArriveAfterSettingsClosedAreSavedWithoutOpeningAnything() {
        ServerState.User user = signedIn(2);
        user.crossingFlag = 0;
        ((AppController) app).adjustStarted = true;
        ActivityController<SettingActivity> controller =
                Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup();
        idle();
        SettingActivity settings = controller.get();
        clickRow(settings, 5);
        // Picks item 1, then idles the looper before pressing positive.
        shadowOf(dialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs just one main-looper task instead of idling, so the rest, including the answer's
        // handling, waits until after the activity is destroyed.
        shadowOf(Looper.getMainLooper()).runOneTask();
        ListView list = settings.findViewById(R.id.listView);
        // A click on row 0 is also left pending; nextStarted() being null afterwards shows that
        // neither it nor the late answer started an activity.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        controller.pause().stop().destroy();
        idle();
        // The choice is saved on the server and in preferences despite the destroyed activity.
        assertEquals(1, user.crossingFlag);
        assertEquals(1, prefInt("CROSSING_FLAG"));
        assertNull(nextStarted());
    }

    @Test
    public void crossingNoticeAndNotificationSwitchesAreSaved() {
        ServerState.User user = signedIn(2);
        // All three preferences start at 1, so each switch click below toggles to 0.
        AppUtils.putInt(app, "PREFS", "CROSSING_NOTICE", 1);
        AppUtils.putInt(app, "PREFS", "NOTIFICATION", 1);
        AppUtils.putInt(app, "PREFS", "NOTIFICATION_SOUND", 1);
        SettingActivity settings = openSettings();

        clickRow(settings, 6);
        assertEquals(app.getString(R.string.titleCrossingSetting), headerTitle(settings));
        // Row 0 of the crossing settings turns the crossing notice off on the server and in
        // preferences.
        clickRow(settings, 0);
        assertEquals(0, user.crossingNotice);
        assertEquals(0, prefInt("CROSSING_NOTICE"));
        assertFalse(switchAt(settings, 0).isChecked());

        click(settings, R.id.btnBack);
        clickRow(settings, 8);
        assertEquals(app.getString(R.string.titleOtherSetting), headerTitle(settings));
        // Row 1 of the other settings turns only the sound off; the notification stays on.
        clickRow(settings, 1);
        assertEquals(1, user.notification);
        assertEquals(0, user.notificationSound);
        assertEquals(0, prefInt("NOTIFICATION_SOUND"));
        assertTrue(switchAt(settings, 0).isChecked());
        assertFalse(switchAt(settings, 1).isChecked());
    }

    @Test
    public void helpTermsAndLawShowTheServersArticles() {
        signedIn(2);
        SettingActivity settings = openSettings();
        // Help (row 9) shows its article inside settings, while terms (row 10) start
        // TermsActivity, launched here from the started intent.
        clickRow(settings, 9);
        assertEquals(app.getString(R.string.titleHelp), headerTitle(settings));
        assertTrue(text(settings, R.id.content).contains("Q. ポイントとは？"));

        click(settings, R.id.btnBack);
        clickRow(settings, 10);
        TermsActivity terms = launch(TermsActivity.class, nextStarted());
        assertEquals(app.getString(R.string.titleTerms), headerTitle(terms));
        assertTrue(text(terms, R.id.content).contains("第1条"));

        clickRow(settings, 11);
        Intent intent = nextStarted();
        // The law row asks TermsActivity for articleCd 2.
        assertEquals(2, intent.getIntExtra("articleCd", -1));
        TermsActivity law = launch(TermsActivity.class, intent);
        assertEquals(app.getString(R.string.titleTokusho), headerTitle(law));
        assertTrue(text(law, R.id.content).contains("販売事業者"));
    }

    private Switch switchAt(SettingActivity settings, int position) {
        ListView list = settings.findViewById(R.id.listView);
        // Builds a fresh row view from the adapter, so the switch reflects the current data.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.menuListSwitch);
    }
}
