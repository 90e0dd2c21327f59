/*
 * Pairs one screenshot with the stacks that contain it, as a serialisable list item. It reports
 * StackAdapter's stack type code as its item type. Equality and hashing cover both the screenshot
 * and the list.
 */
package com.android.gyst.data;

import com.android.gyst.data.dao.StackAdapter;

import java.io.Serializable;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SSWithStacks implements TypedItem, Serializable {

  private final Screenshot screenshot;
  @NotNull
  private final List<Stack> stackList;

  public SSWithStacks(Screenshot screenshot, @NotNull List<Stack> stackList) {
    this.screenshot = screenshot;
    this.stackList = stackList;
  }

  /**
   * Returns the stack type code from StackAdapter, not the screenshot type code that Screenshot
   * itself reports.
   */
  @Override
  public int getItemType() {
    return StackAdapter.Companion.getTypeStack();
  }

  @NotNull
  public final List<Stack> getStackList() {
    return this.stackList;
  }

  /**
   * Screenshot equality ignores ssId. List equality is order-sensitive, so the same stacks in a
   * different order compare unequal.
   */
  public boolean equals(@Nullable Object other) {
    if (this != other) {
        if (other instanceof SSWithStacks) {
            SSWithStacks that = (SSWithStacks)other;
            if (Intrinsics.areEqual(this.screenshot, that.screenshot) && Intrinsics.areEqual(this.stackList, that.stackList)) {
                return true;
            }
        }

      return false;
    } else {
      return true;
    }
  }

  /**
   * Combines the screenshot hash times 31 with the list hash, using 0 for either when it is null,
   * so the result agrees with equals.
   */
  public int hashCode() {
    Screenshot shot = this.screenshot;
    int stacksHash = 0;
    int screenshotHash;
    if (shot != null) {
      screenshotHash = shot.hashCode();
    } else {
      screenshotHash = 0;
    }

    List<Stack> stacks = this.stackList;
    if (stacks != null) {
      stacksHash = stacks.hashCode();
    }

    return screenshotHash * 31 + stacksHash;
  }

  @NotNull
  public String toString() {
    return "SSWithStacks(screenshot=" + this.screenshot + ", stackList=" + this.stackList + ')';
  }

}
