/*
 * Holds constants plus two lookups read from system properties. The int arrays tie a profile reply
 * to option lists: PARAM_INDEXES says where param1 to param5 sit in the reply, and the same slot
 * in MALE_PARAM_ARRAYS or FEMALE_PARAM_ARRAYS gives their options. For example, reply item 25
 * holding "2" on a profile with sex code 1 selects the entry at index 2 of
 * R.array.femaleProfileParams3. The String arrays list row keys in screen order, several matching
 * ApiService field names. getScheme and getHost together form the server address AppController
 * uses.
 */
package jp.fenrenia;

/**
 * Fixed settings of the app: where the server is, and the row keys and array ids the screens
 * read in parallel.
 */
public class AppConfig {

    /**
     * Positions of param1 to param5 in a profile reply. The same positions hold in the own
     * profile reply (MainActivity, fetchProfile) and in another user's profile reply
     * (ProfileFragment, getProfile). Each value there is an index into the option array of the
     * same number in MALE_PARAM_ARRAYS or FEMALE_PARAM_ARRAYS.
     */
    public static final int[] PARAM_INDEXES = {23, 24, 25, 26, 27};

    /**
     * Option arrays for param1 to param5 when the profile's sex code is not 1. Same order as
     * PARAM_INDEXES and R.array.profileParamTitles.
     */
    public static final int[] MALE_PARAM_ARRAYS = {
            R.array.maleProfileParams1,
            R.array.maleProfileParams2,
            R.array.maleProfileParams3,
            R.array.maleProfileParams4,
            R.array.maleProfileParams5
    };

    /**
     * Option arrays for param1 to param5 when the profile's sex code is 1. Same order and lengths
     * as MALE_PARAM_ARRAYS.
     */
    public static final int[] FEMALE_PARAM_ARRAYS = {
            R.array.femaleProfileParams1,
            R.array.femaleProfileParams2,
            R.array.femaleProfileParams3,
            R.array.femaleProfileParams4,
            R.array.femaleProfileParams5
    };

    /**
     * Rows of the detailed profile editor (DetailedProfileFragment), in display order.
     */
    public static final String[] PROFILE_ITEMS = {
            "avatar", "attachment", "height",
            "param1", "param2", "param3", "param4", "param5",
            "selfIntroduction"
    };

    /**
     * Rows of the custom profile visibility list (ProfileOpenSettingFragment), in display order.
     */
    public static final String[] PROFILE_OPEN_ITEMS = {
            "nickName", "area", "age", "height",
            "param1", "param2", "param3", "param4", "param5",
            "image", "movie"
    };

    /**
     * Rows of the board search conditions (BoardSearchFragment), in display order.
     */
    public static final String[] boardSearchMenuKeys = {
            "sex", "age", "area", "word", "categoryId", "height",
            "param1", "param2", "param3", "param4", "param5",
            "attachment", "chance"
    };

    /**
     * Rows of the user search conditions (SearchSettingActivity), in display order. The screen
     * appends "order" itself when it is asked for.
     */
    public static final String[] DEFAULT_MENU_ITEMS = {
            "sex", "attachment", "age", "area", "word", "height",
            "param1", "param2", "param3", "param4", "param5"
    };

    /**
     * Scheme of the server and of the pages the app opens: system property fenrenia.scheme,
     * "http" when it is not set.
     */
    public static String getScheme() {
        // Read anew on each call, while AppController reads it only once, when it builds the
        // client.
        return System.getProperty("fenrenia.scheme", "http");
    }

    /**
     * Authority ("host:port") of the server: the prefix followed by system property
     * fenrenia.host, "localhost:8080" when it is not set. The callers pass "" as prefix.
     */
    public static String getHost(String prefix) {
        // The prefix is joined with no separator, so any dot or colon must be part of it.
        return prefix + System.getProperty("fenrenia.host", "localhost:8080");
    }
}
