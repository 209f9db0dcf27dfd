/*
 * Keeps the keyboard's process-wide state in public static fields, together with helpers that read
 * or change it. loadPreferences copies saved settings from the default SharedPreferences into
 * those fields. filterWords turns the shared wordList into prefix matches and keeps the last
 * result in filteredWords, so the next, longer prefix can narrow it; it also sets hasMatches to
 * match. The other helpers keep no state: dp-to-pixel conversion, bitmap sample-size calculation,
 * media path lookup through the ContentResolver, and reflective method lookup. Since every field
 * is static, a value set by one caller is seen by all others in the process.
 */
package com.mibelia.amharic.amharickeyboardfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;

import com.mibelia.amharic.amharickeyboardfree.adapter.SuggestionAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class AppUtils {
    public static int themeNumber = 0;
    public static boolean emojiSupported = false;
    public static boolean savePhoto = false;
    /**
     * Minus one is the default when no landscape height has been saved; loadPreferences reads the
     * saved value from keyboardHeightLand.
     */
    public static int keyboardHeightLandscape = -1;
    public static int defaultProgressLandscape = 0;
    public static int heightSetting = 0;
    public static boolean honeycombOrLater = false;
    public static int languageFlag = 0;
    public static boolean textColorSet = false;
    public static int sortOrder = 0;
    public static String selectedLanguageName = "English";
    public static String fontFileName = "amharic.ttf";
    public static int progress = 10;
    /**
     * Minus one is the default when no portrait height has been saved; loadPreferences reads the
     * saved value from keyboardHeight.
     */
    public static int keyboardHeight = -1;
    public static int defaultProgress = 0;
    public static boolean suggestionEnabled = true;
    public static boolean previewEnabled = true;
    public static boolean capsEnabled = true;
    public static boolean soundEnabled = true;
    public static float soundLevel = 0.3f;
    public static boolean vibrationEnabled = false;
    public static boolean previewShown = false;
    public static PopupWindow popupWindow;
    public static View previewView;
    public static boolean popupShown = false;
    public static int selectedIndex = -1;
    public static int pendingIndex = -1;
    public static boolean pendingFlag = false;
    public static boolean wordsDeduplicated = false;
    public static boolean loadingWords = false;
    public static boolean keyboardShown = false;
    public static int languageFlagValue = 0;
    public static int lastLanguage = 0;
    public static boolean shiftLocked = false;
    public static int savedWidth = 0;
    public static int savedHeight = 0;
    public static boolean debugMode = false;
    public static int keyRows = 4;
    public static int textSize = 16;
    public static int wordLimit = 0;
    /**
     * Dictionary words searched by filterWords. DictionaryLoader replaces and refills this list,
     * so a reference to it held elsewhere can go stale once a load starts.
     */
    public static ArrayList<String> wordList = new ArrayList<>(25000);
    public static ArrayList<String> cachedWords = new ArrayList<>();
    public static String[] defaultKeyColors = {"#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF", "#000000", "#FFFFFF"};
    public static String[] defaultPreviewColors = {"#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF"};
    /**
     * loadPreferences overwrites this with the saved comma-separated list, whose default is these
     * seven values joined.
     */
    public static String[] textColors = {"#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF", "#000000", "#FFFFFF"};
    public static String[] previewTextColors = {"#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF", "#FFFFFFFF"};
    /**
     * filterWords sets this to whether its latest completed call found any word.
     */
    public static boolean hasMatches = true;
    /**
     * Result of the previous filterWords call, which a longer prefix narrows; it is null until the
     * first call.
     */
    public static ArrayList<String> filteredWords = null;

    /**
     * applyDimension returns a float that the cast truncates, so 10 dp at density 1.5 gives 15,
     * and 3 dp at 1.5 gives 4 (4.5 truncated).
     */
    public static int dpToPx(Context ctx, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, ctx.getResources().getDisplayMetrics());
    }

    /**
     * Doubles the factor while the halved image, divided by it, still exceeds both requested
     * sizes, so the decoded image never drops below the request. Example: 4000x3000 for 1000x750
     * gives halves 2000x1500; factor 1 passes and becomes 2, then 1000 > 1000 fails, so 2 is
     * returned. An image no larger than the request gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static SuggestionAdapter createSuggestionAdapter(Context context, ArrayList<String> datalist, int scrWidth, int btnWidth) {
        return new SuggestionAdapter(context, datalist, scrWidth, btnWidth);
    }

    /**
     * Reads the path from the DATA column of the first row the resolver returns for the URI, and
     * closes the cursor before returning.
     */
    public static String getFilePath(Context ctx, Uri uri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = ctx.getContentResolver().query(uri, proj, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        res = cursor.getString(columnIndex);
        cursor.close();
        return res;
    }

    /**
     * Looks up a public method, inherited ones included, by name and parameter types. A null
     * class, an empty name, a missing method or a SecurityException all give null, so callers must
     * check the result before invoking it.
     */
    public static Method findMethod(Class<?> cls, String methodName, Class<?>... args) {
        Method method = null;

        if (cls != null && !TextUtils.isEmpty(methodName)) {
            try {
                method = cls.getMethod(methodName, args);
            } catch (SecurityException e) {
            } catch (NoSuchMethodException e) {
            }
        }

        return method;
    }

    public static ArrayList<String> filterWords(String letters) {
        try {
            ArrayList<String> matches;
            // A single letter or empty input always rescans the whole wordList. With an empty
            // prefix every word matches, because startsWith("") is true.
            if (letters.length() == 1 || letters.equals("")) {
                filteredWords = new ArrayList<>();

                for (int inx = 0; inx < wordList.size(); inx++) {
                    // Both sides are lowercased, so matching ignores case; for example, prefix
                    // "Ab" matches "about".
                    if (wordList.get(inx).toLowerCase().startsWith(letters.toLowerCase())) {
                        filteredWords.add(wordList.get(inx));
                    }
                }
            } else {
                // Narrow the previous matches; fall back to the full list when none remain
                matches = filteredWords;
                // A fresh list is assigned, so a list returned by an earlier call is not changed
                // by this one.
                filteredWords = new ArrayList<>();

                if (matches != null) {
                    for (int inx = 0; inx < matches.size(); inx++) {
                        if (matches.get(inx).toLowerCase().startsWith(letters.toLowerCase())) {
                            filteredWords.add(matches.get(inx));
                        }
                    }
                }

                // Covers prefixes that do not extend the previous one: after "ab", the input "ca"
                // finds nothing among the "ab" words, so this full scan finds the "ca" words.
                if (filteredWords.size() <= 0) {
                    for (int inx = 0; inx < wordList.size(); inx++) {
                        if (wordList.get(inx).toLowerCase().startsWith(letters.toLowerCase())) {
                            filteredWords.add(wordList.get(inx));
                        }
                    }
                }
            }

            // A null input lands in the catch and leaves the flag unchanged.
            if (filteredWords.size() > 0) {
                hasMatches = true;
            } else {
                hasMatches = false;
            }

        } catch (Exception exp) {
        }
        // After an exception this returns whatever filteredWords held at that point: the previous
        // result for null input, or a partly filled new list.
        return filteredWords;
    }

    public static void loadPreferences(Context ctx) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);

        AppUtils.savedHeight = sharedPreferences.getInt("UtilHs", 0);
        AppUtils.savedWidth = sharedPreferences.getInt("UtilWs", 0);
        // Only ever set to true here, so the field keeps its false default on older platforms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AppUtils.honeycombOrLater = true;
        }

        AppUtils.languageFlag = sharedPreferences.getInt("lang_flg", 0);
        // Both language fields start from the same saved key.
        AppUtils.languageFlagValue = sharedPreferences.getInt("lang_flg", 0);
        AppUtils.savePhoto = sharedPreferences.getBoolean("savephoto", false);
        AppUtils.emojiSupported = sharedPreferences.getBoolean("emojisupport", false);
        AppUtils.themeNumber = sharedPreferences.getInt("theme_no", 0);
        // The saved theme picks the preview layout and colours, which are read by sortOrder.
        AppUtils.sortOrder = AppUtils.themeNumber;

        AppUtils.suggestionEnabled = sharedPreferences.getBoolean("suggestionEnable", true);
        AppUtils.soundEnabled = sharedPreferences.getBoolean("soundEnable", true);
        AppUtils.vibrationEnabled = sharedPreferences.getBoolean("vibEnable", false);
        AppUtils.textColorSet = sharedPreferences.getBoolean("isTextColorSet", false);
        AppUtils.previewEnabled = sharedPreferences.getBoolean("prevEnable", true);
        AppUtils.capsEnabled = sharedPreferences.getBoolean("capsEnable", true);

        AppUtils.progress = sharedPreferences.getInt("progress", 10);
        AppUtils.soundLevel = sharedPreferences.getFloat("soundLevel", 0.3f);

        AppUtils.keyboardHeight = sharedPreferences.getInt("keyboardHeight", -1);
        // Missing progress keys give 2 here, not the field initialisers' 0, so the value changes
        // once this runs even with nothing saved.
        AppUtils.defaultProgress = sharedPreferences.getInt("progressDefault", 2);
        AppUtils.keyboardHeightLandscape = sharedPreferences.getInt("keyboardHeightLand", -1);
        AppUtils.defaultProgressLandscape = sharedPreferences.getInt("progressDefaultLand", 2);


        // The default for the saved string is the current colours joined with a trailing comma.
        // String.split drops the trailing empty entry, so seven colours round-trip to seven
        // entries.
        StringBuilder strColors = new StringBuilder();
        for (int inx = 0; inx < AppUtils.textColors.length; inx++) {
            strColors.append(AppUtils.textColors[inx]);
            strColors.append(",");
        }
        String strPreference = sharedPreferences.getString("textcolor", strColors.toString());
        // A saved list can hold a different number of entries than the default, and the array
        // length follows it.
        AppUtils.textColors = strPreference.split(",");

        strColors = new StringBuilder();
        for (int inx = 0; inx < AppUtils.previewTextColors.length; inx++) {
            strColors.append(AppUtils.previewTextColors[inx]);
            strColors.append(",");
        }
        strPreference = sharedPreferences.getString("previewtextcolor", strColors.toString());
        AppUtils.previewTextColors = strPreference.split(",");

        AppUtils.selectedLanguageName = sharedPreferences.getString("SelectedLangName", "English");

    }

    /**
     * Unlike getFilePath, this falls back to the URI's own path when the resolver returns no
     * cursor. Otherwise it uses the DATA column of the first row.
     */
    public static String resolveUriPath(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver()
                .query(uri, null, null, null, null);
        String path = "";
        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
        }
        return path;
    }
}
