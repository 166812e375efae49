/*
 * Hands out one ReentrantLock per string key. The lock is created on the first apply and dropped
 * after the matching number of release calls, so idle keys do not pile up. apply only returns the
 * lock; callers lock and unlock it themselves.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ResourceLock {

    private final Map<String, LockInfo> locks = new HashMap<>();

    public synchronized Lock apply(String key) {
        Preconditions.checkNotNull(key);
        LockInfo lockInfo = locks.computeIfAbsent(key, k -> new LockInfo());
        lockInfo.apply();
        return lockInfo.lock;
    }

    public synchronized void release(String key, Lock lock) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(lock);
        LockInfo lockInfo = locks.get(key);
        // The lock passed back must be the one currently mapped to the key, which rejects releases
        // for keys already removed.
        Preconditions.checkArgument(lockInfo != null && lock == lockInfo.lock);
        // Two applies on one key take the count to 1 and then 2; two releases bring it to 1 and
        // then 0. At 0 the entry is removed, and a later apply gets a new lock.
        if (lockInfo.release() == 0) {
            locks.remove(key);
        }
    }

    private class LockInfo {

        private Lock lock = new ReentrantLock();
        private AtomicInteger count = new AtomicInteger(0);

        public void apply() {
            count.incrementAndGet();
        }

        public int release() {
            return count.decrementAndGet();
        }

    }

}
