/*
 * Tracks one task's memory use as a running total checked against a fixed capacity, with no
 * spilling. Sizes come from the shared default MemHelper: deltaReportMem adds whatever
 * helper.deltaSize returns for an object, and releaseMem subtracts whatever
 * helper.removeLatestSize returns for it. The LongAdder lets threads add without a lock, but a sum
 * read while others write may already be out of date.
 */
package com.lorbenex.polars.mem2;

import com.lorbenex.polars.utils.Constants;

import java.util.concurrent.atomic.LongAdder;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public class TaskMemArea implements MemArea {

    protected final long maxCapacity;
    protected final long safeLimit;

    protected LongAdder currentSize = new LongAdder();

    protected String name;

    protected MemHelper helper = MemHelper.getDefault();

    public TaskMemArea(long maxCapacity) {
        this.maxCapacity = maxCapacity;
        // The capacity is scaled by the task safe percentage, and the cast truncates the result
        // toward zero.
        this.safeLimit = (long) (Constants.TASK_SAFE_PERCENT * this.maxCapacity);
    }

    @Override
    public long getMaxMemCapacity() {
        return maxCapacity;
    }

    @Override
    public long getCurrentMemSize() {
        return currentSize.longValue();
    }

    @Override
    public void resetMem() {
        currentSize.reset();
    }

    @Override
    public String areaName() {
        return name;
    }

    @Override
    public long deltaReportMem(Object object) {

        long deltaSize = helper.deltaSize(object);
        currentSize.add(deltaSize);
        return deltaSize;
    }

    @Override
    public long releaseMem(Object object) {

        Long removed = helper.removeLatestSize(object);
        currentSize.add(-removed);
        return removed;
    }

    @Override
    public boolean memAvailable() {
        // Compares against the full capacity, while memSafe compares against the scaled safeLimit.
        return currentSize.sum() < maxCapacity;
    }

    @Override
    public void spill() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean supportSpill() {
        return false;
    }

    @Override
    public boolean memSafe() {
        return getCurrentMemSize() < safeLimit;
    }
}
