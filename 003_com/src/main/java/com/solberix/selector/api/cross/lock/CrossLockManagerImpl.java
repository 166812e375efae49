/*
 * Hands out per-table locks keyed by table id, created through the injected CrossLockCreator. A
 * HashMap of holders is guarded by one manager lock; each holder counts the callers that hold or
 * wait for its table lock, and the returned CrossLock releases the table lock and drops the holder
 * once that count reaches zero.
 */
package com.solberix.selector.api.cross.lock;

import com.solberix.api.sql.temporary.CrossLockManager;
import com.solberix.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;

public class CrossLockManagerImpl implements CrossLockManager {

    private static final String LOCK_KEY = "CrossLockManager";
    private static final String LOCK_PREFIXED_KEY = "CLM_PREFIXED";

    /**
     * Read and written only while thisLock is held, since HashMap has no locking of its own.
     */
    private final Map<String, LockHolder> LOCK_MAP = new HashMap<>();

    private final CrossLockCreator lockCreator;

    public CrossLockManagerImpl(CrossLockCreator lockCreator) {
        this.lockCreator = lockCreator;
        init(lockCreator);
    }

    private void init(CrossLockCreator lockCreator) {
        // The manager lock must exist before any lock call, so it is built in the constructor from
        // the fixed key.
        this.thisLock = lockCreator.create(LOCK_KEY);
    }

    private Lock thisLock;

    @Override
    public CrossLockManager.CrossLock lock(String tableId) {
        // Registration happens under the manager lock, but the table lock is taken only after
        // releasing it, so a caller blocked on one table does not stop others from registering or
        // releasing.
        thisLock.lock();
        LockHolder holder;
        try {
            holder = LOCK_MAP.get(tableId);
            if (holder == null) {
                holder = new LockHolder(tableId);
                LOCK_MAP.put(tableId, holder);
            }
            // Counts this caller before it blocks. Example: A holds table t (count 1); B arrives
            // (count 2) and waits; A's release drops the count to 1, keeps the entry and unlocks;
            // B proceeds, and its release reaches 0 and removes the entry.
            long waitCount = holder.getWaitCount() + 1;
            holder.setWaitCount(waitCount);
        } finally {
            thisLock.unlock();
        }
        holder.getLock().lock();
        LockHolder finalHolder = holder;
        return () -> {
            thisLock.lock();
            try {
                long releaseWaitCount = finalHolder.getWaitCount() - 1;
                // Clamped so the count never goes below zero.
                releaseWaitCount = releaseWaitCount < 0 ? 0 : releaseWaitCount;
                finalHolder.setWaitCount(releaseWaitCount);
                if (releaseWaitCount <= 0) {
                    LOCK_MAP.remove(tableId);
                }
            } finally {
                thisLock.unlock();
            }
            finalHolder.getLock().unlock();
        };
    }

    /**
     * Inner class so it can reach the outer lockCreator; each table lock is named from the prefix,
     * an underscore and the table id.
     */
    class LockHolder {
        private final Lock lock;
        private long waitCount = 0;

        public LockHolder(String tableId) {
            this.lock = lockCreator.create(StringUtils.join(LOCK_PREFIXED_KEY, "_", tableId));
        }

        Lock getLock() {
            return lock;
        }

        long getWaitCount() {
            return waitCount;
        }

        void setWaitCount(long waitCount) {
            this.waitCount = waitCount;
        }
    }

}
