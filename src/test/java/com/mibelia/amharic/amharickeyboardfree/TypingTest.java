/*
 * Robolectric tests of typing through the keyboard: the saved height, commits for letter, space,
 * delete, multi-letter, layout and done keys, the shift cycle, and the language key. save writes
 * the default shared preferences, and the other test classes also call it before
 * KeypadExample.start.
 */
package com.mibelia.amharic.amharickeyboardfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypingTest {

    /**
     * commit writes synchronously, so the value is there when the service next reads preferences;
     * Boolean and Integer values go in as themselves, and any other value is stored as a String.
     */
    static void save(String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    @Test
    public void keyboardStartsAtSavedHeightOverFourRows() {
        save("keyboardHeight", 800);
        KeypadExample run = KeypadExample.start();
        assertTrue(run.ime.isInputViewShown());
        // 800 over four rows gives keys 200 px high.
        assertEquals(800, run.view.getKeyboard().getHeight());
        assertEquals(200, run.key(2325).height);
    }

    @Test
    public void keysTypeIntoTheField() {
        KeypadExample run = KeypadExample.start();
        // Delete after the space removes only the space, -2363 adds its whole label, and after the
        // symbol layout -2830 returns to letters before done adds a newline, since this field has
        // no editor action.
        run.tap(2325);
        run.tap(2366);
        run.tap(32);
        assertEquals("का ", run.text());
        run.tap(-5);
        assertEquals("का", run.text());
        run.tap(-2363);
        assertEquals("काक्ष", run.text());
        run.tap(-6003);
        run.tap(2406);
        assertEquals("काक्ष०", run.text());
        run.tap(-2830);
        run.tap(2326);
        run.tap(-4);
        assertEquals("काक्ष०ख\n", run.text());
    }

    @Test
    public void shiftGivesOneCapitalThenLocksThenReleases() {
        save("lang_flg", 1);
        KeypadExample run = KeypadExample.start();
        // The invalidation flag is cleared first so the check after shift shows that setShifted
        // redrew the view.
        shadowOf(run.view).clearWasInvalidated();
        run.tap(-1);
        assertTrue(run.view.isShifted());
        assertTrue(shadowOf(run.view).wasInvalidated());
        // One-shot: a becomes A and the shift is spent, so b stays lower case; two taps lock caps
        // for C and D, and a third turns it off for e.
        run.tap(97);
        run.tap(98);
        assertFalse(run.view.isShifted());
        run.tap(-1);
        run.tap(-1);
        run.tap(99);
        run.tap(100);
        assertTrue(run.view.isShifted());
        run.tap(-1);
        run.tap(101);
        assertEquals("AbCDe", run.text());
        assertFalse(run.view.isShifted());
    }

    @Test
    public void languageKeySwitchesLayoutAndWords() {
        KeypadExample run = KeypadExample.start();
        // The default language, 0, loads the native words at start.
        assertTrue(AppUtils.wordList.contains("नमस्ते"));
        run.tap(-978903);
        run.waitForWords();
        assertEquals(1, AppUtils.languageFlag);
        assertEquals(1, AppUtils.languageFlagValue);
        // The new language is saved as lang_flg, so the next start uses it.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(run.ime).getInt("lang_flg", 0));
        assertTrue(AppUtils.wordList.contains("hello"));
        run.tap(113);
        assertEquals("q", run.text());
        run.tap(-978903);
        run.waitForWords();
        // A second tap flips back to 0, and the native layout types again.
        assertEquals(0, AppUtils.languageFlagValue);
        run.tap(2325);
        assertEquals("qक", run.text());
    }
}
