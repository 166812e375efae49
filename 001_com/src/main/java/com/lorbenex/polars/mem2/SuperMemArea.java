package com.lorbenex.polars.mem2;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.utils.Constants;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.LongAdder;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Super mem management
 *
 * There are child areas below it,This area can be seen as the parent container of a number of sub containers
 * <p>
 * Registering and unregistering child areas is exclusive, because lock will be added
 */
@ThreadSafe
public class SuperMemArea {
    private static final Logger LOGGER = LoggerFactory.getLogger(SuperMemArea.class);
    /**
     * set child mem area
     */
    protected final Map<String, MemArea> childMemAreaByName;

    protected final String name;

    protected final long maxCapacity;

    /**
     * SUPER_MEM_PERCENT of maxCapacity, truncated to long. Used by safe() and available(name).
     */
    protected final long safeLimit;

    /**
     * The sum of deltas passed through report, release and unregister. Each child keeps its own
     * separate counter.
     */
    protected LongAdder currentSize;

    /**
     * Only register and unregister take this lock. report, release and the availability checks run
     * without it.
     */
    protected Lock lock;

    public SuperMemArea(String name, long maxCapacity) {
        this.childMemAreaByName = new ConcurrentHashMap<>();
        this.currentSize = new LongAdder();
        this.lock = new ReentrantLock();
        this.name = name;
        this.maxCapacity = maxCapacity;
        this.safeLimit = (long) (maxCapacity * Constants.SUPER_MEM_PERCENT);
    }

    public Map<String, MemArea> getChildMemAreaByName() {
        return Collections.unmodifiableMap(this.childMemAreaByName);
    }

    /**
     * get memArea of name
     */
    public MemArea get(String name) {
        Preconditions.checkArgument(this.childMemAreaByName.containsKey(name));
        return this.childMemAreaByName.get(name);
    }

    /**
     * register a mem area
     *
     * @param name    mem area of name
     * @param memArea mem area
     */
    public void register(String name, MemArea memArea) {
        lock.lock();
        try {
            // A child must start empty, fit within this area's capacity, and use a name not yet
            // taken.
            Preconditions.checkArgument(memArea.getCurrentMemSize() == 0, "name area:[" + name + "] not empty");
            Preconditions.checkArgument(memArea.getMaxMemCapacity() <= this.maxCapacity, "name area:[" + name + "] capacity:" + memArea.getMaxMemCapacity() + " should be less than super area:[" + this.name + "] capacity:" + this.maxCapacity);
            Preconditions.checkArgument(!this.childMemAreaByName.containsKey(name), "name:" + name + " exists");
            this.childMemAreaByName.put(name, memArea);
        } finally {
            lock.unlock();
        }
    }

    /**
     * delete a mem area
     *
     * @param name mem area of name
     */
    public void unregister(String name) {
        lock.lock();
        try {
            Preconditions.checkArgument(this.childMemAreaByName.containsKey(name));
            MemArea remove = this.childMemAreaByName.remove(name);
            if (remove != null) {
                // A non-empty child is still removed. Its current size is subtracted from the
                // total either way.
                if (!isEmpty(remove)) {
                    LOGGER.warn("Mem area:[{}] memory not empty." +
                            "Super mem:[{}] release it directly", name, this.areaName());
                }
                currentSize.add(-remove.getCurrentMemSize());
            } else {
                LOGGER.warn("Mem area:[{}] does not exist", name);
            }
        } finally {
            lock.unlock();
        }
    }


    private boolean isEmpty(MemArea area) {
        // Anything within 1 MiB (1048576) either side of zero counts as empty, so small leftovers
        // or negative drift don't warn.
        return Math.abs(area.getCurrentMemSize()) < 1024 * 1024;
    }


    /**
     * compare to the latest mem,get delta size
     * generic value need compute the mem with basic unit
     */
    public long report(String name, Object obj) {
        // The name must be registered. The child's delta may be negative and is added as-is.
        long v = this.childMemAreaByName.get(name).deltaReportMem(obj);
        currentSize.add(v);
        return v;
    }

    /**
     * super area name
     */
    public String areaName() {
        return this.name;
    }


    /**
     * remove the context about mem of object
     */
    public long release(String name, Object obj) {
        long v = this.childMemAreaByName.get(name).releaseMem(obj);
        currentSize.add(-v);
        return v;
    }

    public long getMaxCapacity() {
        return this.maxCapacity;
    }

    public long getCurrentSize() {
        return this.currentSize.longValue();
    }

    public void reset() {
        // Clears only this total. Child areas keep their own sizes.
        currentSize.reset();
    }

    /**
     * super memArea is available or not
     */
    public boolean available() {
        return getCurrentSize() < getMaxCapacity();
    }

    public boolean safe() {
        return getCurrentSize() < this.safeLimit;
    }

    /**
     * super memArea and child area are available or not
     */
    public boolean available(String name) {
        MemArea memArea = this.childMemAreaByName.get(name);
        if (memArea.memAvailable()) {
            return true;
        } else {
            return safe() && memArea.memSafe();
        }
    }
}
