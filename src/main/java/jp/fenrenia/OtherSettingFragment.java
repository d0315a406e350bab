/*
 * Fills the shared setting-menu layout with two notification switches and two sub-screens, and
 * supplies how the switch values are saved and which fragment each sub-screen row opens.
 */
package jp.fenrenia;

import androidx.fragment.app.Fragment;

import retrofit2.Call;

/**
 * Other settings: the notification and notification sound switches, then the inquiry and
 * withdrawal screens.
 */
public class OtherSettingFragment extends SettingMenuFragment {
    public OtherSettingFragment() {
        super(R.string.titleOtherSetting, new String[] {"NOTIFICATION", "NOTIFICATION_SOUND"},
                new int[] {R.string.menuListNotification, R.string.menuListNotificationSound},
                new int[] {R.string.titleInquiry, R.string.titleSecession});
    }

    /**
     * Both values go to the server, which sends the push notifications.
     */
    @Override
    Call<String> saveSwitches(String userCode, int[] values) {
        // values must hold at least two entries, or this throws ArrayIndexOutOfBoundsException.
        return api.updateNotification(userCode, values[0], values[1]);
    }

    @Override
    Fragment newScreen(int index) {
        // Any index other than 0 opens the withdrawal screen, which matches the order of the two
        // titles passed to the constructor.
        return index == 0 ? new InquiryFragment() : new SecessionSelectFragment();
    }
}
