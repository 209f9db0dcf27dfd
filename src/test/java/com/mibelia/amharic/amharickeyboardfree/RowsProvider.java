/*
 * Content provider for tests, registered under whatever authority a test needs through
 * Robolectric.setupContentProvider. Each query, whatever its URI or selection, gives one row per
 * entry of rows, with the entry in all three columns, so a single setup serves contact names,
 * user-dictionary words and file paths alike; writes are ignored.
 */
package com.mibelia.amharic.amharickeyboardfree;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** Answers every query with the same rows, as contacts, the user dictionary or media would. */
public class RowsProvider extends ContentProvider {

    /**
     * Set by a test before registering or querying, and shared by every registered instance.
     */
    static String[] rows = {};

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "word", "_data"});
        for (String row : rows) {
            cursor.addRow(new Object[]{row, row, row});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
