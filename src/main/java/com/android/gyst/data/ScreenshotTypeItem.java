package com.android.gyst.data;

import com.android.gyst.data.dao.StackAdapter;

/**
 * Marker item for the screenshot view type.
 */
public final class ScreenshotTypeItem implements TypedItem {

  /**
   * Holds no state; every instance reports the same item type.
   */
  @Override
  public int getItemType() {
    return StackAdapter.Companion.getTypeNoStack();
  }
}
