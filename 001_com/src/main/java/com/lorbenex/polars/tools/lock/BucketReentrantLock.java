/*
 * Splits locking into lockCount ReentrantLocks chosen by key hash, so equal keys always share one
 * lock.
 */
package com.lorbenex.polars.tools.lock;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 *
 * 根据key的hash值 将锁分成bucket锁；保证相同key的操作必定使用相同的锁
 *
 */
public class BucketReentrantLock extends BaseBucketLock<Lock> {

    public BucketReentrantLock(int lockCount) {
        super(lockCount);
        Preconditions.checkArgument(lockCount <= (1 << 14), "Received lock number : %s too large, must less than 16384.", lockCount);
    }

    @Override
    protected Lock createNewLock() {
        return new ReentrantLock();
    }

    @Override
    protected int getIndex(Object key, int lockCount) {
        // The remainder is taken before abs, so negative hashes stay in range: hash -7 with 4
        // locks gives -3, which becomes index 3.
        return Math.abs(key.hashCode() % lockCount);
    }

}
