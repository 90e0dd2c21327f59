/*
 * Gives the screenshot adapter's loading-row type, read from ScreenshotAdapter's companion so item
 * and adapter agree on the number.
 */
package com.android.gyst.data;

import com.android.gyst.adapter.ScreenshotAdapter;

/**
 * Marker item for the loading row of a screenshot list.
 */
public final class LoadingSSItem implements TypedItem {

    /**
     * Holds no state; every instance reports the same item type.
     */
    @Override
    public int getItemType() {
        return ScreenshotAdapter.Companion.getTypeLoading();
    }
}
