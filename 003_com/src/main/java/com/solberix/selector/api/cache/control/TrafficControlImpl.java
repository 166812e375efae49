/*
 * Serializes work per key. offer finds or creates a ReentrantLock for the key in a shared map,
 * waits for it up to the configured direct SQL query timeout, and returns a handle whose release
 * unlocks it. On release, the lock is removed from the map when no thread holds it. Creation,
 * removal and isEmpty all synchronize on this instance, so a lock is not inserted and removed at
 * the same moment.
 */
package com.solberix.selector.api.cache.control;

import com.solberix.config.SystemConfigManager;
import com.solberix.exception.SqlEngineException;
import com.solberix.selector.exception.EngineInterruptedException;
import com.solberix.selector.exception.EngineTimeoutException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TrafficControlImpl implements TrafficControl {
    private final Map<Object, Lock> lockMap = new ConcurrentHashMap<>();

    public TrafficControlImpl() {
    }

    @Override
    public TrafficControlLock offer(Object any) {
        Lock lock = lockMap.get(any);
        if (null == lock) {
            // Double-checked creation under the instance monitor keeps two threads from installing
            // different locks for one key.
            synchronized (this) {
                lock = lockMap.get(any);
                if (null == lock) {
                    lock = new ReentrantLock();
                    lockMap.put(any, lock);
                }
            }
        }
        try {
            // The timeout is read from system config in seconds on every call; a timeout or an
            // interrupt is wrapped in SqlEngineException, and the thread then holds nothing.
            boolean isLock = lock.tryLock(SystemConfigManager.getSystemConfig().getDirectSqlQueryTimeout(), TimeUnit.SECONDS);
            if (!isLock) {
                throw new SqlEngineException(new EngineTimeoutException());
            }
        } catch (InterruptedException e) {
            throw new SqlEngineException(new EngineInterruptedException());
        }
        if (lockMap.get(any) != lock) {
            // the lock was dropped from the map before this thread took it; use the current one
            lock.unlock();
            // The retry recurses, so each retry waits up to the full timeout again.
            return offer(any);
        }
        Lock innerLock = lock;
        // The handle must be released once by the thread that took the lock, since
        // ReentrantLock.unlock throws IllegalMonitorStateException otherwise. If tryLock succeeds
        // afterward, no thread holds the lock, so it is removed, and only if the key still maps to
        // this same lock; a thread still queued on it sees the map changed at the identity check
        // above and retries.
        return () -> {
            innerLock.unlock();
            synchronized (this) {
                // drop the lock once nobody holds it any more
                if (innerLock.tryLock()) {
                    lockMap.remove(any, innerLock);
                    innerLock.unlock();
                }
            }
        };
    }

    @Override
    public boolean isEmpty() {
        // Synchronized to line up with the creation and removal blocks.
        synchronized (this) {
            return lockMap.isEmpty();
        }
    }


}
