package com.lorbenex.polars.tools.lock;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.function.Supplier;

/**
 * bucket 锁的基本实现
 *
 */
public abstract class BaseBucketLock<T> {

    protected final int lockCount;
    protected final ImmutableList<T> stashBucketLock;

    public BaseBucketLock(int lockCount) {
        this(lockCount, null);
    }

    /**
     * lockMaker, when not null, builds the bucket locks in place of createNewLock. A subclass whose
     * locks depend on its own constructor arguments passes it, because createNewLock runs here,
     * before the subclass has set its fields.
     */
    protected BaseBucketLock(int lockCount, Supplier<T> lockMaker) {
        this.lockCount = lockCount;
        ImmutableList.Builder<T> bucketBuilder = ImmutableList.builder();
        // One lock is built per bucket up front into an immutable list, so the bucket count never
        // changes after construction.
        for (int i = 0; i < lockCount; i++) {
            bucketBuilder.add(lockMaker != null ? lockMaker.get() : createNewLock());
        }
        this.stashBucketLock = bucketBuilder.build();
    }

    protected abstract T createNewLock();

    /**
     * 根据key的hash获取对应的由bucket切分的锁
     */
    public T getLock(Object key) {
        Preconditions.checkNotNull(key);
        // Equal keys have equal hash codes, so operations on the same key always get the same lock
        // instance.
        return stashBucketLock.get(getIndex(key, lockCount));
    }

    protected int getIndex(Object key, int lockCount) {
        return Math.abs(key.hashCode() % lockCount);
    }
}
