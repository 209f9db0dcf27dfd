/*
 * Turns key events from a HindiKeyboardView into edits on the focused field and keeps a strip of
 * word suggestions above the keys. onCreate loads settings and starts the dictionary loader when
 * the word list is empty; onCreateInputView builds the strip and keyboard, and onStartInputView
 * hands the current connection to the view. onKey commits text, changes shift state or swaps
 * layouts, then refreshes the strip from the word before the cursor, and tapping a suggestion
 * replaces that word. Shift state lives in static flags shared with the view and the tests, and
 * the language index picks both the layout and the dictionary.
 */
package com.mibelia.amharic.amharickeyboardfree;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mibelia.amharic.amharickeyboardfree.adapter.SuggestionAdapter;

import java.util.ArrayList;

/**
 * The input method that Android binds: it shows the suggestion strip above a HindiKeyboardView
 * and turns the keys into text on the current input connection.
 */
public class HindiKeypad extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

    /**
     * Set in onCreate to the running service.
     */
    public static HindiKeypad instance = null;
    // shiftOn: capitals on; capsLock: held until the next shift tap; shiftReleased is false while
    // a one-shot shift waits for the next letter.
    public static boolean shiftOn = false;
    public static boolean capsLock = false;
    public static boolean shiftReleased = true;

    // Keyboard layouts by AppUtils.languageFlag: 0 native, 1 English
    int[] letterLayouts = {R.xml.hindi_letters, R.xml.english_letters};
    int[] symbolLayouts = {R.xml.hindi_symbols, R.xml.english_symbols};

    HindiKeyboardView keyboardView;
    GridView suggestionStrip;
    int screenWidth;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppUtils.loadPreferences(this);
        // The word list is static, so a later service instance reuses words already loaded; only
        // an empty list starts a new load.
        if (AppUtils.wordList.isEmpty()) {
            loadDictionary();
        }
    }

    @Override
    public View onCreateInputView() {
        View inputView = getLayoutInflater().inflate(R.layout.input_view, null);
        suggestionStrip = (GridView) inputView.findViewById(R.id.suggestion_strip);
        suggestionStrip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                replaceWord((String) parent.getItemAtPosition(position));
            }
        });
        keyboardView = (HindiKeyboardView) inputView.findViewById(R.id.keyboard);
        keyboardView.setOnKeyboardActionListener(this);
        // The long-press popup is anchored at this view
        AppUtils.previewView = keyboardView;
        screenWidth = ScreenUtils.getScreenWidth();
        showLayout(letterLayouts[AppUtils.languageFlag]);
        return inputView;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // The popups and the direct long-press commit type through the view's connection
        keyboardView.ic = getCurrentInputConnection();
    }

    private void showLayout(int xmlLayout) {
        // A keyboardHeight of -1, the default loadPreferences gives when nothing is saved, falls
        // back to 220 dp. ResizableKeyboard shares the height over the rows, so 800 px over four
        // rows gives keys 200 px high.
        int height = AppUtils.keyboardHeight;
        if (height == -1) {
            height = AppUtils.dpToPx(this, 220);
        }
        keyboardView.setKeyboard(new ResizableKeyboard(this, xmlLayout, height, screenWidth));
        // A new Keyboard object starts unshifted, so the current shift state is applied again
        // after every layout swap.
        keyboardView.setShifted(shiftOn);
    }

    private void loadDictionary() {
        // Cleared before the loader starts; the tests poll this flag to learn when the new words
        // are in place.
        AppUtils.wordsDeduplicated = false;
        // On the thread pool executor the load runs alongside other AsyncTasks instead of queuing
        // behind them on the serial executor.
        new DictionaryLoader(getApplicationContext(), AppUtils.languageFlag)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "load");
    }

    @Override
    public void onPress(int primaryCode) {
        // With previews on, each press goes to the view's handleKeyInput with the live connection
        // and the current shift state; onPress arrives before onKey, which KeyboardView fires on
        // release.
        if (AppUtils.previewEnabled) {
            keyboardView.handleKeyInput(primaryCode, getCurrentInputConnection(), shiftOn);
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        // With no field bound the key is dropped without touching shift state or suggestions.
        if (ic == null) {
            return;
        }
        // Cases that end in break fall through to showSuggestions at the bottom; the typing cases
        // return early because onPopupKeyCommitted already refreshes the strip.
        switch (primaryCode) {
            case 32:
                ic.commitText(" ", 1);
                break;
            case Keyboard.KEYCODE_DELETE:
                ic.deleteSurroundingText(1, 0);
                break;
            case Keyboard.KEYCODE_DONE:
                // The field's editor action, such as Go or Search, is tried first; only when the
                // field has none is a newline typed.
                if (!sendDefaultEditorAction(true)) {
                    ic.commitText("\n", 1);
                }
                break;
            case Keyboard.KEYCODE_SHIFT:
                // Three taps cycle: off to one-shot (shiftReleased false, so the next letter
                // clears it), one-shot to caps lock (shiftReleased true, so letters keep it), and
                // caps lock back to off.
                if (!shiftOn) {
                    shiftOn = true;
                    shiftReleased = false;
                } else if (!capsLock) {
                    capsLock = true;
                    shiftReleased = true;
                } else {
                    shiftOn = false;
                    capsLock = false;
                }
                keyboardView.setShifted(shiftOn);
                break;
            // -6003 and -2830 switch between the symbol and letter layouts of the current
            // language; showLayout carries the shift state over.
            case -6003:
                showLayout(symbolLayouts[AppUtils.languageFlag]);
                break;
            case -2830:
                showLayout(letterLayouts[AppUtils.languageFlag]);
                break;
            case -978903:
                // Both flags flip together, 0 to 1 and 1 to 0. The choice is saved as lang_flg
                // with apply, which changes the in-memory preferences at once and writes to disk
                // in the background.
                AppUtils.languageFlag = AppUtils.languageFlag == 0 ? 1 : 0;
                AppUtils.languageFlagValue = AppUtils.languageFlagValue == 0 ? 1 : 0;
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putInt("lang_flg", AppUtils.languageFlag).apply();
                showLayout(letterLayouts[AppUtils.languageFlag]);
                // The layout is swapped before the repaint and the dictionary reload, and the
                // reload replaces the word list with the new language's words.
                keyboardView.updatePaint();
                loadDictionary();
                break;
            case -2363:
            case -2364:
            case -2365:
            case -2366:
                // Each key whose first code matches commits its own label, which can be several
                // characters long, as the tests' multi-letter result for -2363 shows.
                for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
                    if (key.codes[0] == primaryCode) {
                        ic.commitText(key.label, 1);
                    }
                }
                onPopupKeyCommitted(primaryCode, ic);
                return;
            default:
                if (shiftOn || capsLock) {
                    primaryCode = Character.toUpperCase(primaryCode);
                }
                ic.commitText(String.valueOf((char) primaryCode), 1);
                onPopupKeyCommitted(primaryCode, ic);
                return;
        }
        showSuggestions(ic);
    }

    /**
     * Does after a popup's commit what a typed character does after its commit: uses up a
     * one-shot shift and refreshes the suggestions.
     */
    public void onPopupKeyCommitted(int primaryCode, InputConnection ic) {
        // A pending one-shot shift is used up here; under caps lock shiftReleased is already true,
        // so capitals stay on.
        if (!shiftReleased) {
            shiftOn = false;
            shiftReleased = true;
            keyboardView.setShifted(false);
        }
        showSuggestions(ic);
    }

    private String typedWord(InputConnection ic) {
        // Only the last 50 characters are read, so a longer unbroken run of text is cut to its
        // last 50.
        CharSequence before = ic.getTextBeforeCursor(50, 0);
        if (before == null) {
            return "";
        }
        // A split limit of -1 keeps trailing empty strings: "का " splits into "का" and "" and
        // gives "", so right after a space there is no typed word.
        String[] words = before.toString().split("\\s", -1);
        return words[words.length - 1];
    }

    private void showSuggestions(InputConnection ic) {
        // Starts empty so that when suggestions are off, no word is typed or the filter gives
        // null, the strip is rebuilt with no items and old words disappear.
        ArrayList<String> words = new ArrayList<>();
        String word = typedWord(ic);
        if (AppUtils.suggestionEnabled && word.length() > 0) {
            ArrayList<String> matches = AppUtils.filterWords(word);
            if (matches != null) {
                words = matches;
            }
        }
        SuggestionAdapter adapter = AppUtils.createSuggestionAdapter(this, words, screenWidth,
                AppUtils.dpToPx(this, 80));
        // A GridView needs at least one column, so an empty strip still asks for 1; otherwise one
        // column per shown word keeps them on one row.
        suggestionStrip.setNumColumns(Math.max(1, adapter.getCount()));
        suggestionStrip.setAdapter(adapter);
    }

    private void replaceWord(String suggestion) {
        InputConnection ic = getCurrentInputConnection();
        // Removes exactly the characters typedWord found before the cursor, then commits the
        // suggestion with a trailing space; that space makes the next typedWord empty, so the
        // refresh clears the strip.
        ic.deleteSurroundingText(typedWord(ic).length(), 0);
        ic.commitText(suggestion + " ", 1);
        showSuggestions(ic);
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
        // Text from a key goes in as is, with no shift or suggestion handling.
        getCurrentInputConnection().commitText(text, 1);
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
