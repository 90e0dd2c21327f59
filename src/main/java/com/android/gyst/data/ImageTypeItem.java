package com.android.gyst.data;

import com.android.gyst.adapter.ScreenshotAdapter;

/**
 * Marker item for the image view type.
 */
public final class ImageTypeItem implements TypedItem {

    /**
     * Holds no state; every instance reports the same item type.
     */
    @Override
    public int getItemType() {
        return ScreenshotAdapter.Companion.getTypeNoScreenshot();
    }
}
