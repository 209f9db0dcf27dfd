/*
 * Test harness shared by the other keyboard tests and runnable on its own through run. start
 * resets shared static state, binds a HindiKeypad service to a focused EditText and returns once
 * the dictionary load has finished. tap then drives the keyboard view with real touch events at a
 * key's centre, moving the clock so the press, long-press and release handlers fire in order. view
 * is the keyboard the service registered in AppUtils.previewView, so it exists only after
 * showWindow has built the input view.
 */
package com.mibelia.amharic.amharickeyboardfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

/**
 * The start: does Android's part under Robolectric (binds HindiKeypad to an EditText, shows its
 * window, draws the keyboard as the screen would) and taps the keys given in -Dkeys: key codes
 * separated by commas, a code ending in L held for a long press, popup:N tapping button N (0 to
 * 9, 10 closes) of the open popup. Prints the field's text after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class KeypadExample {

    static final int[] POPUP_BUTTONS = {R.id.buttona, R.id.buttonb, R.id.buttonc, R.id.buttond,
            R.id.buttone, R.id.buttonf, R.id.buttong, R.id.buttonh, R.id.buttoni, R.id.buttonj,
            R.id.buttonclose};

    HindiKeypad ime;
    EditText edit;
    HindiKeyboardView view;

    /** Starts the keyboard on a fresh field, with the saved settings already in place. */
    static KeypadExample start() {
        // Creating a new service does not reset static state, so shift, popup and pending flags
        // are cleared first; emptying wordList makes the service's onCreate start a fresh
        // DictionaryLoader.
        HindiKeypad.shiftOn = false;
        HindiKeypad.capsLock = false;
        HindiKeypad.shiftReleased = true;
        AppUtils.popupWindow = null;
        AppUtils.pendingFlag = false;
        AppUtils.wordList.clear();
        KeypadExample run = new KeypadExample();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        run.edit = new EditText(activity);
        activity.setContentView(run.edit);
        run.edit.requestFocus();
        // create runs onCreate, which loads the saved preferences, so save calls must come before
        // start.
        run.ime = Robolectric.buildService(HindiKeypad.class).create().get();
        IBinder token = new Binder();
        // The service and its window get the same fresh binder token before the window is shown.
        ReflectionHelpers.setField(run.ime, "mToken", token);
        ReflectionHelpers.callInstanceMethod(run.ime.getWindow(), "setToken",
                ClassParameter.from(IBinder.class, token));
        EditorInfo ei = new EditorInfo();
        // Starting input with the field's own connection makes getCurrentInputConnection return
        // it, so commits land in edit.
        InputConnection ic = run.edit.onCreateInputConnection(ei);
        ((InputMethod) run.ime.onCreateInputMethodInterface()).startInput(ic, ei);
        // showWindow builds the input view through onCreateInputView and calls onStartInputView,
        // which hands the connection to the keyboard view.
        run.ime.showWindow(true);
        run.view = (HindiKeyboardView) AppUtils.previewView;
        run.waitForWords();
        return run;
    }

    /** Waits for the DictionaryLoader that the keyboard started. */
    void waitForWords() {
        // Polls up to 500 times, about 5 seconds; idling between sleeps lets the loader's
        // main-thread callbacks run, and the final draw lays the keys out for touching.
        for (int i = 0; i < 500 && !AppUtils.wordsDeduplicated; i++) {
            SystemClock.sleep(10);
            idle();
        }
        draw();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void draw() {
        idle();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888)));
    }

    Keyboard.Key key(int code) {
        // Matches on each key's first code only; a missing code fails the test with an
        // AssertionError naming it.
        for (Keyboard.Key k : view.getKeyboard().getKeys()) {
            if (k.codes[0] == code) {
                return k;
            }
        }
        throw new AssertionError("no key " + code);
    }

    private void touch(int action, Keyboard.Key k, long downTime) {
        // Key coordinates are relative to the keyboard, so the view's padding is added to reach
        // view coordinates; both events share downTime, so the view treats them as one gesture.
        MotionEvent me = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                k.x + k.width / 2 + view.getPaddingLeft(), k.y + k.height / 2 + view.getPaddingTop(), 0);
        view.onTouchEvent(me);
        // The event came from MotionEvent's pool through obtain, so it is recycled once the view
        // is done with it.
        me.recycle();
        idle();
    }

    /** Presses and releases a key; held for a long press when asked. */
    void tap(int code, boolean hold) {
        Keyboard.Key k = key(code);
        long downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, k, downTime);
        // A hold waits 100 ms past the long-press timeout, so the view's long-press handling runs
        // before the release; a plain tap waits 50 ms, well short of it.
        if (hold) {
            shadowOf(Looper.getMainLooper()).idleFor(
                    Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        } else {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        touch(MotionEvent.ACTION_UP, k, downTime);
        // The extra 50 ms after release lets handlers posted by the release run before the next
        // step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        draw();
    }

    void tap(int code) {
        tap(code, false);
    }

    Button popupButton(int n) {
        // Looks the button up in the current popup's content; a preview popup is a bare TextView,
        // where this finds nothing.
        return (Button) AppUtils.popupWindow.getContentView().findViewById(POPUP_BUTTONS[n]);
    }

    String text() {
        return edit.getText().toString();
    }

    @Test
    public void run() {
        KeypadExample run = start();
        // With no -Dkeys given, the default steps type two keys and a space.
        for (String step : System.getProperty("keys", "2325,2366,32").split(",")) {
            step = step.trim();
            if (step.startsWith("popup:")) {
                run.popupButton(Integer.parseInt(step.substring(6))).performClick();
                run.draw();
            } else if (step.endsWith("L")) {
                run.tap(Integer.parseInt(step.substring(0, step.length() - 1)), true);
            } else {
                run.tap(Integer.parseInt(step));
            }
            System.out.println(step + " -> [" + run.text() + "]");
            // Button labels print only for the long-press popup; a preview's content is a TextView
            // with no buttona, so it is skipped.
            if (AppUtils.popupWindow != null && AppUtils.popupWindow.isShowing()
                    && AppUtils.popupWindow.getContentView().findViewById(R.id.buttona) != null) {
                StringBuilder texts = new StringBuilder("popup:");
                for (int n = 0; n < POPUP_BUTTONS.length; n++) {
                    texts.append(' ').append(run.popupButton(n).getText());
                }
                System.out.println(texts);
            }
        }
    }
}
