/*
 * Gives the no-stack row type from StackAdapter's companion, the value the adapter matches to pick
 * this row.
 */
package com.android.gyst.data;

import com.android.gyst.data.dao.StackAdapter;

/**
 * Marker item for the row shown when there is no stack yet.
 */
public final class NoStackItem implements TypedItem {

  /**
   * Holds no state; every instance reports the same item type.
   */
  @Override
  public int getItemType() {
    return StackAdapter.Companion.getTypeNoStack();
  }
}
