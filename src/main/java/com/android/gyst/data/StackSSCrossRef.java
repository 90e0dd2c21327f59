/*
 * Immutable link from one stack id to one screenshot id, so a many-to-many relation can be stored
 * as a set of pairs; two links are equal only when both ids match.
 */
package com.android.gyst.data;

public final class StackSSCrossRef {

    private final long stackId;
    private final long ssId;

    public StackSSCrossRef(long stackId, long ssId) {
        this.stackId = stackId;
        this.ssId = ssId;
    }

    public final long getSsId() {
        return this.ssId;
    }

    public final long getStackId() {
        return this.stackId;
    }

    @Override
    public boolean equals(final Object o) {
        return this == o
                || (o instanceof StackSSCrossRef
                && this.stackId == ((StackSSCrossRef) o).stackId
                && this.ssId == ((StackSSCrossRef) o).ssId);
    }

    public int hashCode() {
        // Order matters: (stackId 1, ssId 2) hashes to 1*31+2 = 33, while (2, 1) hashes to 2*31+1
        // = 63.
        return Long.hashCode(this.stackId) * 31 + Long.hashCode(this.ssId);
    }

    public String toString() {
        return "StackSSCrossRef(stackId=" + this.stackId + ", ssId=" + this.ssId + ")";
    }
}
