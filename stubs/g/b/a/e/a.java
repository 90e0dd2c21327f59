// Replacement in stubs/ for an outside MediaStore media-file helper that is not served: it reads
// one MediaStore row (by its content uri) and answers the members that the app calls.
package g.b.a.e;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class a {
    private String path = "";
    private String mimeType = "";
    private String displayName = "";
    private long dateModified;
    private boolean found;

    public a(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = text(cursor, MediaStore.MediaColumns.DATA);
                mimeType = text(cursor, MediaStore.MediaColumns.MIME_TYPE);
                displayName = text(cursor, MediaStore.MediaColumns.DISPLAY_NAME);
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
                dateModified = column < 0 ? 0 : cursor.getLong(column);
                found = true;
            }
        }
    }

    private static String text(Cursor cursor, String name) {
        int column = cursor.getColumnIndex(name);
        String value = column < 0 ? null : cursor.getString(column);
        return value == null ? "" : value;
    }

    /** The file's full path. */
    public String b() {
        return path;
    }

    /** True when the row was found and its file is on disk. */
    public boolean e() {
        return found && !path.isEmpty() && new File(path).exists();
    }

    /** The MIME type. */
    public String f() {
        return mimeType;
    }

    /** The display name. */
    public String g() {
        return displayName;
    }

    /** The date modified, in seconds. */
    public long h() {
        return dateModified;
    }
}
