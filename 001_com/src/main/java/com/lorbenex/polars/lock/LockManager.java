/*
 * Tracks the read and write locks that one owner holds on XPath resources, obtained from
 * LockCenter's process-wide LockResource. The try methods reuse a cached lock for the resource or
 * request a new one, and they cache it only when its first tryLock succeeds. Release removes the
 * entry and unlocks it, and close unlocks everything still cached.
 */
package com.lorbenex.polars.lock;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.lock.common.model.LockPath;

import java.io.Closeable;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LockManager implements Closeable {
    /**
     * Write and read locks are cached in separate maps, so the same resource can appear in both.
     */
    private final Map<XPath, com.lorbenex.polars.lock.Lock> writeLockMap;
    private final Map<XPath, com.lorbenex.polars.lock.Lock> readLockMap;
    private final ReadWriteLock rwLocker;

    private final LockResource lockResource;

    public LockManager() {
        this.writeLockMap = new HashMap();
        this.readLockMap = new HashMap();
        this.rwLocker = new ReentrantReadWriteLock();

        // Captured once at construction, and every lock this manager requests comes from it.
        this.lockResource = LockCenter.INSTANCE.getLockResource();
    }

    public int size() {
        // Counts held write locks only; read locks are not included.
        return this.writeLockMap.size();
    }

    public boolean tryReadLock(XPath resource) {
        com.lorbenex.polars.lock.Lock lock = this.readLockMap.get(resource);
        if (lock != null) {
            // A cached lock is tried again on the same object instead of requesting a new one.
            return lock.tryLock();
        }

        lock = lockResource.applyReadLock(LockPath.create(resource));
        // A lock that fails its first attempt is not cached, so the next call for this resource
        // requests a fresh one.
        if (lock.tryLock()) {
            this.readLockMap.put(resource, lock);
            return true;
        }
        return false;
    }

    public void releaseWriteLock(Path resource) {
        // Resources with no entry are ignored. The entry is removed before unlock, so it is gone
        // even if unlock throws.
        if (writeLockMap.containsKey(resource)) {
            com.lorbenex.polars.lock.Lock  lock = writeLockMap.remove(resource);
            lock.unlock();
        }
    }

    public void releaseReadLock(Path resource) {
        if (readLockMap.containsKey(resource)) {
            com.lorbenex.polars.lock.Lock  lock = readLockMap.remove(resource);
            lock.unlock();
        }
    }

    public boolean tryWriteLock(XPath resource) {
        com.lorbenex.polars.lock.Lock lock = writeLockMap.get(resource);
        if (lock != null) {
            return lock.tryLock();
        }

        lock = lockResource.applyWriteLock(LockPath.create(resource));
        if (lock.tryLock()) {
            writeLockMap.put(resource, lock);
            return true;
        }
        return false;
    }

    @Override
    public void close() {
        // Every lock is attempted even after a failure. The first failure becomes the cause, later
        // failures are added as suppressed, and one exception is thrown at the end.
        IllegalStateException exception = null;

        for (com.lorbenex.polars.lock.Lock lock : writeLockMap.values()) {
            try {
                lock.unlock();
            } catch (Exception e) {
                if (exception == null) {
                    exception = new IllegalStateException(e);
                } else {
                    exception.addSuppressed(e);
                }
            }
        }
        for (com.lorbenex.polars.lock.Lock lock : readLockMap.values()) {
            try {
                lock.unlock();
            } catch (Exception e) {
                if (exception == null) {
                    exception = new IllegalStateException(e);
                } else {
                    exception.addSuppressed(e);
                }
            }
        }

        if (exception != null) {
            throw exception;
        }
    }
}
