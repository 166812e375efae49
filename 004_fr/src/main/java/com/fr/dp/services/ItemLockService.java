/*
 * Contract for per-resource edit locks addressed by the request's resource lock key: callers
 * acquire or query a lock, release it as holder or as manager, mark the locked content as changed,
 * refresh the lock's alive time and purge entries whose alive time has lapsed.
 */
package com.fr.dp.services;

import com.fr.dp.domain.ItemLockStatusEntity;
import com.fr.dp.domain.ItemLockStatusRequestEntity;

public interface ItemLockService {

    ItemLockStatusEntity getAndTryLock(ItemLockStatusRequestEntity requestBean);

    ItemLockStatusEntity getLockStatus(ItemLockStatusRequestEntity requestBean);

    boolean unlock(ItemLockStatusRequestEntity requestBean);

    void unlockWithoutCheck(ItemLockStatusRequestEntity requestBean);

    /**
     * 管理员强制解锁
     * @param requestBean 请求
     * @return 是否解锁
     */
    boolean unlockByManager(ItemLockStatusRequestEntity requestBean);

    ItemLockStatusEntity unlockAndEditorByManager(ItemLockStatusRequestEntity requestBean);

    boolean saveChangedVersion(ItemLockStatusRequestEntity requestBean);

    /**
     * 如果被锁的资源所属客戶端ID和传入的ID一致，返回未锁定的副本，否则原样返回
     *
     * @param entity 锁定状态
     * @param clientId 客户端ID
     * @return 校验后的锁定状态
     */
    ItemLockStatusEntity validateData(ItemLockStatusEntity entity, String clientId);

    /**
     * Refreshes the heartbeat that keeps a held lock from being cleared as stale.
     */
    void updateAliveTime(ItemLockStatusRequestEntity requestBean);

    void clearInvalidCache(long expirationTime);
}
