/*
 * Robolectric tests of the smaller helpers: DotsTextView's jump animation, RepeatTouchListener's
 * timed repeats, AppUtils.loadPreferences, calculateInSampleSize, findMethod and the content path
 * lookups, and ResizableKeyboard's row heights and hit test. The time-based tests drive the main
 * looper with advance, so scheduled frames and callbacks fire only as the test moves the clock.
 */
package com.mibelia.amharic.amharickeyboardfree;

import static com.mibelia.amharic.amharickeyboardfree.TypingTest.save;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /** Moves the clock in steps of 10 ms, a frame each. */
    static void advance(long millis) {
        // millis is rounded up to whole 10 ms steps: 150 runs 15 steps, and 155 would run 16.
        for (long step = 0; step < millis; step += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    static float firstDotOffset(DotsTextView dots) {
        // Reads the private offsetY of the span that covers the first character.
        OffsetSpan span = ((Spanned) dots.getText()).getSpans(0, 1, OffsetSpan.class)[0];
        return (Float) ReflectionHelpers.getField(span, "offsetY");
    }

    static DotsTextView dots(String autoplay) {
        // Jump height 10 and period 400 make the expected numbers simple: at 150 ms the first dot
        // sits near its peak of -10, and at 300 ms it is back at 0.
        return new DotsTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.autoplay, autoplay)
                .addAttribute(R.attr.jumpHeight, "10")
                .addAttribute(R.attr.period, "400")
                .build());
    }

    @Test
    public void dotsJumpByTheirHeightInTheFirstHalfOfThePeriod() {
        // Frames run only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        DotsTextView dots = dots("true");
        advance(150);
        assertEquals(-10f, firstDotOffset(dots), 1f);
        advance(150);
        assertEquals(0f, firstDotOffset(dots), 0.01f);

        // With autoplay off the dots stay still until start, after which the same 150 ms gives the
        // jump.
        DotsTextView waiting = dots("false");
        advance(150);
        assertEquals(0f, firstDotOffset(waiting), 0.01f);
        waiting.start();
        advance(150);
        assertEquals(-10f, firstDotOffset(waiting), 1f);
    }

    @Test
    public void repeatTouchListenerRepeatsUntilRelease() {
        final int[] clicks = {0};
        View.OnClickListener counter = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        };
        // First delay 300 ms, then every 100 ms: one click at the down, one at 300, and two more
        // by 500, at 400 and 500.
        RepeatTouchListener listener = new RepeatTouchListener(300, 100, counter);
        View view = new View(RuntimeEnvironment.getApplication());
        for (int action : new int[]{MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            clicks[0] = 0;
            long now = SystemClock.uptimeMillis();
            listener.onTouch(view, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
            assertEquals(1, clicks[0]);
            advance(300);
            assertEquals(2, clicks[0]);
            advance(200);
            assertEquals(4, clicks[0]);
            // Both ACTION_UP and ACTION_CANCEL must stop the repeats, so no click arrives in the
            // following second.
            listener.onTouch(view, MotionEvent.obtain(now, now, action, 0, 0, 0));
            advance(1000);
            assertEquals(4, clicks[0]);
        }
        // Each of these argument sets, one with a null listener and one with a negative interval,
        // must be rejected with IllegalArgumentException.
        try {
            new RepeatTouchListener(0, 100, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            new RepeatTouchListener(0, -1, counter);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void loadPreferencesReadsSavedValuesAndDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        // textColors is seeded so the defaults check can show that an unsaved textcolor leaves the
        // array as it was.
        AppUtils.textColors = new String[]{"#FFFFFFFF", "#000000"};
        AppUtils.loadPreferences(app);
        // With nothing saved, a height of -1 makes the keyboard use its 220 dp default.
        assertEquals(-1, AppUtils.keyboardHeight);
        assertEquals(2, AppUtils.defaultProgress);
        assertEquals(0, AppUtils.sortOrder);
        assertArrayEquals(new String[]{"#FFFFFFFF", "#000000"}, AppUtils.textColors);

        save("keyboardHeight", 500);
        save("lang_flg", 1);
        save("theme_no", 2);
        save("prevEnable", false);
        // Colours are saved as one comma-separated string and read back split into an array.
        save("textcolor", "#111111,#222222,#333333");
        AppUtils.loadPreferences(app);
        assertEquals(500, AppUtils.keyboardHeight);
        assertEquals(1, AppUtils.languageFlag);
        assertEquals(1, AppUtils.languageFlagValue);
        // The saved theme_no must arrive in sortOrder.
        assertEquals(2, AppUtils.sortOrder);
        assertEquals(false, AppUtils.previewEnabled);
        assertArrayEquals(new String[]{"#111111", "#222222", "#333333"}, AppUtils.textColors);
    }

    @Test
    public void helpersGiveTheirStatedResults() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // A 4000 by 3000 image asked to fit 500 by 500 must shrink by 4; asking for its full size
        // gives 1, no subsampling.
        assertEquals(4, AppUtils.calculateInSampleSize(options, 500, 500));
        assertEquals(1, AppUtils.calculateInSampleSize(options, 4000, 4000));

        assertNotNull(AppUtils.findMethod(String.class, "length"));
        assertNull(AppUtils.findMethod(String.class, "noSuchMethod"));
        assertNull(AppUtils.findMethod(String.class, ""));

        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://com.mibelia.photos/images/7");
        // With no provider for the authority the URI's own path comes back; once RowsProvider
        // answers the query, the value from its _data column is returned instead.
        assertEquals("/images/7", AppUtils.resolveUriPath(app, uri));
        RowsProvider.rows = new String[]{"/sdcard/DCIM/photo.jpg"};
        Robolectric.setupContentProvider(RowsProvider.class, "com.mibelia.photos");
        assertEquals("/sdcard/DCIM/photo.jpg", AppUtils.resolveUriPath(app, uri));
        assertEquals("/sdcard/DCIM/photo.jpg", AppUtils.getFilePath(app, uri));
    }

    @Test
    public void resizableKeyboardSplitsHeightAndFindsOnlyTheKeyUnderThePoint() {
        ResizableKeyboard keyboard = new ResizableKeyboard(RuntimeEnvironment.getApplication(),
                R.xml.english_letters, 800, 480);
        // 800 px over the four rows of this layout: the first row starts at 0 and the last at 600,
        // each 200 high.
        assertEquals(800, keyboard.getHeight());
        List<Keyboard.Key> keys = keyboard.getKeys();
        assertEquals(0, keys.get(0).y);
        Keyboard.Key last = keys.get(keys.size() - 1);
        assertEquals(600, last.y);
        assertEquals(200, last.height);
        // Only the key under the point is returned, not its neighbours, and a point off the
        // keyboard gives none.
        assertArrayEquals(new int[]{keys.size() - 1},
                keyboard.getNearestKeys(last.x + 1, last.y + 1));
        assertArrayEquals(new int[0], keyboard.getNearestKeys(-5, -5));
    }
}
