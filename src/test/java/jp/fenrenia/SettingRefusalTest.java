package jp.fenrenia;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ServerState;

/** Issue 9: what the settings screens show when the server refuses or cannot be reached. */
@RunWith(RobolectricTestRunner.class)
public class SettingRefusalTest extends SettingTestBase {

    @Test
    public void refusalsOfTheServerShowItsMessage() {
        ServerState.User user = signedIn(1);
        SettingActivity settings = openSettings();
        clickRow(settings, 2);
        press(AlertDialog.BUTTON_POSITIVE);
        click(settings, R.id.btnRegist);
        assertEquals("ニックネームを入力してください。", dialogMessage());
        assertEquals(1, user.registCd);
        press(AlertDialog.BUTTON_POSITIVE);

        click(settings, R.id.btnBack);
        settings = launch(SettingActivity.class, settings.getIntent());
        clickRow(settings, 4);
        ((EditText) settings.findViewById(R.id.mailAddress)).setText("nobody@example.jp");
        ((EditText) settings.findViewById(R.id.password)).setText("wrong");
        click(settings, R.id.btnSubmit);
        assertEquals("メールアドレスまたはパスワードが正しくありません。", dialogMessage());
        assertEquals(user.uid, pref("UID"));
    }

    @Test
    public void unreachableServerShowsTheErrorDialog() {
        ServerState.User user = signedIn(2);
        SettingActivity settings = openSettings();
        server.stop();
        choose(settings, 7, 0);
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
        assertEquals(1, user.openLocation);
    }
}
