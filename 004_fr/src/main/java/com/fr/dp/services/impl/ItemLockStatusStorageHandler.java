/*
 * Stores edit-lock entries through ItemLockStatusProvider and wraps every write to an entry in
 * GlobalLock keyed by the item id, releasing it in a finally block. Claim, modify, release and
 * heartbeat calls each read the entry again under that lock, so their decisions rest on the stored
 * state rather than on a caller's earlier read. Timestamps come from FDLTimeProvider. The
 * stale-entry sweep holds a separate fixed lock key and then takes each candidate's item lock, and
 * all three release paths go through release so holder, previous editor and forced flag change
 * together.
 */
package com.fr.dp.services.impl;

import com.fr.dp.domain.ItemLockStatusEntity;
import com.fr.dp.domain.ResourceLockKey;
import com.fr.dp.log.DPLogger;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.dp.services.ItemLockStorageHandler;
import com.fr.dp.spi.FDLTimeProvider;
import com.fr.dp.status.spi.ItemLockStatusProvider;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.Map;
import java.util.Optional;

@Service
public class ItemLockStatusStorageHandler implements ItemLockStorageHandler {

    @Autowired
    private ItemLockStatusProvider provider;

    @Autowired
    private GlobalLock globalLock;

    @Autowired
    private FDLTimeProvider timeProvider;

    @Override
    public Optional<ItemLockStatusEntity> getItemLockStatus(ResourceLockKey resourceLockKey) {
        // Returns a clone of the provider's entry, and an empty Optional when the key has no
        // entry.
        ItemLockStatusEntity entity = provider.get(resourceLockKey);
        if (entity != null) {
            return Optional.of(entity.clone());
        }
        return Optional.empty();
    }

    @Override
    public boolean lockResource(ResourceLockKey resourceLockKey, ItemLockStatusEntity lockStatusEntity) {
        try {
            // The entry is read again under the item lock because the caller's earlier read may be
            // out of date; the claim succeeds only when there is no entry or the entry is
            // unlocked, otherwise false is returned and nothing is written.
            globalLock.lock(resourceLockKey.getItemId());
            ItemLockStatusEntity query = provider.get(resourceLockKey);
            if (query == null || !query.isLocked()) {
                // The alive time is stamped on the caller's own entity before a clone of it is
                // stored, so the caller's object carries the new timestamp too.
                lockStatusEntity.setNetAliveUpdateTime(timeProvider.getCurrentTimeStamp());
                provider.put(resourceLockKey, lockStatusEntity.clone());
                return true;
            }
            return false;
        } finally {
            globalLock.unlock(resourceLockKey.getItemId());
        }
    }

    @Override
    public void changeStatusVersion(ResourceLockKey resourceLockKey) {
        try {
            globalLock.lock(resourceLockKey.getItemId());
            ItemLockStatusEntity entity = provider.get(resourceLockKey);
            if (entity != null && !entity.isModified()) {    //modified没变更过就更新
                entity.setModified(true);
                provider.put(resourceLockKey, entity);
            }
        } finally {
            globalLock.unlock(resourceLockKey.getItemId());
        }
    }

    @Override
    public void unlock(ResourceLockKey resourceLockKey) {
        try {
            globalLock.lock(resourceLockKey.getItemId());
            // A missing entry is left alone; an existing one is released whatever its locked flag,
            // with no check of who holds it.
            ItemLockStatusEntity query = provider.get(resourceLockKey);
            if (query != null) {
                release(resourceLockKey, query, false);
            }
        } finally {
            globalLock.unlock(resourceLockKey.getItemId());
        }
    }

    @Override
    public void unlockByManager(ResourceLockKey resourceLockKey) {
        try {
            globalLock.lock(resourceLockKey.getItemId());
            ItemLockStatusEntity query = provider.get(resourceLockKey);
            // Same path as unlock, except that release records the unlock as forced.
            if (query != null) {
                release(resourceLockKey, query, true);
            }
        } finally {
            globalLock.unlock(resourceLockKey.getItemId());
        }
    }

    @Override
    public void updateAliveTime(ResourceLockKey resourceLockKey) {
        try {
            globalLock.lock(resourceLockKey.getItemId());
            ItemLockStatusEntity query = provider.get(resourceLockKey);
            // Records the current time as the entry's last heartbeat, the value the stale sweep
            // compares against its cutoff.
            query.setNetAliveUpdateTime(timeProvider.getCurrentTimeStamp());
            provider.put(resourceLockKey, query);
        } finally {
            globalLock.unlock(resourceLockKey.getItemId());
        }
    }

    @Override
    public void clearInvalidCache(long expirationTime) {
        // A fixed key, separate from any item id, lets only one sweep run at a time.
        final String CLEAR_LOCK_KEY = "clearInvalidCache";
        try {
            globalLock.lock(CLEAR_LOCK_KEY);
            // The provider decides whether a sweep is due; when it is not, nothing is scanned and
            // the counter is not advanced.
            if (provider.needClearInvalidCache()) {
                Map<ResourceLockKey, ItemLockStatusEntity> cache = provider.getAll();
                long currentTime = timeProvider.getCurrentTimeStamp();
                // Entries refreshed before this cutoff count as stale; for example currentTime
                // 100000 and expirationTime 30000 give 70000, so an entry last refreshed at 65000
                // is released and one refreshed at 75000 is kept.
                long aliveTime = currentTime - expirationTime;
                for (Map.Entry<ResourceLockKey, ItemLockStatusEntity> entry : cache.entrySet()) {
                    ItemLockStatusEntity entity = entry.getValue();
                    // Only locked entries older than the cutoff are candidates; null values and
                    // unlocked entries are skipped.
                    if (entity != null && entity.isLocked() && entity.getNetAliveUpdateTime() < aliveTime) {
                        DPLogger.getLogger().info("Release edit lock due to network disconnection, {}", entry.getKey().getItemId());
                        // The snapshot can be out of date by now, since a heartbeat or release may
                        // land between getAll and this point, so the entry is checked again under
                        // its own item lock.
                        unlockIfStale(entry.getKey(), aliveTime);
                    }
                }
                // Runs once per completed scan, whether or not any entry was released.
                provider.updateClearCountIndex();
            }
        } finally {
            globalLock.unlock(CLEAR_LOCK_KEY);
        }
    }

    /**
     * Releases the entry only if, read again while holding the item lock, it is still locked and
     * its heartbeat is still older than aliveTime.
     */
    private void unlockIfStale(ResourceLockKey resourceLockKey, long aliveTime) {
        try {
            globalLock.lock(resourceLockKey.getItemId());
            ItemLockStatusEntity query = provider.get(resourceLockKey);
            if (query != null && query.isLocked() && query.getNetAliveUpdateTime() < aliveTime) {
                release(resourceLockKey, query, false);
            }
        } finally {
            globalLock.unlock(resourceLockKey.getItemId());
        }
    }

    /**
     * Stores the entry as released by its holder, who becomes the previous editor. The caller
     * holds the item's global lock.
     */
    private void release(ResourceLockKey resourceLockKey, ItemLockStatusEntity query, boolean forced) {
        query.setLocked(false);
        query.setPreviousEditor(query.getLockedBy());
        query.setLockedBy(null);
        query.setForcedUnlock(forced);
        // Release also resets the alive time, so a released entry carries the moment it was
        // released.
        query.setNetAliveUpdateTime(timeProvider.getCurrentTimeStamp());
        // The released state is written through the provider's unlock rather than put.
        provider.unlock(resourceLockKey, query);
    }
}
