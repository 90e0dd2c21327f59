/*
 * Serializable record of a named stack with creation and modification times, a pinned flag and a
 * database id. Identity rests on name and createdAt alone, and hashCode mixes the same two fields,
 * so equal stacks always hash alike and the mutable fields can change without moving a stack in a
 * hash set.
 */
package com.android.gyst.data;

import java.io.Serializable;
import java.util.Objects;

public final class Stack implements Serializable {

    private final long createdAt;
    private long modifiedAt;

    private String name;

    private boolean pinned;

    /**
     * Stays 0 until setStackId is called.
     */
    private long stackId;

    public Stack(String name, long createdAt) {
        this.name = name;
        this.createdAt = createdAt;
        // A new stack starts with modifiedAt equal to createdAt, so it orders by its creation time
        // until setModifiedAt is called.
        this.modifiedAt = createdAt;
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }

    public final long getModifiedAt() {
        return this.modifiedAt;
    }

    public final String getName() {
        return this.name;
    }

    public final long getStackId() {
        return this.stackId;
    }

    public final boolean isPinned() {
        return this.pinned;
    }

    public final void setModifiedAt(long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public final void setStackId(long stackId) {
        this.stackId = stackId;
    }

    /**
     * modifiedAt, pinned and stackId are ignored, so two snapshots of the same stack compare
     * equal.
     */
    @Override
    public boolean equals(final Object o) {
        return this == o
                || (o instanceof Stack
                && Objects.equals(this.name, ((Stack) o).name)
                && this.createdAt == ((Stack) o).createdAt);
    }

    public int hashCode() {
        int nameHash = this.name != null ? this.name.hashCode() : 0;
        // A null name counts as 0, so for a nameless stack created at 5 the hash is just
        // Long.hashCode(5) = 5.
        return nameHash * 31 + Long.hashCode(this.createdAt);
    }

    public String toString() {
        // Shows only the two fields that equality uses.
        return "Stack(name=" + this.name + ", createdAt=" + this.createdAt + ")";
    }
}
