/*
 * Gives the no-screenshot row type, read from ScreenshotAdapter's companion so the adapter
 * recognizes this item's row by the same number.
 */
package com.android.gyst.data;

import com.android.gyst.adapter.ScreenshotAdapter;

/**
 * Marker item for the row shown when no screenshot is found.
 */
public final class NoSSItem implements TypedItem {

    /**
     * Holds no state; every instance reports the same item type.
     */
    @Override
    public int getItemType() {
        return ScreenshotAdapter.Companion.getTypeNoScreenshot();
    }
}
