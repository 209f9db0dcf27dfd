/*
 * Rebuilds the shared AppUtils.wordList as an AsyncTask. onPreExecute swaps in an empty list on
 * the UI thread. doInBackground reads the word asset for the language mode; for any mode other
 * than 0 it first collects words from contact names and the user dictionary. onPostExecute then
 * removes duplicates. Errors in each stage are swallowed, so a failed source adds no words and the
 * task still finishes with its load status.
 */
package com.mibelia.amharic.amharickeyboardfree;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.UserDictionary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DictionaryLoader extends AsyncTask {

    Context context;
    private String loadStatus = "load";
    /**
     * Zero selects the hindidictionary.txt asset alone; any other value selects
     * englishdictionary.txt plus words from contacts and the user dictionary.
     */
    int languageMode = 0;

    public DictionaryLoader(Context ctx, int langMode) {
        this.context = ctx;
        languageMode = langMode;
    }

    @Override
    protected void onPreExecute() {
        AppUtils.wordList.clear();
        // A new list replaces the cleared one, so code holding the old reference keeps an empty
        // list rather than the one being filled.
        AppUtils.wordList = new ArrayList<>();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The status string from doInBackground is passed along, but dedupeWords does not use it.
        dedupeWords((String) result);
    }

    @Override
    protected Object doInBackground(Object[] args) {
        // A raw AsyncTask is handed an Object[], so the arguments are copied into a String[].
        return loadDictionary(Arrays.copyOf(args, args.length, String[].class));
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Values are cast to String[]; handleProgressValues does nothing with them.
        handleProgressValues((String[]) values);
    }

    //End default methods for AsyncTask


    protected String loadDictionary(String... requiredValue) {
        try {
            String fileName;
            if (languageMode == 0) {
                fileName = "hindidictionary.txt";
            } else {
                fileName = "englishdictionary.txt";
                // Provider words are added before the asset lines, and only provider words are
                // checked with contains. Asset lines can therefore duplicate them until
                // dedupeWords runs.
                loadWordsFromProviders();
            }

            readWordsFromAsset(fileName);

        } catch (Exception exp) {
        }

        // Nothing in this class changes loadStatus, so the result is "load" whether or not any
        // source was read.
        return loadStatus;
    }


    public void loadWordsFromProviders() {
        try {
            Cursor contactCursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, null);
            // An empty contacts table goes straight to closing the cursor.
            if (contactCursor.getCount() <= 0) {

            } else {

                while (contactCursor.moveToNext()) {
                    String name = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if (name == null) {
                        continue;
                    }
                    // Names are split on single spaces, so "Addis Ababa" adds "Addis" and "Ababa";
                    // two adjacent spaces add an empty string.
                    if (name.contains(" ")) {
                        String[] parts = name.split(" ");
                        for (int inx = 0; inx < parts.length; inx++) {
                            String part = parts[inx];
                            // contains scans the whole list, so each check costs time in
                            // proportion to the words already collected.
                            if (!AppUtils.wordList.contains(part)) {
                                AppUtils.wordList.add(part);
                            }
                        }
                    } else if (!AppUtils.wordList.contains(name)) {
                        AppUtils.wordList.add(name);
                    }
                }
            }
            contactCursor.close();

        } catch (Exception exp) {
        }

        // A separate try block lets user-dictionary words load even when reading contacts fails,
        // for example without the contacts permission.
        try {
            Cursor cursor = context.getContentResolver().query(UserDictionary.Words.CONTENT_URI, null,
                    null, null, null);

            while (cursor.moveToNext()) {
                String word = cursor.getString(cursor.getColumnIndex(UserDictionary.Words.WORD));

                if (word.contains(" ")) {
                    String[] parts = word.split(" ");
                    for (int inx = 0; inx < parts.length; inx++) {
                        String part = parts[inx];
                        if (!AppUtils.wordList.contains(part)) {
                            AppUtils.wordList.add(part);
                        }
                    }
                } else if (!AppUtils.wordList.contains(word)) {
                    AppUtils.wordList.add(word);
                }
            }
            cursor.close();
        } catch (Exception exp) {
        }

    }


    protected void dedupeWords(String stats) {
        try {
            AppUtils.wordsDeduplicated = true;
            // Passing the words through a HashSet removes duplicates but leaves wordList in hash
            // order, not file order. The flag is set before the copy.
            Set<String> hs = new HashSet<>();
            hs.addAll(AppUtils.wordList);
            AppUtils.wordList.clear();
            AppUtils.wordList.addAll(hs);
        } catch (Exception exp) {
        }
    }

    /**
     * Each line becomes one word as read, blank lines included. An IOException stops reading and
     * keeps the lines already added.
     */
    public void readWordsFromAsset(String fileName) {
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = reader.readLine()) != null) {
                AppUtils.wordList.add(line);
            }
            reader.close();
        } catch (IOException e) {
        }
    }

    /**
     * Empty hook reached through onProgressUpdate.
     */
    protected void handleProgressValues(String... prog) {
    }


}
