/*
 * Storage-level operations on lock entries keyed by ResourceLockKey: reading an entry, claiming
 * it, flagging it modified, releasing it normally or by a manager, refreshing its alive time and
 * purging stale entries.
 */
package com.fr.dp.services;

import com.fr.dp.domain.ItemLockStatusEntity;
import com.fr.dp.domain.ResourceLockKey;

import java.util.Optional;

/**
 * 资源的锁定信息处理
 */
public interface ItemLockStorageHandler {

    Optional<ItemLockStatusEntity> getItemLockStatus(ResourceLockKey resourceLockKey);

    boolean lockResource(ResourceLockKey resourceLockKey, ItemLockStatusEntity lockStatusEntity);

    void changeStatusVersion(ResourceLockKey resourceLockKey);

    void unlock(ResourceLockKey resourceLockKey);

    void unlockByManager(ResourceLockKey resourceLockKey);

    void updateAliveTime(ResourceLockKey resourceLockKey);

    void clearInvalidCache(long expirationTime);
}
