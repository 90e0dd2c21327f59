/*
 * Pairs a Stack with its screenshots and reports StackAdapter's stack item type, so it can be
 * shown as one list row. Sorting these puts the most recently modified stack first, and getLabel
 * builds the row text from the stack name and screenshot count. Equality covers the stack's name
 * and createdAt plus the whole screenshot list, and hashCode combines the same two parts.
 */
package com.android.gyst.data;

import com.android.gyst.data.dao.StackAdapter;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class StackWithSSs implements TypedItem, Serializable, Comparable<StackWithSSs> {

    private final Stack stack;
    private final List<Screenshot> ssList;

    public StackWithSSs(Stack stack, List<Screenshot> ssList) {
        this.stack = stack;
        this.ssList = ssList;
    }

    @Override
    public int getItemType() {
        return StackAdapter.Companion.getTypeStack();
    }

    /**
     * Orders stacks by modification time, most recently modified first.
     */
    @Override
    public int compareTo(StackWithSSs o) {
        // Reversed comparison: if this stack was modified at 200 and the other at 100, the result
        // is -1, so this one sorts before it.
        return o.stack.getModifiedAt() < this.stack.getModifiedAt() ?
                -1 :
                (o.stack.getModifiedAt() > this.stack.getModifiedAt() ? 1 : 0);
    }

    /**
     * Sorts the screenshot list in place and returns it.
     */
    public final List<Screenshot> getSortedSsList() {
        // Sorts the one shared list in place, so the order is also visible through getSsList and
        // to whoever passed the list in.
        Collections.sort(ssList);
        return ssList;
    }

    public final List<Screenshot> getSsList() {
        return this.ssList;
    }

    public final Stack getStack() {
        return this.stack;
    }

    public final String getLabel() {
        // For a stack named "Work" with three screenshots this gives "Work (3)".
        return this.stack.getName() + " (" + ssList.size() + ")";
    }

    @Override
    public boolean equals(final Object o) {
        return this == o
                || (o instanceof StackWithSSs
                && Objects.equals(this.stack, ((StackWithSSs) o).stack)
                && Objects.equals(this.ssList, ((StackWithSSs) o).ssList));
    }

    public int hashCode() {
        Stack stack = this.stack;
        // A null stack or list contributes 0, so either part may be missing without throwing.
        int result = (stack != null ? stack.hashCode() : 0) * 31;
        List<Screenshot> list = this.ssList;
        return result + (list != null ? list.hashCode() : 0);
    }

    public String toString() {
        return "StackWithSSs(stack=" + this.stack + ", ssList=" + this.ssList + ")";
    }
}
