/*
 * Tests the full sign-up in UserRegistActivity against the stub server, starting from a stored
 * user whose registCd is 0. The tests fill in the nickname and age and then get an address. It
 * comes from the prefecture and city dialogs when the location permission is denied, or from
 * ProfileAddressActivity's result when it is granted. After sign-up they check the opened
 * TutorialActivity, REGIST_CD and the fields the server received. The other cases cover the
 * server's refusal text, a 500 answer and a device with no stored UID.
 */
package jp.fenrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Reply;
import stubserver.ServerState;

/** The sign-up with the full profile (UserRegistActivity). */
@RunWith(RobolectricTestRunner.class)
public class UserRegistActivityTest extends AppTestBase {

    @Test
    public void prefectureAndCityDialogsGiveTheAddressAndSignUpOpensTheTutorial() {
        ServerState.User user = storedUser(0);
        UserRegistActivity activity = launch(UserRegistActivity.class);
        // btnFemale gives sex 1 on the server; the granted-location test never taps it and gets
        // sex 0.
        click(activity, R.id.btnFemale);
        ((EditText) activity.findViewById(R.id.nicknameText)).setText("はなこ");
        ((EditText) activity.findViewById(R.id.ageText)).setText("24");

        denyLocationAndPick(activity, 0, 2);
        // Prefecture 0 and city 2 must join as country, prefecture and city, separated by ", ".
        assertEquals("日本, 北海道, 旭川市", text(activity, R.id.addressText));
        // A new city list starts at its first city when OK is pressed without a tap.
        denyLocationAndPick(activity, 12, -1);
        assertEquals("日本, 東京都, 千代田区", text(activity, R.id.addressText));

        click(activity, R.id.btnSignUp);
        assertEquals(TutorialActivity.class.getName(), startedClass());
        // Sign-up must raise REGIST_CD to 2 in preferences and on the server record alike.
        assertEquals(2, prefInt("REGIST_CD"));
        assertEquals(2, user.registCd);
        assertEquals(1, user.sex);
        assertEquals("はなこ", user.nickName);
        assertEquals("24", user.age);
        assertEquals("日本, 東京都, 千代田区", user.address);
        // The dialog path sends the country code JP even though it only fills the address text.
        assertEquals("JP", user.countryCd);
    }

    @Test
    public void grantedLocationOpensTheAddressScreenWhoseResultIsSent() {
        ServerState.User user = storedUser(0);
        // Granted before launch, so tapping the address opens ProfileAddressActivity instead of
        // the dialogs.
        grantLocation(34.6937, 135.5023);
        UserRegistActivity activity = launch(UserRegistActivity.class);
        ((EditText) activity.findViewById(R.id.nicknameText)).setText("たろう");
        ((EditText) activity.findViewById(R.id.ageText)).setText("30");

        click(activity, R.id.addressText);
        ShadowActivity.IntentForResult address = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ProfileAddressActivity.class.getName(), address.intent.getComponent().getClassName());
        // The latitude is already saved in preferences when ProfileAddressActivity starts.
        assertEquals("34.6937", pref("LATITUDE"));
        // Fed back as if ProfileAddressActivity returned RESULT_OK; sign-up must send these
        // address, latitude and longitude extras.
        shadowOf(activity).receiveResult(address.intent, Activity.RESULT_OK, new Intent()
                .putExtra("address", "日本, 大阪府, 大阪市").putExtra("countryCd", "JP")
                .putExtra("latitude", "34.6937").putExtra("longitude", "135.5023"));
        click(activity, R.id.btnSignUp);

        assertEquals(TutorialActivity.class.getName(), startedClass());
        assertEquals("日本, 大阪府, 大阪市", user.address);
        assertEquals("34.6937", user.latitude);
        assertEquals("135.5023", user.longitude);
        assertEquals(0, user.sex);
    }

    @Test
    public void emptyNicknameShowsTheServersMessage() {
        ServerState.User user = storedUser(0);
        UserRegistActivity activity = launch(UserRegistActivity.class);
        click(activity, R.id.btnSignUp);

        assertEquals("ニックネームを入力してください。", dialogMessage());
        // After the refusal, the server's registCd stays 0.
        assertEquals(0, user.registCd);
    }

    @Test
    public void serverErrorOnSignUpHidesTheProgress() {
        storedUser(0);
        server.on("/users/regist", request -> Reply.text(500, "error"));
        UserRegistActivity activity = launch(UserRegistActivity.class);
        click(activity, R.id.btnSignUp);

        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
        // The progress indicator shown for the request must be hidden once the 500 answer has
        // turned into the error dialog.
        assertFalse(progressShowing());
    }

    @Test
    public void missingUidShowsTheErrorDialog() {
        // No storedUser call, so the device has no UID and the activity reports the error as soon
        // as it starts.
        UserRegistActivity activity = launch(UserRegistActivity.class);
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());

        // Tapping the address or sign-up shows the error again.
        press(AlertDialog.BUTTON_POSITIVE);
        click(activity, R.id.addressText);
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        click(activity, R.id.btnSignUp);
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
    }

    /** Taps the address, denies the location permission, picks a prefecture and (city >= 0) a city. */
    private void denyLocationAndPick(UserRegistActivity activity, int prefecture, int city) {
        click(activity, R.id.addressText);
        // Denying the permission is what sends the address tap to the prefecture and city dialogs.
        denyLocation(activity);
        assertEquals(app.getString(R.string.textPrefecture), String.valueOf(shadowOf(dialog()).getTitle()));
        shadowOf(dialog()).clickOnItem(prefecture);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.textCity), String.valueOf(shadowOf(dialog()).getTitle()));
        // A negative city presses OK without a tap, leaving the list's preselected first entry.
        if (city >= 0) {
            shadowOf(dialog()).clickOnItem(city);
        }
        press(AlertDialog.BUTTON_POSITIVE);
    }
}
