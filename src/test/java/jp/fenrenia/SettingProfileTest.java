/*
 * Drives the profile screens of SettingActivity against the stub server. These are the basic
 * profile that registers a provisional user, the detailed profile with its dialogs, avatar picker
 * and picked file, and the disclosure screen. Values are entered through dialogs, and after the
 * register button the user in ServerState and the stored preferences are checked. One test stops
 * the server and leaves each profile screen before its failure arrives, checking that no late
 * dialog keeps the user away from the profile menu.
 */
package jp.fenrenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

import javax.imageio.ImageIO;

import stubserver.ServerState;

/** The basic profile, the detailed profile and the profile disclosure. */
@RunWith(RobolectricTestRunner.class)
public class SettingProfileTest extends SettingTestBase {

    @Test
    public void makingTheProfileFromTheMainScreenTurnsAProvisionalUserIntoAFullOne() {
        ServerState.User user = signedIn(1);
        // The preset sex 1 is shown as textWoman in row 2.
        user.sex = 1;
        MainActivity main = launch(MainActivity.class);
        // The board button asks a provisional user to make the profile; positive starts settings
        // in regist mode, launched here from the started intent.
        click(main, R.id.btnNavBoard);
        assertEquals(app.getString(R.string.dialogMessage21), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        Intent intent = nextStarted();
        assertEquals("regist", intent.getStringExtra("mode"));
        SettingActivity settings = launch(SettingActivity.class, intent);
        assertEquals(app.getString(R.string.titleBasicProfile), headerTitle(settings));
        assertEquals(app.getString(R.string.textWoman), rowText(settings, 2, R.id.menuListValue));

        clickRow(settings, 0);
        ((EditText) dialog().findViewById(R.id.text)).setText("はなこ");
        press(AlertDialog.BUTTON_POSITIVE);

        // Area without the location permission: prefecture (Tokyo, preselected), then a city.
        clickRow(settings, 1);
        // With location denied, positive accepts the preselected prefecture and then item 1 of the
        // city list is picked. The expected address is built from the stub's own city list.
        denyLocation(settings);
        press(AlertDialog.BUTTON_POSITIVE);
        shadowOf(dialog()).clickOnItem(1);
        press(AlertDialog.BUTTON_POSITIVE);
        String address = "日本, 東京都, " + server.settings().cities(13).get(1);
        assertEquals(address, rowText(settings, 1, R.id.menuListValue));

        clickRow(settings, 3);
        ((DatePickerDialog) dialog()).updateDate(1995, 4, 20);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1995-05-20", rowText(settings, 3, R.id.menuListValue));

        // Registering makes the user full (2) and stores the profile locally.
        click(settings, R.id.btnRegist);
        assertEquals(app.getString(R.string.dialogMessage31), dialogMessage());
        assertEquals(2, user.registCd);
        assertEquals("はなこ", user.nickName);
        assertEquals(address, user.address);
        assertEquals("1995-05-20", user.birthDate);
        assertEquals(2, prefInt("REGIST_CD"));
        assertEquals("はなこ", pref("PROFILE_NICK_NAME"));
    }

    @Test
    public void detailedProfileSavesHeightParamIntroductionAvatarAndPicture() throws Exception {
        ServerState.User user = signedIn(2);
        SettingActivity settings = openSettings();
        clickRow(settings, 2);
        clickRow(settings, 1);
        assertEquals(app.getString(R.string.titleDetailedProfile), headerTitle(settings));

        // A two-digit height, then the dialog opens on it with the cursor at its end.
        clickRow(settings, 2);
        ((EditText) dialog().findViewById(R.id.height)).setText("99");
        // A two-digit height is accepted, and the dialog opens again with the cursor at 2, the
        // length of "99".
        press(AlertDialog.BUTTON_POSITIVE);
        clickRow(settings, 2);
        EditText height = dialog().findViewById(R.id.height);
        assertEquals(2, height.getSelectionStart());
        height.setText("172");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.textHeight, 172), rowText(settings, 2, R.id.menuListValue));

