/*
 * Holds one static digit check that needs no instance and allocates nothing.
 */
package util;

/**
 * Number checks for text typed into the setting dialogs.
 */
public class NumberUtils {

    /**
     * True when the text is one or more ASCII digits, so Integer.valueOf can read it (for
     * example "170"). Null, "", signs, spaces and decimals are not numeric.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Only the ASCII range '0' to '9' passes, and length is not bounded, so "12345678901"
            // passes here even though it is beyond int.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
