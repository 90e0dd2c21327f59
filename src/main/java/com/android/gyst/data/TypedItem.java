package com.android.gyst.data;

/**
 * Every implementation shown returns a value fixed per class, never per instance.
 */
public interface TypedItem {
  
  /**
   * Returns the int representing the type of the object.
   */
  int getItemType();
}
