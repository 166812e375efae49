/*
 * The root compound area that hands out SpaceMemArea children and makes sure their combined
 * declared capacities stay within appliedMemSize. The constructor nests two creators: this manager
 * creates SpaceMemArea instances, and each of them creates ContextMem members. The root's source
 * is an EmptyCompoundMemArea. childMemSum grows on create and shrinks on destroy.
 */
package com.lorbenex.polars.space.mem;

import com.lorbenex.polars.mem3.CompoundMemArea;
import com.lorbenex.polars.mem3.EmptyCompoundMemArea;
import com.lorbenex.polars.mem3.MemArea;
import com.lorbenex.polars.mem3.MemAreaCreator;
import com.lorbenex.polars.mem3.MemTable;
import com.lorbenex.polars.mem3.SimpleCompoundMemArea;
import com.lorbenex.polars.mem3.TaskMemArea;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 空间内存管理器
 */
public class SpaceMemManager extends SimpleCompoundMemArea<SpaceMemArea> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SpaceMemManager.class);

    /**
     * Running total of the maxCapacity reserved by children. It is compared with appliedMemSize
     * before any new child is created.
     */
    private AtomicLong childMemSum = new AtomicLong(0L);

    public SpaceMemManager(String name, long maxCapacity) {
        super(name, new EmptyCompoundMemArea(), maxCapacity, new MemAreaCreator<MemTable<ContextMem>>() {
            @Override
            public SpaceMemArea create(String name, CompoundMemArea<MemTable<ContextMem>> source, long maxCapacity, Function<TaskMemArea, Long> stepProvider) {
                return new SpaceMemArea(name, source, maxCapacity, new MemAreaCreator() {
                    @Override
                    public MemArea create(String name, CompoundMemArea source, long maxCapacity, Function stepProvider) {
                        return new ContextMem(name, source, maxCapacity, stepProvider);
                    }
                });
            }
        });
    }

    @Override
    public SpaceMemArea create(String name, long maxCapacity, Function<TaskMemArea, Long> stepProvider) {
        // 确保原子性
        lock.lock();
        try {
            // The check and the later addition both happen under the lock, so two concurrent
            // creates cannot both pass on the same room. Example: appliedMemSize 1000, childMemSum
            // 800 and a request of 300 gives 1100, which throws with 200 remaining. A request of
            // 200 gives exactly 1000 and is allowed.
            long curChildMemSum = childMemSum.get() + maxCapacity;
            if (curChildMemSum > appliedMemSize) {
                throw new MemoryInsufficientException("Can't continue to allocate memory, " + name + " remained "
                        + (appliedMemSize - childMemSum.get()) + " bytes but need to allocate " + maxCapacity + " bytes");
            }
            SpaceMemArea spaceMemArea = super.create(name, maxCapacity, stepProvider);
            checkoutAppliedSize(spaceMemArea);
            // The total is raised only after super.create and checkoutAppliedSize return, so if
            // either throws, childMemSum is left unchanged.
            childMemSum.addAndGet(maxCapacity);
            return spaceMemArea;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public SpaceMemArea create(String name, long maxCapacity, long step) {
        // The fixed step is wrapped in a function that ignores its argument, and the call then
        // goes through the locked capacity check above.
        return create(name, maxCapacity, t -> step);
    }

    @Override
    public long destroy(SpaceMemArea spaceMemArea) {
        long destroy = super.destroy(spaceMemArea);
        // Whatever super.destroy returns is subtracted from childMemSum and also returned to the
        // caller.
        childMemSum.addAndGet(-destroy);
        return destroy;
    }

}
