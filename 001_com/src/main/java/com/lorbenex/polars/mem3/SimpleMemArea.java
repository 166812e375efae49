/*
 * Tracks one task's memory use against a budget borrowed from a parent compound area. Callers
 * report object sizes through deltaReportObjMem and releaseObjMem, which adjust currentSize using
 * the shared MemHelper. When usage has reached appliedMemSize, tryExpand asks the parent for more
 * budget. tryShrink hands unused budget back but never goes below what is in use. The mutating
 * methods share one ReentrantLock, and once invalid() has run, reporting, expanding and shrinking
 * fail their state checks.
 */
package com.lorbenex.polars.mem3;

import com.lorbenex.polars.mem2.MemHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.utils.Ids;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

import javax.annotation.concurrent.ThreadSafe;

/**
 * 简单普通的MemArea，向所属的CompoundMemArea申请和归还内存
 */
@ThreadSafe
public class SimpleMemArea implements TaskMemArea {

    /**
     * Upper bound for the budget; tryExpand never requests beyond this value.
     */
    protected final long maxCapacity;
    /**
     * 已从源内存池compoundMemArea申请到的内存大小
     */
    protected volatile long appliedMemSize;
    //当前占用的内存大小
    protected AtomicLong currentSize;
    protected String name;
    protected MemHelper helper;
    protected CompoundMemArea<SimpleMemArea> compoundMemArea;
    /**
     * Computes the growth step for each tryExpand call from this area's state; the long-step
     * constructor wraps a constant instead.
     */
    private final Function<TaskMemArea, Long> stepProvider;
    private final long id;
    /**
     * Reentrant, so tryShrink() can call tryShrink(long) while it already holds the lock.
     */
    private Lock lock;
    /**
     * Set only by invalid(); volatile so tryShrink(long) can check it before it takes the lock.
     */
    private volatile boolean isInvalidated;


    /**
     * Starts with zero usage and zero applied budget, so memAvailable is false until budget is
     * granted.
     */
    public SimpleMemArea(String name, CompoundMemArea<SimpleMemArea> source, long maxCapacity, Function<TaskMemArea, Long> stepProvider) {
        this.currentSize = new AtomicLong();
        this.lock = new ReentrantLock();
        this.helper = MemHelper.getDefault();
        this.isInvalidated = false;
        this.id = Ids.runtimeIncreaseId();
        this.maxCapacity = maxCapacity;
        this.stepProvider = stepProvider;
        this.name = name;
        this.compoundMemArea = source;
        this.appliedMemSize = 0;
    }

    public SimpleMemArea(String name, CompoundMemArea<SimpleMemArea> source, long maxCapacity, final long step) {
        this.currentSize = new AtomicLong();
        this.lock = new ReentrantLock();
        this.helper = MemHelper.getDefault();
        this.isInvalidated = false;
        this.id = Ids.runtimeIncreaseId();
        this.maxCapacity = maxCapacity;
        // A fixed step ignores the area passed to the function.
        this.stepProvider = s -> step;
        this.name = name;
        this.compoundMemArea = source;
        this.appliedMemSize = 0;
    }


    @Override
    public long getId() {
        return id;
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
    public String areaName() {
        return name;
    }

    @Override
    public long deltaReportObjMem(Object obj) {
        lock.lock();
        try {
            Preconditions.checkState(!isInvalidated);
            // Adds whatever size change the helper computes for obj and returns that same value to
            // the caller.
            long deltaSize = helper.deltaSize(obj);
            this.currentSize.addAndGet(deltaSize);
            return deltaSize;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public long releaseObjMem(Object obj) {
        lock.lock();
        try {
            Preconditions.checkState(!isInvalidated);
            // Subtracts the size the helper removes for obj and returns it, so callers can tally
            // what was released.
            long removedSize = helper.removeLatestSize(obj);
            this.currentSize.addAndGet(-removedSize);
            return removedSize;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean memAvailable() {
        // Lock-free read that is true only while usage is strictly below the budget: 70 of 100 is
        // available, 100 of 100 is not.
        return currentSize.get() < appliedMemSize;
    }

    @Override
    public void release() {
        lock.lock();
        try {
            // Runs under the lock, so no other locked method of this area interleaves with the
            // parent's destroy.
            compoundMemArea.destroy(this);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void invalid() {
        lock.lock();
        try {
            // Idempotent, so a second call changes nothing. Zeroing both counters means later
            // memAvailable reads return false.
            if (!isInvalidated) {
                isInvalidated = true;
                currentSize.set(0);
                appliedMemSize = 0;
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public long deltaAppliedMem(long deltaMem) {
        lock.lock();
        try {
            // The budget is clamped at zero: applied 10 with delta -15 becomes 0. Unlike the other
            // mutators, this method does not check isInvalidated.
            appliedMemSize += deltaMem;
            if (appliedMemSize < 0) {
                appliedMemSize = 0;
            }
            return appliedMemSize;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public long tryExpand() {
        lock.lock();
        try {
            Preconditions.checkState(!isInvalidated);
            long sum = currentSize.get();
            // No request is made while usage is still below the budget or while the budget already
            // exceeds maxCapacity; both cases return 0.
            if (sum < appliedMemSize || appliedMemSize > maxCapacity) {
                return 0;
            }
            Long step = stepProvider.apply(this);
            // Example: maxCapacity 100, applied 40, usage 40 and step 30 give min(100, 70) - 40 =
            // 30 requested.
            long size = Math.min(maxCapacity, sum + step) - appliedMemSize;
            // The parent decides how much to grant. This method returns that amount without
            // changing appliedMemSize itself.
            long got = compoundMemArea.tryApply(this, size);

            return got;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public long tryShrink() {
        lock.lock();
        try {
            Preconditions.checkState(!isInvalidated);
            // Asks to release all budget above current usage; applied 100 with usage 70 asks to
            // shrink by 30.
            return tryShrink(appliedMemSize - currentSize.get());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public long tryShrink(long size) {
        // The early check and the size guard avoid locking for invalid areas and non-positive
        // sizes; the state is checked again under the lock.
        Preconditions.checkState(!isInvalidated);
        if (size <= 0) {
            return 0;
        }
        lock.lock();
        try {
            Preconditions.checkState(!isInvalidated);
            long before = appliedMemSize;
            long shrink = appliedMemSize - size;
            long sum = Math.max(0, currentSize.get());
            // The new budget never drops below usage: applied 100, usage 70 and size 50 give
            // max(50, 70) = 70, and the method returns 30.
            appliedMemSize = Math.max(shrink, sum);
            // The parent is told about the new applied size before the shrunk amount is returned.
            compoundMemArea.checkoutAppliedSize(this);
            return before - appliedMemSize;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void spill() {
        // Spilling is unsupported here; supportSpill returns false so callers can test for it
        // first.
        throw new UnsupportedOperationException("TODO 通过注册");
    }

    @Override
    public boolean supportSpill() {
        return false;
    }

    @Override
    public MemArea getSource() {
        return compoundMemArea;
    }

    @Override
    public long getCurrentAppliedMem() {
        return appliedMemSize;
    }

    /**
     * These getCompound accessors read straight from the parent area and do not take this area's
     * lock.
     */
    public long getCompoundMemCurSize() {
        return compoundMemArea.getCurrentMemSize();
    }

    public long getCompoundMemCurAppliedSize() {
        return compoundMemArea.getCurrentAppliedMem();
    }

    public long getCompoundMemCapacity() {
        return compoundMemArea.getMaxMemCapacity();
    }

    public String getCompoundMemName() {
        return compoundMemArea.areaName();
    }
}
