package jp.fenrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ServerState;

/** The tutorial page and its closing link, which logs the new user in. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest extends AppTestBase {

    @Test
    public void tutorialLinkLogsInAndOpensMain() throws Exception {
        ServerState.User user = storedUser(1);
        TutorialActivity activity = launch(TutorialActivity.class);
        followTutorialLink(activity);

        assertTrue(server.requests().contains("/users/first_login"));
        assertEquals(user.onetimeKey, pref("ONETIME_KEY"));
        // The stored key must map back to this same server user, not merely equal some issued key.
        assertEquals(user, state.userByKey(pref("ONETIME_KEY")));
        assertEquals(MainActivity.class.getName(), startedClass());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userOfANonZeroTypeGoesToTheUserListWithANumericType() throws Exception {
        ServerState.User user = storedUser(1);
        // Set on the server record before launch, so the extra must read 3 rather than its default
        // 0.
        user.type = 3;
        TutorialActivity activity = launch(TutorialActivity.class);
        followTutorialLink(activity);

        Intent list = nextStarted();
        assertEquals(UserListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(3, list.getIntExtra("typeCd", 0));
    }

    /** Loads the page the WebView was given from the server and taps its app:// link. */
    private void followTutorialLink(TutorialActivity activity) throws Exception {
        String url = shadowOf(activity.webContent).getLastLoadedUrl();
        assertEquals(url("/tutorials/?app_cd=jp.fenrenia"), url);
        followLink(activity.webContent, "app://[^\"]+");
    }
}
