/*
 * Wraps a Lock together with the mode it was requested in, logging before and after each
 * acquisition and after each release. lock(long) chooses among a blocking lock, a single try and a
 * timed try by the sign of the time. refresh swaps both the lock and the mode in place, so later
 * calls act on the new lock.
 */
package com.lorbenex.polars.lock;

import com.lorbenex.polars.lock.common.model.LockPath;
import com.lorbenex.polars.lock.common.type.LockMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockFacade {
    private static final Logger LOGGER = LoggerFactory.getLogger(LockFacade.class);
    private Lock lock;
    private LockMode lockMode;

    public LockFacade(Lock lock, LockMode lockMode) {
        this.lock = lock;
        this.lockMode = lockMode;
    }

    public Lock getLock() {
        return lock;
    }

    public LockMode getLockMode() {
        return lockMode;
    }

    public void refresh(Lock lock, LockMode lockMode) {
        this.lock = lock;
        this.lockMode = lockMode;
    }

    public void unlock() {
        lock.unlock();
        // Logging happens after release, so an exception from unlock skips the log line.
        LOGGER.info("[LockFacade] Released {} lock for {}", lockMode, lock.getLockResourceInfo());
    }

    public void lock() {
        // The resource info is read once, so the before and after log lines name the same
        // resource.
        String info = this.lock.getLockResourceInfo();
        LOGGER.info("[LockFacade] {} Acquiring for {}", lockMode, info);
        this.lock.lock();
        LOGGER.info("[LockFacade] {} Acquired for {}", lockMode, info);
    }

    public boolean waitLock() {
        String info = this.lock.getLockResourceInfo();
        LOGGER.info("[LockFacade] wait({}) {} Acquiring for {}", Lock.DEFAULT_WAIT_TIME,  this.lockMode, info);
        // The logged wait is the interface default; the actual wait is decided by the wrapped
        // Lock's waitLock.
        boolean isLock = this.lock.waitLock();
        if (isLock) {
            LOGGER.info("[LockFacade] wait({}) {} Acquired for {}", Lock.DEFAULT_WAIT_TIME,  this.lockMode, info);
        } else {
            LOGGER.info("[LockFacade] wait({}) {} Failed for {}", Lock.DEFAULT_WAIT_TIME,  this.lockMode, info);
        }
        return isLock;
    }

    public boolean tryLock() {
        String info = this.lock.getLockResourceInfo();
        LOGGER.info("[LockFacade] try {} Acquiring for {}", lockMode, info);
        boolean isLock = this.lock.tryLock();
        if (isLock) {
            LOGGER.info("[LockFacade] try {} Acquired for {}", lockMode, info);
        } else {
            LOGGER.info("[LockFacade] try {} Failed for {}", lockMode, info);
        }
        return isLock;
    }

    public boolean tryLock(long time) {
        String info = this.lock.getLockResourceInfo();
        LOGGER.info("[LockFacade] try({}) {} Acquiring for {}", time, lockMode, info);
        boolean isLock = this.lock.tryLock(time);
        if (isLock) {
            LOGGER.info("[LockFacade] try({}) {} Acquired for {}", time, lockMode, info);
        } else {
            LOGGER.info("[LockFacade] try({}) {} Failed for {}", time, lockMode, info);
        }
        return isLock;
    }

    /**
     * A negative time blocks until the lock is acquired and returns true, zero makes one attempt,
     * and a positive time waits up to that long. For example, lock(-1) calls lock(), lock(0) calls
     * tryLock() and lock(500) calls tryLock(500).
     */
    public boolean lock(long time) {
        boolean result;
        if (time < 0) {
            this.lock();
            result = true;
        } else if (time == 0) {
            result = this.tryLock();
        } else {
            result = this.tryLock(time);
        }

        return result;
    }

    public LockPath getLockPath() {
        // Only valid when the wrapped lock is a RecursiveReentrantLock, since any other Lock makes
        // the cast throw ClassCastException; the result is null for one built from several paths.
        return ((RecursiveReentrantLock) this.lock).getLockPath();
    }
}
