/*
 * Tests RegistActivity's sign-up and the terms screens it leads to. A female sign-up with another
 * user's invite code credits 100 points, links the inviter, stores REGIST_CD 1 and opens the
 * tutorial. A wrong code shows the server's own message and changes nothing. A server error, or a
 * missing stored UID, shows the error dialog with the progress hidden. Article load failures in
 * both terms activities, from an error reply or a stopped server, must also hide the progress.
 */
package jp.fenrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Reply;
import stubserver.ServerState;

/** The sign-up with the sex only (RegistActivity), its terms rows and invite code. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest extends AppTestBase {

    @Test
    public void termsRowShowsTheArticleAndSignUpWithAnInviteCodeOpensTheTutorial() {
        // A second user whose invite code is entered below; the test expects her id to be recorded
        // as invitedBy.
        ServerState.User inviter = state.newUser("another-device");
        inviter.registCd = 2;
        // The user starts with registCd 0. Sign-up must raise it to 1, while a failed sign-up
        // leaves it at 0.
        ServerState.User user = storedUser(0);
        RegistActivity activity = launch(RegistActivity.class);

        ListView menu = activity.findViewById(R.id.menuList);
        // The first row of the menu opens the terms article with articleCd 0.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent terms = nextStarted();
        assertEquals(0, terms.getIntExtra("articleCd", -1));
        ProvisionalTermsActivity article = launch(ProvisionalTermsActivity.class, terms);
        assertEquals(app.getString(R.string.titleTerms), headerTitle(article));
        assertTrue(text(article, R.id.content).contains("第1条"));

        EditText inviteCode = activity.findViewById(R.id.inviteCodeText);
        assertEquals(View.VISIBLE, inviteCode.getVisibility());
        // Choosing female is stored on the server as sex 1.
        click(activity, R.id.btnFemale);
        inviteCode.setText(inviter.inviteCode);
        click(activity, R.id.btnSignUp);

        // The welcome dialog shows the same 100 points that are credited.
        assertEquals(app.getString(R.string.dialogMessage2, "100"), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(TutorialActivity.class.getName(), startedClass());
        assertEquals(1, prefInt("REGIST_CD"));
        assertEquals(1, user.registCd);
        assertEquals(1, user.sex);
        assertEquals(100, user.points);
        assertEquals(inviter.id, user.invitedBy);
    }

    @Test
    public void wrongInviteCodeShowsTheServersMessage() {
        ServerState.User user = storedUser(0);
        RegistActivity activity = launch(RegistActivity.class);
        ((EditText) activity.findViewById(R.id.inviteCodeText)).setText("NOSUCHCODE");
        click(activity, R.id.btnSignUp);

        assertEquals("招待コードが正しくありません。", dialogMessage());
        assertEquals(0, user.registCd);
        assertEquals(0, user.points);
    }

    @Test
    public void serverErrorOnSignUpHidesTheProgressAndNoUidShowsTheErrorAgain() {
        storedUser(0);
        server.on("/users/sign_up", request -> Reply.text(500, "error"));
        RegistActivity activity = launch(RegistActivity.class);
        click(activity, R.id.btnSignUp);
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
        assertFalse(progressShowing());

        // Without a stored UID the screen shows the error; a tap on sign-up shows it again.
        AppUtils.putString(app, "PREFS", "UID", "");
        activity = launch(RegistActivity.class);
        press(AlertDialog.BUTTON_POSITIVE);
        click(activity, R.id.btnSignUp);
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
    }

    @Test
    public void articleThatFailsToLoadHidesTheProgress() {
        server.on("/articles/get", request -> Reply.text(500, "error"));
        showsTheErrorWithoutProgress(ProvisionalTermsActivity.class);
        showsTheErrorWithoutProgress(TermsActivity.class);

        // With the server stopped the requests fail to connect rather than getting a 500, and the
        // progress must still be hidden.
        server.stop();
        showsTheErrorWithoutProgress(ProvisionalTermsActivity.class);
        showsTheErrorWithoutProgress(TermsActivity.class);
    }

    private void showsTheErrorWithoutProgress(Class<? extends Activity> activityClass) {
        launch(activityClass);
        assertEquals(app.getString(R.string.dialogErrorMessage), dialogMessage());
        assertFalse(progressShowing());
    }
}