        // Row 3, item 2 ends up as params[0] and in PROFILE_PARAM1.
        choose(settings, 3, 2);
        clickRow(settings, 8);
        ((EditText) dialog().findViewById(R.id.text)).setText("よろしく お願いします");
        press(AlertDialog.BUTTON_POSITIVE);

        clickRow(settings, 0);
        // The avatar row starts SelectAvatarActivity for a result. The test launches it and then
        // passes its result back by hand with receiveResult.
        Intent forAvatar = shadowOf(settings).getNextStartedActivityForResult().intent;
        SelectAvatarActivity avatars = launch(SelectAvatarActivity.class, forAvatar);
        GridView grid = avatars.findViewById(R.id.thumbnailGrid);
        assertEquals(8, grid.getAdapter().getCount());
        // The avatar URL from the stub server must read as an image.
        assertNotNull(ImageIO.read(new URL(avatars.avatarUrls.get(3))));
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        idle();
        shadowOf(settings).receiveResult(forAvatar, shadowOf(avatars).getResultCode(), shadowOf(avatars).getResultIntent());
        assertEquals(app.getString(R.string.menuListSelected), rowText(settings, 0, R.id.menuListValue));

        clickRow(settings, 1);
        press(AlertDialog.BUTTON_POSITIVE);
        // Picture row: positive, then a picked .png whose bytes are 7, 8, 9.
        pickFile(settings, ".png", new byte[]{7, 8, 9});

        click(settings, R.id.btnRegist);
        // Registering first asks for confirmation (dialogMessage38), then reports the save
        // (dialogMessage24).
        assertEquals(app.getString(R.string.dialogMessage38), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.dialogMessage24), dialogMessage());
        assertEquals(172, user.height);
        assertEquals(2, user.params[0]);
        assertEquals("よろしく お願いします", user.introduction);
        assertEquals(3, user.avatarCd);
        // The stored file holds exactly the picked bytes.
        assertArrayEquals(new byte[]{7, 8, 9}, state.file(user.imageUrl).data);
        assertEquals(172, prefInt("PROFILE_HEIGHT_INT"));
        assertEquals(2, prefInt("PROFILE_PARAM1"));
        assertEquals("よろしく お願いします", pref("PROFILE_INTRODUCTION"));
    }

    @Test
    public void failuresThatArriveAfterTheUserLeftAreDropped() {
        signedIn(2);
        SettingActivity settings = openSettings();
        clickRow(settings, 2);
        // With the server stopped, each of the three profile saves is left before its failure
        // arrives, and the menu title proves that no dialog or screen got in the way.
        server.stop();
        clickRow(settings, 0);
        settings.findViewById(R.id.btnRegist).performClick();
        leave(settings);
        clickRow(settings, 1);
        click(settings, R.id.btnRegist);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The detailed profile's confirmation is pressed and one task is run so the save starts,
        // then the screen is left.
        shadowOf(Looper.getMainLooper()).runOneTask();
        leave(settings);
        clickRow(settings, 2);
        settings.findViewById(R.id.btnRegist).performClick();
        leave(settings);
        assertEquals(app.getString(R.string.titleProfileMenu), headerTitle(settings));
    }

    @Test
    public void customDisclosureSavesEachItemsChoice() {
        ServerState.User user = signedIn(2);
        SettingActivity settings = openSettings();
        clickRow(settings, 2);
        clickRow(settings, 2);
        assertEquals(app.getString(R.string.titleProfileOpen), headerTitle(settings));

        ((Spinner) settings.findViewById(R.id.openCdSpinner)).setSelection(2);
        idle();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.listView).getVisibility());
        choose(settings, 2, 2);
        assertEquals("非公開", rowText(settings, 2, R.id.menuListValue));

        click(settings, R.id.btnRegist);
        assertEquals(app.getString(R.string.dialogMessage25), dialogMessage());
        assertEquals(2, user.openType);
        // Item choices are stored as strings: age gets "2", while nick_name, untouched, is "0".
        assertEquals("2", user.openItems.get("age"));
        assertEquals("0", user.openItems.get("nick_name"));
        assertEquals(2, prefInt("PROFILE_OPEN"));
        assertEquals(2, prefInt("OPEN_AGE"));
    }
}
