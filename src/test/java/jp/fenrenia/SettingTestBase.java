package jp.fenrenia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import stubserver.ServerState;

/**
 * Issue 9: the settings screens as the app reaches them, MainActivity's setting button opening
 * SettingActivity, against the stub server.
 */
public abstract class SettingTestBase extends AppTestBase {

    /** A logged-in user of this device; a full one (2) with a basic profile. */
    protected ServerState.User signedIn(int registCd) {
        ServerState.User user = storedUser(registCd);
        if (registCd == 2) {
            user.nickName = "たろう";
            user.address = "日本, 東京都, 千代田区";
            user.birthDate = "1990-04-01";
            user.age = "35";
        }
        AppUtils.putString(app, "PREFS", "ONETIME_KEY", state.login(user));
        return user;
    }

    /** MainActivity, then its setting button's SettingActivity. */
    protected SettingActivity openSettings() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.btnSetting);
        Intent intent = nextStarted();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return launch(SettingActivity.class, intent);
    }

    /** Taps a row of the list the screen shows. */
    protected void clickRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    protected String rowText(Activity activity, int position, int textId) {
        ListView list = activity.findViewById(R.id.listView);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    protected String headerTitle(Activity activity) {
        return ((TextView) activity.findViewById(R.id.headerTitle)).getText().toString();
    }
}
