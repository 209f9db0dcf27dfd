/*
 * Robolectric tests of the key popups, run through KeypadExample. They cover the press preview
 * drawn in the saved theme, the variant popup that a long press opens with its choose and close
 * buttons, and long presses that commit at once without a popup.
 */
package com.mibelia.amharic.amharickeyboardfree;

import static com.mibelia.amharic.amharickeyboardfree.TypingTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    @Test
    public void pressShowsPreviewInSavedTheme() {
        // Saved before start so that loadPreferences reads theme 3 in the service's onCreate.
        save("theme_no", 3);
        KeypadExample run = KeypadExample.start();
        run.tap(2325);
        assertTrue(AppUtils.popupWindow.isShowing());
        TextView preview = (TextView) AppUtils.popupWindow.getContentView();
        assertEquals("क", preview.getText().toString());
        assertEquals(0xFFB71C1C,
                ((GradientDrawable) preview.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void longPressOpensVariantsFromTheFirstTouch() {
        // Previews are off, so the only popup is the long-press one.
        save("prevEnable", false);
        KeypadExample run = KeypadExample.start();
        run.tap(2325, true);
        assertTrue(AppUtils.popupWindow.isShowing());
        assertEquals("क", run.popupButton(0).getText().toString());
        assertEquals("को", run.popupButton(9).getText().toString());
        run.popupButton(2).performClick();
        assertEquals("कि", run.text());
        // Choosing a variant commits it and clears AppUtils.popupWindow; close, button 10, clears
        // it too without typing.
        assertTrue(AppUtils.popupWindow == null);

        run.tap(2325, true);
        run.popupButton(10).performClick();
        assertEquals("कि", run.text());
        assertTrue(AppUtils.popupWindow == null);

        run.tap(2366, true);
        assertEquals("ा", run.popupButton(0).getText().toString());
        assertEquals("ौ", run.popupButton(9).getText().toString());
        // A long press on -2363 opens variants built on its multi-letter label, and opening popups
        // alone adds no text.
        run.tap(-2363, true);
        assertEquals("क्षा", run.popupButton(1).getText().toString());
        assertEquals("कि", run.text());
    }

    @Test
    public void longPressCommitsDirectlyWithOneShotShift() {
        save("lang_flg", 1);
        KeypadExample run = KeypadExample.start();
        // One-shot shift, then two long presses: the first commits a capital directly and uses up
        // the shift, so the second stays lower case.
        run.tap(-1);
        run.tap(97, true);
        run.tap(98, true);
        assertEquals("Ab", run.text());
        assertFalse(HindiKeypad.shiftOn);

        run.tap(-978903);
        run.waitForWords();
        // On the native language's symbol layout, a long press on this key commits it at once and
        // leaves no popup showing.
        run.tap(-6003);
        run.tap(2406, true);
        assertEquals("Ab०", run.text());
        assertFalse(AppUtils.popupWindow != null && AppUtils.popupWindow.isShowing());
    }
}
