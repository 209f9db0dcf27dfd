/*
 * Robolectric tests of the word data behind the suggestion strip. They cover typing that fills the
 * strip and a tap that replaces the word through HindiKeypad, filterWords narrowing and widening,
 * DictionaryLoader filling each language without duplicates, and the boot path that loads words at
 * device start. Tests that need a running keyboard use KeypadExample and TypingTest.save, and
 * strip reads the adapter back from the keyboard's window.
 */
package com.mibelia.amharic.amharickeyboardfree;

import static com.mibelia.amharic.amharickeyboardfree.TypingTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    static ListAdapter strip(KeypadExample run) {
        return ((GridView) run.ime.getWindow().findViewById(R.id.suggestion_strip)).getAdapter();
    }

    @Test
    public void stripSuggestsTypedWordAndTapReplacesIt() {
        KeypadExample run = KeypadExample.start();
        run.tap(2325);
        ListAdapter strip = strip(run);
        assertTrue(strip.getCount() > 0);
        for (int i = 0; i < strip.getCount(); i++) {
            assertTrue(((String) strip.getItem(i)).startsWith("क"));
        }
        String word = (String) strip.getItem(1);
        GridView grid = (GridView) run.ime.getWindow().findViewById(R.id.suggestion_strip);
        // The second item is tapped; performItemClick reaches the strip's listener and so
        // replaceWord.
        grid.performItemClick(strip.getView(1, null, grid), 1, 1);
        // replaceWord removed the one typed letter and committed the word with a space; right
        // after that space typedWord is empty, so the refreshed strip has no items.
        assertEquals(word + " ", run.text());
        assertEquals(0, strip(run).getCount());
    }

    @Test
    public void englishWordNarrowsAndDeleteWidens() {
        save("lang_flg", 1);
        KeypadExample run = KeypadExample.start();
        run.tap(116);
        // The count for the one-letter prefix, kept to compare against after the next key and
        // after delete.
        int tWords = AppUtils.filteredWords.size();
        run.tap(104);
        assertTrue(AppUtils.filteredWords.size() < tWords);
        for (String word : AppUtils.filteredWords) {
            assertTrue(word.startsWith("th"));
        }
        assertEquals(AppUtils.filteredWords.get(0), strip(run).getItem(0));
        // Delete brings back the one-letter prefix, and the filtered list widens to the same count
        // as before.
        run.tap(-5);
        assertEquals(tWords, AppUtils.filteredWords.size());

        // With suggestions off, showSuggestions skips filtering and shows an empty strip even
        // though a word is typed.
        AppUtils.suggestionEnabled = false;
        run.tap(104);
        assertEquals(0, strip(run).getCount());
    }

    static void load(int language) throws Exception {
        DictionaryLoader loader = new DictionaryLoader(RuntimeEnvironment.getApplication(), language);
        // get blocks until the background work returns; idling the main looper then runs whatever
        // the loader posted back to the main thread, such as onPostExecute.
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "load").get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loaderFillsEachLanguageOnce() throws Exception {
        load(0);
        assertTrue(AppUtils.wordList.contains("नमस्ते"));
        // Comparing with a set's size asserts that the loaded list holds no duplicate words.
        assertEquals(new HashSet<>(AppUtils.wordList).size(), AppUtils.wordList.size());

        // The same rows serve as contact names and user-dictionary words; a two-word name must
        // come out as two separate words.
        RowsProvider.rows = new String[]{"Ana Lee", "Bob", "zebra", "the"};
        Robolectric.setupContentProvider(RowsProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(RowsProvider.class, "user_dictionary");
        load(1);
        for (String word : new String[]{"Ana", "Lee", "Bob", "zebra", "the", "hello"}) {
            // Each word must appear exactly once even when it may come from more than one source,
            // and the earlier native words must be gone, so a load replaces the list.
            assertEquals(word, 1, Collections.frequency(AppUtils.wordList, word));
        }
        assertTrue(!AppUtils.wordList.contains("नमस्ते"));
    }

    @Test
    public void bootStartsTheLoaderActivityAndImageLoader() throws Exception {
        save("lang_flg", 1);
        // Emptied so the English-word check below can only pass once the boot-started load has
        // run.
        AppUtils.wordList.clear();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HindiBootActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("boot", false));
        assertTrue(ImageLoader.getInstance().isInited());

        // The boot activity must finish during onCreate; the words are then awaited for up to 500
        // polls of 10 ms each.
        assertTrue(Robolectric.buildActivity(HindiBootActivity.class, started).create().get().isFinishing());
        for (int i = 0; i < 500 && !AppUtils.wordsDeduplicated; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(AppUtils.wordList.contains("hello"));
    }

    @Test
    public void filterWordsNarrowsFallsBackAndRecoversAfterNoMatch() {
        AppUtils.wordList = new ArrayList<>(Arrays.asList("than", "that", "The", "this", "top", "zoo"));
        // Matching ignores case: "t" counts "The" along with than, that, this and top, in wordList
        // order.
        assertEquals(5, AppUtils.filterWords("t").size());
        assertEquals(Arrays.asList("than", "that", "The", "this"), AppUtils.filterWords("th"));
        assertEquals(Arrays.asList("than", "that"), AppUtils.filterWords("tha"));
        assertEquals(Arrays.asList("zoo"), AppUtils.filterWords("zo"));
        // A prefix with no match gives an empty list, and later calls still search the whole list:
        // "to" finds top and "z" widens back to zoo.
        assertEquals(0, AppUtils.filterWords("zx").size());
        assertEquals(Arrays.asList("top"), AppUtils.filterWords("to"));
        assertEquals(Arrays.asList("zoo"), AppUtils.filterWords("z"));
    }
}
