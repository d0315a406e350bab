/*
 * Drives SettingActivity through the paths where the stub server refuses a request or cannot be
 * reached. Each test signs a user in through SettingTestBase, opens the settings from MainActivity
 * and clicks rows by their position. It then checks that the dialog shows the server's own refusal
 * text or the generic dialogErrorMessage. It also checks that the server-side user record, the
 * stored preferences or the withdrawal store kept their earlier values.
 */
package jp.fenrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Reply;
import stubserver.ServerState;

/** What the settings screens show when the server refuses or cannot be reached. */
@RunWith(RobolectricTestRunner.class)
public class SettingRefusalTest extends SettingTestBase {

    @Test
    public void refusalsOfTheServerShowItsMessage() {
        ServerState.User user = signedIn(1);
        SettingActivity settings = openSettings();
        // With a registCd 1 user, row 2 asks for confirmation first; btnRegist is then pressed
        // with the nickname left empty, so the refusal text comes from the server and registCd
        // stays 1.
        clickRow(settings, 2);
        press(AlertDialog.BUTTON_POSITIVE);
        click(settings, R.id.btnRegist);
        assertEquals("ニックネームを入力してください。", dialogMessage());
        assertEquals(1, user.registCd);
        press(AlertDialog.BUTTON_POSITIVE);

        click(settings, R.id.btnBack);
        // Relaunching with the same Intent gives a fresh settings screen for the login row after
        // the back press.
        settings = launch(SettingActivity.class, settings.getIntent());
        clickRow(settings, 4);
        ((EditText) settings.findViewById(R.id.mailAddress)).setText("nobody@example.jp");
        ((EditText) settings.findViewById(R.id.password)).setText("wrong");
        click(settings, R.id.btnSubmit);
        assertEquals("メールアドレスまたはパスワードが正しくありません。", dialogMessage());
        // A refused login must leave the stored UID unchanged.
        assertEquals(user.uid, pref("UID"));
    }

    @Test
    public void inquiryAnswerWithoutAReasonOrWithAnUnknownStatusShowsTheErrorDialog() {
        signedIn(2);
        SettingActivity settings = openSettings();
        clickRow(settings, 8);
        clickRow(settings, 2);
        ((EditText) settings.findViewById(R.id.message)).setText("ポイントについて教えてください。");
        // A 200 answer whose status is FAILED with no reason, then one with the unknown status
        // BUSY, must both fall back to the generic error dialog.
        server.on("/inquiries/send", request -> Reply.text(200, "[\"FAILED\"]"));
        click(settings, R.id.btnSend);
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        server.on("/inquiries/send", request -> Reply.text(200, "[\"BUSY\"]"));
        click(settings, R.id.btnSend);
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
    }

    @Test
    public void withdrawalStaysOnTheReasonsWhenTheyCouldNotBeLoaded() {
        signedIn(2);
        SettingActivity settings = openSettings();
        // Registered before the withdrawal screen opens, so the reasons load fails with a 500
        // answer.
        server.onTable("/secession/reasons", request -> Reply.text(500, "x"));
        clickRow(settings, 8);
        clickRow(settings, 3);
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        click(settings, R.id.btnSecession);
        // Without loaded reasons, btnSecession does not advance to the cancel step, and the server
        // records no withdrawal.
        assertNull(settings.findViewById(R.id.btnCancelSecession));
        assertEquals(0, state.settingStore.withdrawals().size());
    }

    @Test
    public void unreachableServerShowsTheErrorDialog() {
        ServerState.User user = signedIn(2);
        SettingActivity settings = openSettings();
        server.stop();
        choose(settings, 7, 0);
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
        // With the server stopped, choice 0 of row 7 never arrives, so user.openLocation must
        // still read 1.
        assertEquals(1, user.openLocation);
    }
}
