/*
 * Gives the no-stack-found row type from StackAdapter's companion, the same value the adapter
 * matches when choosing a row.
 */
package com.android.gyst.data;

import com.android.gyst.data.dao.StackAdapter;

/**
 * Marker item for the row shown when no stack is found.
 */
public final class NoStackFoundItem implements TypedItem {

    /**
     * Holds no state; every instance reports the same item type.
     */
    @Override
    public int getItemType() {
        return StackAdapter.Companion.getTypeNoStackFound();
    }
}
