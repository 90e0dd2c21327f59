/*
 * Gives the clickable stack adapter's loading-row type, read from ClickableStackAdapter's
 * companion so item and adapter agree on the number.
 */
package com.android.gyst.data;

import com.android.gyst.data.dao.ClickableStackAdapter;

/**
 * Marker item for the loading row of a stack list.
 */
public final class LoadingStackItem implements TypedItem {

  /**
   * Holds no state; every instance reports the same item type.
   */
  @Override
  public int getItemType() {
    return ClickableStackAdapter.Companion.getTypeLoadingClickable();
  }
}
