/*
 * A parent area that hands out slices of its budget to named children and keeps the ledger.
 * appliedMemSize is the budget, currentSize is the total granted, and childAppliedMem records each
 * child's grant by id. Children are built by a MemAreaCreator, which is SimpleMemArea by default.
 * They ask for memory through tryApply, reconcile through checkoutAppliedSize, and are removed
 * through destroy, which returns their grant to the pool. One ReentrantLock guards the ledger;
 * after invalid(), create, destroy, tryApply, deltaCurrentMem and checkoutAppliedSize all fail
 * their state check.
 */
package com.lorbenex.polars.mem3;

import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.data.utils.Ids;

import it.unimi.dsi.fastutil.longs.Long2LongMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ThreadSafe
public class SimpleCompoundMemArea<T extends MemArea> implements CompoundMemArea<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleCompoundMemArea.class);
    /**
     * A ConcurrentHashMap, so contains, get and the argument checks can read it without the lock;
     * writes happen under the lock.
     */
    protected final Map<String, T> childMemAreaByName = new ConcurrentHashMap();
    protected final String compoundName;
    protected final CompoundMemArea<MemTable<T>> source;
    /**
     * This primitive map is not thread-safe, so it is only read or written while the lock is held.
     */
    protected final Long2LongMap childAppliedMem = new Long2LongOpenHashMap();
    protected final MemAreaCreator<T> membersAreaCreator;
    /**
     * Volatile, so getters that read it without the lock still see the latest budget.
     */
    protected volatile long appliedMemSize;
    protected AtomicLong currentSize = new AtomicLong();
    protected Lock lock = new ReentrantLock();
    protected long id;
    protected volatile boolean isInvalidated;

    public SimpleCompoundMemArea(String name, CompoundMemArea<MemTable<T>> source, long maxCapacity, MemAreaCreator membersAreaCreator) {
        this.id = Ids.runtimeIncreaseId();
        this.isInvalidated = false;
        this.compoundName = name;
        this.appliedMemSize = maxCapacity;
        this.source = source;
        this.membersAreaCreator = membersAreaCreator;
    }

    public SimpleCompoundMemArea(String name, CompoundMemArea<MemTable<T>> source, long maxCapacity) {
        // The default creator builds a SimpleMemArea and passes this area as its source.
        this(name, source, maxCapacity, new MemAreaCreator<T>() {
            public T create(String name, CompoundMemArea<T> source, long maxCapacity, Function<TaskMemArea, Long> incrementStep) {
                return (T) new SimpleMemArea(name, (CompoundMemArea) source, maxCapacity, incrementStep);
            }
        });
    }

    /**
     * In the shown parents, destroy calls back invalid() on this area once it has let go of its own
     * lock. This area's lock is not held here: the parent holds its lock while it takes this one to
     * grant memory (tryApply), so taking them in the other order could deadlock.
     */
    public void release() {
        this.source.destroy(this);
    }

    public long getId() {
        return this.id;
    }

    public Map<String, T> getChildMemAreaByName() {
        return Collections.unmodifiableMap(this.childMemAreaByName);
    }

    /**
     * An unknown name is rejected by checkArgument before the lookup.
     */
    public T get(String name) {
        Preconditions.checkArgument(this.childMemAreaByName.containsKey(name));
        return this.childMemAreaByName.get(name);
    }

    public Boolean contains(String name) {
        return this.childMemAreaByName.containsKey(name);
    }

    public T create(String name, long maxCapacity, long step) {
        // Adapts a fixed step to the function form; the lambda ignores its argument and always
        // returns step.
        return this.create(name, maxCapacity, (i) -> step);
    }

    public T create(String name, long maxCapacity, Function<TaskMemArea, Long> incrementStep) {
        Preconditions.checkState(!this.isInvalidated);
        this.lock.lock();
        boolean positive = maxCapacity > 0L;

        // The checks run inside try, so the lock is released when one of them throws.
        try {
            Preconditions.checkArgument(positive, "name area:[" + name + "] apply mem size must positive");
            T memArea = this.membersAreaCreator.create(name, this, maxCapacity, incrementStep);
            Preconditions.checkArgument(!this.childMemAreaByName.containsKey(name), "name:" + name + " exists in compound mem:[" + this.compoundName + "]");
            this.childMemAreaByName.put(name, memArea);
            // The child's ledger entry starts at 0, so the later record calls build up its grant
            // from there.
            this.childAppliedMem.put(memArea.getId(), 0L);
            return memArea;
        } finally {
            this.lock.unlock();
        }
    }

    @VisibleForTesting
    public void destroy(String name) {
        Preconditions.checkState(!this.isInvalidated);
        // An unknown name passes null, which checkNotNull rejects. The lock is not held here, so
        // destroy calls the child's invalid() after letting go of it, as for release.
        this.destroy(this.childMemAreaByName.get(name));
    }

    public long destroy(T t) {
        Preconditions.checkNotNull(t);
        Preconditions.checkState(!this.isInvalidated);
        long record = 0L;
        MemArea destroyed = null;
        this.lock.lock();

        try {
            // A name that is not registered returns 0 instead of throwing.
            if (!this.childMemAreaByName.containsKey(t.areaName())) {
                return 0L;
            }

            String name = t.areaName();
            MemArea target = this.childMemAreaByName.get(name);
            // Compared by identity, so a different object registered under the same name is
            // rejected.
            if (target != null && target == t) {
                if (!this.isEmpty(target)) {
                    LOGGER.warn("Mem area:[{}] memory not empty.Super mem:[{}] release it directly", name, this.areaName());
                }

                destroyed = target;
                // The recorded grant goes back to the pool: a child granted 300 while currentSize
                // is 1000 leaves currentSize at 700.
                record = this.childAppliedMem.remove(target.getId());
                this.childMemAreaByName.remove(name);
                this.currentSize.addAndGet(-record);
                return record;
            }

            if (target == null) {
                throw new IllegalStateException("Mem area:[" + name + "] does not exist");
            }

            throw new IllegalStateException("Mem area:[" + name + "] not the same mem object in source");
        } finally {
            this.lock.unlock();
            // Invalidated outside this lock: the child takes its own lock, which it holds while
            // asking this area for memory.
            if (destroyed != null) {
                destroyed.invalid();
            }
        }

    }

    private boolean isEmpty(MemArea area) {
        // Uses the absolute value, so sizes that went negative also count; anything under 1048576
        // counts as empty.
        return Math.abs(area.getCurrentMemSize()) < 1048576L;
    }

    public String areaName() {
        return this.compoundName;
    }

    public MemArea getSource() {
        return this.source;
    }

    /**
     * Grants at most the room left. With a budget of 1000 and currentSize 900, a request for 300
     * is cut to 100, recorded, passed to the child's deltaAppliedMem, and returned. Once
     * currentSize reaches 1000, every request gets 0. The child's method runs while this lock is
     * held.
     */
    public long tryApply(T t, long size) {
        Preconditions.checkState(!this.isInvalidated);
        Preconditions.checkArgument(size >= 0L);
        // Existence is checked by name only and outside the lock.
        Preconditions.checkArgument(this.childMemAreaByName.containsKey(t.areaName()), "mem area:%s not exist.", t.areaName());
        this.lock.lock();

        long result;
        try {
            // The read and the update happen under one lock, so two concurrent requests cannot
            // both claim the last room.
            long sum = this.currentSize.get();
            long reserved = 0L;
            if (sum < this.appliedMemSize) {
                if (sum + size > this.appliedMemSize) {
                    size = this.appliedMemSize - sum;
                }

                this.currentSize.addAndGet(size);
                this.record(t, size);
                t.deltaAppliedMem(size);
                result = size;
                return result;
            }

            result = 0L;
        } finally {
            this.lock.unlock();
        }

        return result;
    }

    private void record(T t, long s) {
        // A missing id counts as 0 granted.
        long applied = this.childAppliedMem.getOrDefault(t.getId(), 0L);
        this.childAppliedMem.put(t.getId(), applied + s);
    }

    /**
     * Moves currentSize directly without touching any child's ledger entry; a negative size frees
     * budget.
     */
    public void deltaCurrentMem(long size) {
        Preconditions.checkState(!this.isInvalidated);
        this.lock.lock();

        try {
            this.currentSize.addAndGet(size);
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * Sets the ledger entry to the child's own applied figure and shifts currentSize by the
     * difference. For example, a record of 500 against a child reporting 300 becomes 300, and
     * currentSize drops by 200. The lock is reentrant, so the nested deltaCurrentMem call can take
     * it again.
     */
    public void checkoutAppliedSize(T t) {
        Preconditions.checkState(!this.isInvalidated);
        Preconditions.checkArgument(this.childMemAreaByName.containsKey(t.areaName()), "mem:[%s] not exist", t.areaName());
        Preconditions.checkArgument(this.childMemAreaByName.get(t.areaName()) == t, "mem:[%s] not the same", t.areaName());
        this.lock.lock();

        try {
            long currentMemLimit = t.getCurrentAppliedMem();
            long record = this.childAppliedMem.getOrDefault(t.getId(), 0L);
            if (record != currentMemLimit) {
                this.childAppliedMem.put(t.getId(), currentMemLimit);
                this.deltaCurrentMem(currentMemLimit - record);
            }
        } finally {
            this.lock.unlock();
        }

    }

    public long getMaxMemCapacity() {
        return this.appliedMemSize;
    }

    public long getCurrentMemSize() {
        return this.currentSize.get();
    }

    public long getCurrentAppliedMem() {
        return this.appliedMemSize;
    }

    public boolean memAvailable() {
        return this.currentSize.get() < this.appliedMemSize;
    }

    public void spill() {
        throw new UnsupportedOperationException("TODO");
    }

    public boolean supportSpill() {
        return true;
    }

    /**
     * The guard makes repeat calls no-ops; children are dropped from the maps but are not
     * themselves invalidated.
     */
    public void invalid() {
        this.lock.lock();

        try {
            if (!this.isInvalidated) {
                this.isInvalidated = true;
                this.childMemAreaByName.clear();
                this.childAppliedMem.clear();
                this.currentSize.set(0L);
            }
        } finally {
            this.lock.unlock();
        }

    }

    public Map<String, T> getChildMemArea() {
        // Returns a snapshot copy, while getChildMemAreaByName returns a read-only view that
        // tracks later changes.
        return ImmutableMap.copyOf(this.childMemAreaByName);
    }

    /**
     * Shifts the budget and returns the new value, for example 1000 with -200 gives 800.
     * currentSize is left as it is, so when it is at or above the new budget tryApply grants
     * nothing.
     */
    public long deltaAppliedMem(long deltaMem) {
        this.lock.lock();

        long result;
        try {
            result = this.appliedMemSize += deltaMem;
        } finally {
            this.lock.unlock();
        }

        return result;
    }
}
