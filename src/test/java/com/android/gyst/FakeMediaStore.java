/*
 * A ContentProvider registered under MediaStore.AUTHORITY that serves image rows the tests add
 * through add. query answers a numeric last path segment as a lookup by id and any other uri as a
 * date_modified range. install must run before add in each test, because the rows live in a static
 * list that outlasts a single provider instance.
 */
package com.android.gyst;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's MediaStore for the tests: image rows registered by the test, answered by id or by
 * the gatherer's "relative_path LIKE ? AND date_modified > / < ?" selection.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * The order must match the arrays built in add, because MatrixCursor.addRow places values by
     * position; index 5 is date_modified, which query reads.
     */
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_MODIFIED};
    /**
     * Static because Robolectric creates the provider from its class; install empties it between
     * tests.
     */
    private static final List<Object[]> rows = new ArrayList<>();

    public static void install() {
        rows.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds an image file as a row and returns its content uri. */
    public static Uri add(File file, long modifiedSeconds) {
        // Ids start at 1 in order of adding, so the third add yields id 3 and a uri ending in
        // "/3". Every row gets "Pictures/Screenshots/" and "image/png", whatever the file's real
        // location or format.
        long id = rows.size() + 1;
        rows.add(new Object[]{id, file.getAbsolutePath(), "Pictures/Screenshots/", file.getName(), "image/png", modifiedSeconds});
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        String last = uri.getLastPathSegment();
        for (Object[] row : rows) {
            boolean match;
            // A range query needs args[1] to be the threshold in seconds; args[0], projection and
            // sortOrder are ignored. For example, threshold 1_700_000_050 with ">" matches a row
            // modified at 1_700_000_100, and without ">" matches one at 1_700_000_000.
            if (last != null && last.matches("\\d+")) {
                match = row[0].toString().equals(last);
            } else {
                long modified = (Long) row[5];
                long threshold = Long.parseLong(args[1]);
                match = selection.contains(">") ? modified > threshold : modified < threshold;
            }
            if (match) cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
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
