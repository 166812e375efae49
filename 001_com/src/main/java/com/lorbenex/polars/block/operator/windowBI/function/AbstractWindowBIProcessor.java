/*
 * Tracks the current and the highest group id seen, and asks the subclass to grow its storage only
 * when a new maximum appears; for example, ids 0, 2, 1 call ensureCap(1) and then ensureCap(3).
 */
package com.lorbenex.polars.block.operator.windowBI.function;

public abstract class AbstractWindowBIProcessor implements WindowBIProcessor {
    protected int groupId = -1;
    protected int maxGroupId = -1;

    protected abstract void ensureCap(int capacity);

    @Override
    public final void setGroupId(int groupId) {
        this.groupId = groupId;
        if (groupId > maxGroupId) {
            maxGroupId = groupId;
            ensureCap(maxGroupId + 1);
        }
    }
}
