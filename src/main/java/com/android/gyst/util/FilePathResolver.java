/*
 * Tries the provider's DATA column first and falls back to streaming the content into a new cache
 * file. A path from the column is returned only if it can be read, so callers can open the result
 * as a plain file.
 */
package com.android.gyst.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file path for a content uri: the provider's own path when it gives one, else a copy of the
 * content in the cache dir. Null when the content cannot be read.
 */
public final class FilePathResolver {

    private FilePathResolver() {
    }

    public static String getFilePath(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException ignored) {
            // the provider has no such column
        }
        File copy = new File(context.getCacheDir(), "GYST-Shared-" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            // openInputStream may return null, and that also gives null.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return copy.getPath();
        } catch (IOException e) {
            // Any read or write failure, including a uri that can't be opened, gives null.
            return null;
        }
    }
}
