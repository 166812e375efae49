/*
 * Static helpers that map lock requests from the controller or websocket layer onto lock request
 * entities, and reset a status to freshly locked.
 */
package com.fr.dp.utils;

import com.fr.dp.controller.bean.LockStatusRequestDTO;
import com.fr.dp.domain.ItemLockStatusEntity;
import com.fr.dp.domain.ItemLockStatusRequestEntity;
import com.fr.dp.domain.ResourceLockRequestBean;

/**
 * @Description 资源加解锁 bean 对象转换工具
 */
public class ResourceLockBeanConvertUtils {
    public static ItemLockStatusRequestEntity convert(LockStatusRequestDTO requestBean, String username) {
        return new ItemLockStatusRequestEntity(requestBean.getClientId(), requestBean.getResourceId(), requestBean.getResourceType(), username);
    }

    /**
     * The websocket bean carries the username, so the client id must come from the caller; passing
     * null passes null through to the entity.
     */
    public static ItemLockStatusRequestEntity convert(ResourceLockRequestBean requestBean, String clientId) {
        return new ItemLockStatusRequestEntity(clientId, requestBean.getResourceId(), requestBean.getResourceType(), requestBean.getUsername());
    }

    /**
     * Marks the status as locked by this user and client with no unsaved changes, overwriting any
     * previous holder.
     */
    public static void reLockStatus(ItemLockStatusEntity status, String username, String clientId, boolean isAdmin) {
        status.setLockedBy(username);
        status.setLocked(true);
        status.setModified(false);
        status.setClientId(clientId);

        // 管理员不重置强制解锁的状态
        if (!isAdmin) {
            status.setForcedUnlock(false);
        }
    }
}
