/*
 * Sets up SettingMenuFragment with one switch under the key "CROSSING_NOTICE" and sends its value
 * to the server through updateCrossingNotice.
 */
package jp.fenrenia;

import retrofit2.Call;

/**
 * Crossing settings: one switch for the crossing notice, saved on the server and in prefs.
 */
public class CrossingSettingFragment extends SettingMenuFragment {
    public CrossingSettingFragment() {
        super(R.string.titleCrossingSetting, new String[] {"CROSSING_NOTICE"},
                new int[] {R.string.menuListCrossingNotice}, new int[0]);
    }

    @Override
    Call<String> saveSwitches(String userCode, int[] values) {
        // Only values[0] is sent, because the constructor declares a single switch.
        return api.updateCrossingNotice(userCode, values[0]);
    }
}
