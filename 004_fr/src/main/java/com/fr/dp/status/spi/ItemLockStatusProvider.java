/*
 * Declares a keyed store of lock-status entities, with put, get, a bulk getAll read, unlock, and
 * two hooks for deciding when to clear invalid cached entries.
 */
package com.fr.dp.status.spi;

import com.fr.dp.domain.ItemLockStatusEntity;
import com.fr.dp.domain.ResourceLockKey;

import java.util.Map;

public interface ItemLockStatusProvider {
    void put(ResourceLockKey key, ItemLockStatusEntity value);

    ItemLockStatusEntity get(ResourceLockKey key);

    Map<ResourceLockKey, ItemLockStatusEntity> getAll();

    /**
     * Takes the caller's current value together with the key.
     */
    void unlock(ResourceLockKey key, ItemLockStatusEntity currentValue);

    boolean needClearInvalidCache();

    void updateClearCountIndex();
}
