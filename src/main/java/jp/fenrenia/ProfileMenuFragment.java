/*
 * Configures the shared setting menu with no switches and three sub-screen rows, mapping each row
 * position to the fragment it opens.
 */
package jp.fenrenia;

import androidx.fragment.app.Fragment;

/**
 * Profile menu opened from the settings profile row: basic profile, detailed profile and profile
 * open settings.
 */
public class ProfileMenuFragment extends SettingMenuFragment {
    public ProfileMenuFragment() {
        // The switch key and label arrays are empty; only the third array gives rows, in the same
        // order as newScreen's cases.
        super(R.string.titleProfileMenu, new String[0], new int[0],
                new int[] {R.string.titleBasicProfile, R.string.titleDetailedProfile, R.string.titleProfileOpen});
    }

    @Override
    Fragment newScreen(int index) {
        switch (index) {
            case 0:
                // 基本プロフィール
                return new BasicProfileFragment();

            case 1:
                // 詳細プロフィール
                return new DetailedProfileFragment();

            // Any index other than 0 or 1 opens the open-settings screen, which matches the third
            // title.
            default:
                // プロフィール公開設定
                return new ProfileOpenSettingFragment();
        }
    }
}
