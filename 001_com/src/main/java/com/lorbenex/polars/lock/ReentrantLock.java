/*
 * Makes an internal lock reentrant per thread: a thread's first lock, tryLock or waitLock call
 * acquires through the InternalLock built from the LockType and LockObject, and stores the
 * returned LockInfo under that thread. Later calls by the same thread only raise its lockCount.
 * unlock lowers the count and, once it reaches zero, releases the internal lock and drops the
 * thread's entry, so every acquire needs one matching unlock on the same thread.
 */
package com.lorbenex.polars.lock;

import com.lorbenex.polars.lock.common.model.LockInfo;
import com.lorbenex.polars.lock.common.model.LockObject;
import com.lorbenex.polars.lock.common.type.LockType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReentrantLock implements Lock {

    private static final Logger LOGGER = LoggerFactory.getLogger(ReentrantLock.class);
    private InternalLock internalLock;
    /**
     * Keyed by the owning thread, so another thread's lookup never finds this thread's hold and
     * falls through to the internal lock.
     */
    private Map<Thread, LockInfo> lockMap = new ConcurrentHashMap<>();


    public ReentrantLock(LockObject lockObject, LockType type) {
        internalLock = InternalLockFactory.
                buildInternalLock(type, lockObject);
    }

    @Override
    public void lock() {
        LockInfo lockInfo = lockMap.get(Thread.currentThread());
        if (lockInfo != null) {
            lockInfo.lockCount.incrementAndGet();
            return;
        }
        try {
            // Passes no wait limit, and any failure surfaces as an unchecked RuntimeException.
            lockInfo = internalLock.acquireLock(System.currentTimeMillis(), null);
            lockMap.put(Thread.currentThread(), lockInfo);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean tryLock() {
        LockInfo lockInfo = lockMap.get(Thread.currentThread());
        if (lockInfo != null) {
            lockInfo.lockCount.incrementAndGet();
            return true;
        }
        try {
            lockInfo = internalLock.tryAcquireLock();
        } catch (Exception e) {
            return false;
        }
        if (lockInfo != null) {
            lockMap.put(Thread.currentThread(), lockInfo);
            return true;
        }
        return false;
    }

    @Override
    public boolean tryLock(long waitTime) {
        LockInfo lockInfo = lockMap.get(Thread.currentThread());
        if (lockInfo != null) {
            lockInfo.lockCount.incrementAndGet();
            return true;
        }
        try {
            lockInfo = internalLock.acquireLock(System.currentTimeMillis(), waitTime);
        } catch (Exception e) {
            return false;
        }
        // A null result means the internal lock did not grant the lock within waitTime.
        if (lockInfo != null) {
            lockMap.put(Thread.currentThread(), lockInfo);
            return true;
        }
        return false;
    }

    @Override
    public void unlock() {
        LockInfo lockInfo = lockMap.get(Thread.currentThread());
        if (lockInfo == null) {
            throw new LockInnerException();
        }
        // Example: two lock calls leave the count at 2; the first unlock drops it to 1 and
        // returns, and the second reaches 0 and releases.
        int lockCount = lockInfo.lockCount.decrementAndGet();
        if (lockCount > 0) {
            return;
        } else if (lockCount < 0) {
            throw new LockInnerException();
        }
        try {
            internalLock.releaseLock(lockInfo);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        // Removed even if the release threw, so this thread's next call acquires afresh.
        lockMap.remove(Thread.currentThread());
    }

    @Override
    public boolean waitLock() {
        return this.tryLock(DEFAULT_WAIT_TIME);
    }

    @Override
    public String getLockResourceInfo() {
        return null;
    }
}
