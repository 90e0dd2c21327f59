/*
 * One shared instance answers size questions: image sizes come from the static reader, while the
 * screen height and the status-bar offset come from resources.
 */
package com.android.gyst.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen and image sizes. Image sizes come from ImageSizeReader.
 */
public final class DisplayMetrics2 {

    public static final DisplayMetrics2 ImageSizeReader = new DisplayMetrics2();

    private DisplayMetrics2() {
    }

    public Integer[] getImageSize(String path) {
        // Qualified because inside this class the simple name ImageSizeReader means the field, not
        // the class.
        int[] size = com.android.gyst.util.ImageSizeReader.readSize(path);
        return new Integer[]{size[0], size[1]};
    }

    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Height in pixels of the status bar at the top of a screenshot, 0 when the system names none.
     */
    public int getTopOffset(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
