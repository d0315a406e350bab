/*
 * Drives the account screens reached from the SettingActivity menu against the stub server. Each
 * required field is first left empty and then filled, and both the user in ServerState and the
 * stored preferences are checked. Rows are opened by index with clickRow. Inquiry and withdrawal
 * sit under the other-settings row 8, so their indexes belong to that screen. The last test starts
 * requests with performClick and leaves before the answer, so late answers are dropped while the
 * server-side change still takes effect.
 */
package jp.fenrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ServerState;

/**
 * Invite code, mail address, account takeover, inquiry and withdrawal, each with the refusal of an
 * empty field.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingAccountTest extends SettingTestBase {

    @Test
    public void inviteCodeShowsMyCodeAndAFriendsCodeGivesTheRewardOnce() {
        // The friend must be registered (registCd 2) and have her own invite code, different from
        // the signed-in user's.
        ServerState.User friend = state.newUser("friend-device");
        friend.registCd = 2;
        ServerState.User user = signedIn(2);
        SettingActivity settings = openSettings();
        clickRow(settings, 1);
        assertEquals(app.getString(R.string.titleInviteCode), headerTitle(settings));
        assertEquals(user.inviteCode, text(settings, R.id.inviteCode));
        // The caption carries 50 and 100, the amounts later credited to the friend and to the
        // user.
        assertEquals(app.getString(R.string.caption2, "50", "100"), text(settings, R.id.inviteCaption));
        // Tapping the code puts it on the clipboard as the first item of the primary clip.
        click(settings, R.id.inviteCode);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.inviteCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // An empty code field is refused with dialogMessage22.
        click(settings, R.id.btnGetCoin);
        assertEquals(app.getString(R.string.dialogMessage22), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        ((EditText) settings.findViewById(R.id.editText)).setText(friend.inviteCode);
        click(settings, R.id.btnGetCoin);
        assertEquals(app.getString(R.string.dialogMessage23, "100"), dialogMessage());
        assertEquals(View.GONE, settings.findViewById(R.id.inviteForm).getVisibility());
        // The user gets 100 and the friend 50, and the form is hidden at once.
        assertEquals(100, user.points);
        assertEquals(50, friend.points);

        press(AlertDialog.BUTTON_POSITIVE);
        click(settings, R.id.btnBack);
        // The form stays hidden when the screen is opened again, so the reward can be claimed only
        // once.
        clickRow(settings, 1);
        assertEquals(View.GONE, settings.findViewById(R.id.inviteForm).getVisibility());
    }

    @Test
    public void mailAddressNeedsBothFieldsAndIsFilledInNextTime() {
        ServerState.User user = signedIn(2);
        SettingActivity settings = openSettings();
        clickRow(settings, 3);
        assertEquals(app.getString(R.string.titleMailAddress), headerTitle(settings));
        ((EditText) settings.findViewById(R.id.mailAddress)).setText("taro@example.jp");
        // With only the mail address filled, the save is refused with dialogMessage26, the same
        // message takeover gives for empty fields.
        click(settings, R.id.btnSave);
        assertEquals(app.getString(R.string.dialogMessage26), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);

        ((EditText) settings.findViewById(R.id.password)).setText("secret1");
        click(settings, R.id.btnSave);
        assertEquals(app.getString(R.string.dialogMessage27), dialogMessage());
        // The server keeps both the mail address and the password.
        assertEquals("taro@example.jp", user.mailAddress);
        assertEquals("secret1", user.password);

        press(AlertDialog.BUTTON_POSITIVE);
        click(settings, R.id.btnBack);
        clickRow(settings, 3);
        // Reopening the screen fills both fields in from the stored values.
        assertEquals("taro@example.jp", text(settings, R.id.mailAddress));
        assertEquals("secret1", text(settings, R.id.password));
        // The password kept to fill the field in stays out of the phone's backups.
        assertEquals(0, app.getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
    }

    @Test
    public void takeoverStoresTheAccountAndRestartsAtSplash() {
        // An account registered on another device with mail and password, while this device's user
        // is provisional.
        ServerState.User account = state.newUser("old-device");
        account.registCd = 2;
        account.mailAddress = "hanako@example.jp";
        account.password = "secret2";
        signedIn(1);
        SettingActivity settings = openSettings();
        clickRow(settings, 4);
        assertEquals(app.getString(R.string.titleSucceed), headerTitle(settings));
        click(settings, R.id.btnSubmit);
        assertEquals(app.getString(R.string.dialogMessage26), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);

        ((EditText) settings.findViewById(R.id.mailAddress)).setText("hanako@example.jp");
        ((EditText) settings.findViewById(R.id.password)).setText("secret2");
        click(settings, R.id.btnSubmit);
        assertEquals(app.getString(R.string.dialogMessage33), dialogMessage());
        // After the takeover, the account's uid, one-time key and registCd are stored in
        // preferences, and the account is bound to this device's ANDROID_ID.
        assertEquals(account.uid, pref("UID"));
        assertEquals(account.onetimeKey, pref("ONETIME_KEY"));
        assertEquals(2, prefInt("REGIST_CD"));
        assertEquals(ANDROID_ID, account.androidId);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(SplashActivity.class.getName(), startedClass());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void inquiryNeedsATextAndReachesTheServer() {
        ServerState.User user = signedIn(2);
        SettingActivity settings = openSettings();
        // Row 8 opens the other settings, whose row 2 is the inquiry.
        clickRow(settings, 8);
        clickRow(settings, 2);
        assertEquals(app.getString(R.string.titleInquiry), headerTitle(settings));
        click(settings, R.id.btnSend);
        assertEquals(app.getString(R.string.dialogMessage30), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);

        ((EditText) settings.findViewById(R.id.message)).setText("ポイントについて教えてください。");
        click(settings, R.id.btnSend);
        assertEquals(app.getString(R.string.dialogMessage11), dialogMessage());
        // The field is emptied after sending, and exactly one inquiry is stored with the user's id
        // and text.
        assertEquals("", text(settings, R.id.message));
        assertEquals(1, state.settingStore.inquiries().size());
        assertEquals(user.id, state.settingStore.inquiries().get(0).userId);
        assertEquals("ポイントについて教えてください。", state.settingStore.inquiries().get(0).body);
    }

    @Test
    public void withdrawalWithAReasonLeavesAProvisionalUserAndCancelClosesSettings() {
        ServerState.User user = signedIn(2);
        SettingActivity settings = openSettings();
        openSecession(settings);
        // Cancel on the last withdrawal step closes settings and leaves registCd at 2.
        click(settings, R.id.btnCancelSecession);
        assertTrue(settings.isFinishing());
        assertEquals(2, user.registCd);

        // Relaunched with the same intent, because the first activity is finishing.
        settings = launch(SettingActivity.class, settings.getIntent());
        openSecession(settings);
        click(settings, R.id.btnSecession);
        assertEquals(app.getString(R.string.dialogMessage32), dialogMessage());
        // Withdrawal turns the user provisional (1) and empties the nickname. It records reason id
        // 2 for the second button chosen in openSecession, and the local REGIST_CD follows.
        assertEquals(1, user.registCd);
        assertEquals("", user.nickName);
        assertEquals(2, state.settingStore.withdrawals().get(0).reasonId);
        assertEquals(1, prefInt("REGIST_CD"));
        press(AlertDialog.BUTTON_POSITIVE);
        // After the dialog, MainActivity is started and settings finish.
        assertEquals(MainActivity.class.getName(), startedClass());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void answersThatArriveAfterTheUserLeftAreDroppedAndAWithdrawalIsStillSaved() {
        ServerState.User user = signedIn(2);
        SettingActivity settings = openSettings();
        // Row 1 is left before its answer arrives, and the menu title is still shown, so the late
        // answer opened nothing.
        openAndLeave(settings, 1);
        assertEquals(app.getString(R.string.titleSettings), headerTitle(settings));

        clickRow(settings, 3);
        ((EditText) settings.findViewById(R.id.mailAddress)).setText("taro@example.jp");
        ((EditText) settings.findViewById(R.id.password)).setText("secret1");
        // performClick starts the save without running the looper, so the screen is left before
        // the answer arrives.
        settings.findViewById(R.id.btnSave).performClick();
        leave(settings);
        // The server still kept the address.
        assertEquals("taro@example.jp", user.mailAddress);

        clickRow(settings, 8);
        // Inside the other settings, row 3 is opened and left; row 2 is then the inquiry.
        openAndLeave(settings, 3);
        clickRow(settings, 2);
        ((EditText) settings.findViewById(R.id.message)).setText("ポイントについて教えてください。");
        settings.findViewById(R.id.btnSend).performClick();
        leave(settings);
        assertEquals(1, state.settingStore.inquiries().size());

        clickRow(settings, 3);
        // The first click moves to the last withdrawal step, and the second sends the withdrawal
        // without waiting for the answer.
        click(settings, R.id.btnSecession);
        settings.findViewById(R.id.btnSecession).performClick();
        leave(settings);
        assertEquals(1, user.registCd);
        // The withdrawal reaches both the server and the local REGIST_CD, even though the answer
        // came after the screen was left.
        assertEquals(1, prefInt("REGIST_CD"));
    }

    /** Opens the screen of the row, which asks the server at once, and leaves it before the answer. */
    private void openAndLeave(SettingActivity settings, int row) {
        ListView list = settings.findViewById(R.id.listView);
        // Clicks with a row view made by the adapter. executePendingTransactions shows the screen,
        // and with it its request, before leave() runs.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settings.getSupportFragmentManager().executePendingTransactions();
        leave(settings);
    }

    /** Other settings, withdrawal: the server's reasons, the second one chosen, then the last step. */
    private void openSecession(SettingActivity settings) {
        clickRow(settings, 8);
        clickRow(settings, 3);
        RadioGroup reasons = settings.findViewById(R.id.radioGroup);
        // Five reasons come from the server; the second carries the expected text.
        assertEquals(5, reasons.getChildCount());
        assertEquals("相手が見つかった", ((RadioButton) reasons.getChildAt(1)).getText().toString());
        reasons.getChildAt(1).performClick();
        click(settings, R.id.btnSecession);
    }
}
