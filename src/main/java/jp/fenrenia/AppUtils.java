/*
 * Gathers the static helpers the screens share. Preference reads and writes go to a named private
 * SharedPreferences file. A single static progress dialog is tracked, so each show first closes
 * the previous one, and message dialogs skip a missing or finishing activity. Server replies,
 * which arrive as JSON text, become lists of strings through parseResponse or parseRows, which
 * return an empty list rather than throw. The rest are small conversions: repeated Base64,
 * timestamps, ages, date text, device text, the clipboard and list heights.
 */
package jp.fenrenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers the screens share: stored preferences, the progress and message dialogs, the reply
 * parsers and a few small conversions.
 */
public class AppUtils {

    /**
     * The progress dialog on screen, or null. Only one is shown at a time.
     */
    private static ProgressDialog progressDialog;

    // ---- Preferences ----

    /**
     * Reads a text value from the named preferences file; "" when it was never stored.
     */
    public static String getPrefString(Context context, String fileName, String key) {
        // A missing key and a stored empty text read the same.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Reads a number from the named preferences file; 0 when it was never stored.
     */
    public static int getPrefInt(Context context, String fileName, String key) {
        // A missing key and a stored 0 read the same.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * Stores a text value in the named preferences file.
     */
    public static void putString(Context context, String fileName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after already sees the new value.
        editor.apply();
    }

    /**
     * Stores a number in the named preferences file.
     */
    public static void putInt(Context context, String fileName, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    // ---- Dialogs ----

    /**
     * Shows a progress dialog that cannot be cancelled. A dialog already on screen is closed
     * first, so there is never more than one. Does nothing without an activity, or for a
     * finishing one.
     */
    public static void showProgress(Context context, String message) {
        // Runs before the checks, so even a call with a null or finishing context closes the
        // dialog already shown.
        dismissProgressDialog();
        if (context == null) {
            return;
        }
        // A finishing activity is losing its window, and showing a dialog on it may fail.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Stored only after show returns, so the field never holds a dialog that was not shown.
        progressDialog = dialog;
    }

    /**
     * Closes the progress dialog. Safe to call when none is shown or its window is gone.
     */
    public static void dismissProgressDialog() {
        ProgressDialog dialog = progressDialog;
        // Cleared before dismissing, so the old dialog is not kept even when dismiss throws.
        progressDialog = null;
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // The activity that showed it has already gone.
        }
    }

    /**
     * Shows a message with one button that closes the dialog. A title of 0 shows no title.
     * Does nothing without an activity (a fragment's reply that arrives after it was detached).
     */
    public static void showMessageDialog(Context context, int title, int message, int button) {
        if (context == null) {
            return;
        }
        // The text is resolved here, where context is known not to be null; the String overload
        // then repeats its own checks.
        showMessageDialog(context, title, context.getString(message), button);
    }

    /**
     * Shows a message text with one button that closes the dialog. A title of 0 shows no title.
     */
    public static void showMessageDialog(Context context, int title, String message, int button) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Resource ids are never 0, so 0 can safely mean no title.
        if (title != 0) {
            builder.setTitle(title);
        }
        // A null listener is enough, because pressing the button closes the dialog.
        builder.setMessage(message)
                .setPositiveButton(button, null)
                .show();
    }

    // ---- Replies ----

    /**
     * Reads a flat reply, a JSON array of strings such as ["SUCCESS","abc"]. Returns an empty
     * list for null or malformed input. A null item becomes "".
     */
    public static ArrayList<String> parseResponse(String body) {
        ArrayList<String> list = new ArrayList<>();
        if (body == null) {
            return list;
        }
        try {
            // Any JSONException, including a body that is not an array, discards everything read
            // so far.
            JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                list.add(itemText(array, i));
            }
        } catch (JSONException e) {
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * Reads a table reply, a JSON array of arrays of strings such as [["1","a"],["2","b"]].
     * Returns an empty list for null or malformed input, or when an item is not an array.
     */
    public static ArrayList<ArrayList<String>> parseRows(String body) {
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        if (body == null) {
            return rows;
        }
        try {
            JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                // getJSONArray throws when an item is not an array, so one flat item, as in
                // [["1","a"],"x"], empties the whole result.
                JSONArray rowArray = array.getJSONArray(i);
                ArrayList<String> row = new ArrayList<>();
                for (int j = 0; j < rowArray.length(); j++) {
                    row.add(itemText(rowArray, j));
                }
                rows.add(row);
            }
        } catch (JSONException e) {
            return new ArrayList<>();
        }
        return rows;
    }

    private static String itemText(JSONArray array, int index) throws JSONException {
        // JSON null becomes ""; other values become their text, so 12 gives "12", true gives
        // "true" and a nested array gives its JSON text.
        if (array.isNull(index)) {
            return "";
        }
        return String.valueOf(array.get(index));
    }

    // ---- Other helpers ----

    /**
     * Closes the soft keyboard opened for the view.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Applies Base64 (UTF-8, no line breaks) to the value the given number of times. The server
     * decodes it the same number of times.
     */
    public static String encode(String value, int times) {
        String result = value;
        for (int i = 0; i < times; i++) {
            // NO_WRAP keeps each round free of line breaks. With times 2, "a" becomes "YQ==" and
            // then "WVE9PQ=="; with times 0 the value comes back untouched.
            result = Base64.encodeToString(result.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
        return result;
    }

    /**
     * The current time as whole seconds since 1970-01-01 UTC, for example "1700000000".
     */
    public static String getTimestamp() {
        // Integer division drops the milliseconds, so 1700000000999 ms gives "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /**
     * Maker, model and Android version of the device, for example "Google Pixel 7 Android 14".
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * Age in whole years today for a birth date "yyyy-MM-dd", for example "2000-04-02" gives
     * "24" on 2025-04-01 and "25" on 2025-04-02.
     */
    public static String calculateAge(String birthDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Strict parsing rejects impossible dates such as "2000-02-30" with ParseException instead
        // of rolling them into March.
        format.setLenient(false);
        Date birth = format.parse(birthDate);
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // Takes a year off while this year's birthday is still ahead. Someone born on 02-29 has
        // had no birthday on 02-28 of a common year, since day 28 < 29, and gains the year on
        // 03-01.
        if (today.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return String.valueOf(age);
    }

    /**
     * Shortens a server time "yyyy/MM/dd HH:mm:ss" to month, day, hour and minute through
     * R.string.textMessageDate, as the chat screens show it: "2024/03/05 09:07:00" gives
     * "3/5 9:07". Text in another layout is returned unchanged.
     */
    public static String formatTime(String dateTime, Context context) {
        if (dateTime == null) {
            return "";
        }
        // The text must split into exactly one date part and one time part; anything else is
        // returned as it came.
        String[] parts = dateTime.split(" ");
        if (parts.length == 2) {
            String[] date = parts[0].split("/");
            String[] time = parts[1].split(":");
            if (date.length == 3 && time.length >= 2) {
                try {
                    // Month, day and hour go through Integer.valueOf, which drops leading zeros
                    // ("03" gives 3). The minute stays text, so "07" keeps its zero, and seconds
                    // are ignored.
                    return context.getString(R.string.textMessageDate,
                            Integer.valueOf(date[1]), Integer.valueOf(date[2]),
                            Integer.valueOf(time[0]), time[1]);
                } catch (NumberFormatException e) {
                    // A non-number in the month, day or hour returns the input unchanged.
                    return dateTime;
                }
            }
        }
        return dateTime;
    }

    /**
     * Puts the text on the clipboard as plain text.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip's label is always "text".
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Makes a ListView inside a scrolling layout as tall as all its rows and dividers, so it
     * needs no scrolling of its own. Call after setting the adapter.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // UNSPECIFIED lets each row take its natural size; the current width serves only as a
        // hint.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh row view is built for every position, since no view is passed in for reuse.
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three rows of 100 px with a 2 px divider give 300 + 2 ×
        // 2 = 304, and an empty adapter gives 0.
        int height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        if (params == null) {
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            params.height = height;
            listView.setLayoutParams(params);
        }
        listView.requestLayout();
    }
}
