/*
 * Helpers the settings tests share on top of AppTestBase. signedIn prepares the server-side user,
 * and openSettings reaches SettingActivity the way the app does, checking the intent it starts.
 * leave pops the top fragment while a request is still pending.
 */
package jp.fenrenia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import stubserver.ServerState;

/**
 * The settings screens as the app reaches them, MainActivity's setting button opening
 * SettingActivity, against the stub server.
 */
public abstract class SettingTestBase extends AppTestBase {

    /** A logged-in user of this device; a full one (2) with a basic profile. */
    protected ServerState.User signedIn(int registCd) {
        ServerState.User user = loggedIn(registCd);
        // Only a full registration gets the profile; registCd 1 keeps whatever loggedIn set.
        if (registCd == 2) {
            user.nickName = "たろう";
            user.address = "日本, 東京都, 千代田区";
            user.birthDate = "1990-04-01";
            user.age = "35";
        }
        return user;
    }

    /** MainActivity, then its setting button's SettingActivity. */
    protected SettingActivity openSettings() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.btnSetting);
        Intent intent = nextStarted();
        // Fails here if btnSetting opens some other screen, rather than launching SettingActivity
        // from an unrelated intent.
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return launch(SettingActivity.class, intent);
    }

    /** The user goes back before the answer of the request just started arrives. */
    protected void leave(SettingActivity settings) {
        // popBackStackImmediate pops the fragment synchronously, and idle then runs the queued
        // work, so the answer arrives after the screen is gone.
        settings.getSupportFragmentManager().popBackStackImmediate();
        idle();
    }
}
