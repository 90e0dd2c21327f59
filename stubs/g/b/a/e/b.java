// Replacement in stubs/ for an outside MediaStore media-file helper that is not served.
package g.b.a.e;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

public final class b {
    private b() {
    }

    /** The media file of the given kind and MediaStore id. */
    public static a c(Context context, c kind, String id) {
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return new a(context, Uri.withAppendedPath(collection, id));
    }
}
