/*
 * Stores a bounding box as four int edges in the order left, top, right, bottom. Value equality
 * lets equal boxes stand in for each other in sets and maps. No ordering between edges is
 * enforced, so right may be less than left.
 */
package com.android.gyst.data;

import org.jetbrains.annotations.Nullable;

public final class LabelRect {

    private int left;
    private int top;
    private int right;
    private int bottom;


    public LabelRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final int getBottom() {
        return this.bottom;
    }

    public final int getLeft() {
        return this.left;
    }

    public final int getRight() {
        return this.right;
    }

    public final int getTop() {
        return this.top;
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof LabelRect) {
                LabelRect that = (LabelRect)other;
                if (this.left == that.left && this.top == that.top && this.right == that.right && this.bottom == that.bottom) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * For edges (1, 2, 3, 4) this gives ((1*31+2)*31+3)*31+4 = 31810. Large coordinates overflow
     * int silently, which is acceptable for a hash.
     */
    public int hashCode() {
        return ((this.left * 31 + this.top) * 31 + this.right) * 31 + this.bottom;
    }

    public String toString() {
        return "LabelRect(left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + ')';
    }
}
