// Replacement in stubs/ for ML Kit's InputImage (its library carries native code that does not
// load under Robolectric): an image file with its decoded width and height.
package com.google.mlkit.vision.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class InputImage {
    private final File file;
    private final int width;
    private final int height;

    private InputImage(File file, int width, int height) {
        this.file = file;
        this.width = width;
        this.height = height;
    }

    public static InputImage fromFilePath(Context context, Uri uri) throws IOException {
        // The context is unused and the uri's path is read as a local file here, unlike ML Kit,
        // which opens the uri through the context.
        File file = new File(uri.getPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image: " + uri);
        }
        return new InputImage(file, options.outWidth, options.outHeight);
    }

    public File getFile() {
        return file;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
