/*
 * Hash-bucketed ReentrantReadWriteLocks, all built with the given fairness.
 */
package com.lorbenex.polars.tools.lock;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BucketRWLock extends BaseBucketLock<ReadWriteLock> {

    private final boolean fair;

    public BucketRWLock(int lockCount, boolean fair) {
        // Passes a maker that captures the argument, because the base constructor builds the locks
        // before the fair field is set.
        super(lockCount, () -> new ReentrantReadWriteLock(fair));
        this.fair = fair;
    }

    @Override
    protected ReadWriteLock createNewLock() {
        return new ReentrantReadWriteLock(fair);
    }
}
