/*
 * Asks BitmapFactory for the bounds only, so even a large image costs no pixel memory.
 */
package com.android.gyst.util;

import android.graphics.BitmapFactory;

/**
 * Reads an image file's width and height without decoding its pixels. A file that cannot be read
 * gives -1 for both.
 */
public final class ImageSizeReader {

    private ImageSizeReader() {
    }

    public static int[] readSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The bounds stay at -1 when decoding fails, and the check also catches a zero size.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new int[]{-1, -1};
        }
        return new int[]{options.outWidth, options.outHeight};
    }
}
