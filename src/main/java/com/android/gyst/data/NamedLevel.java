/*
 * Holds a name and a mutable level, and reports ScreenshotAdapter's title item type so it can sit
 * in the same list as other TypedItem rows.
 */
package com.android.gyst.data;

import com.android.gyst.adapter.ScreenshotAdapter;

import java.util.Date;

public final class NamedLevel implements TypedItem {

    private final String name;
    private int level;

    public NamedLevel(String name, Date createdAt) {
        this.name = name;
        // Every instance starts at level 1 whatever the arguments; only setLevel changes it.
        this.level = 1;
    }

    @Override
    public int getItemType() {
        return ScreenshotAdapter.Companion.getTypeTitle();
    }

    public final int getLevel() {
        return this.level;
    }

    public final String getName() {
        return this.name;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

}
