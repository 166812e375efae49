/*
 * On a lock status change, copies the resource id and type from the key into a request bean and
 * marks the dp_dev_resource_lock WebSocket push topic as changed with it.
 */
package com.fr.dp.status.listener;

import com.fr.dp.domain.ResourceLockKey;
import com.fr.dp.domain.ResourceLockRequestBean;
import com.fr.dp.status.spi.ItemLockStatusListener;
import com.fr.dp.websocket.push.WSPushManager;
import com.fr.third.springframework.stereotype.Repository;

@Repository
public class EditorLockStatusListener implements ItemLockStatusListener {
    @Override
    public void onStatusChange(ResourceLockKey key) {
        ResourceLockRequestBean requestBean = new ResourceLockRequestBean();
        requestBean.setResourceId(key.getResourceId());
        requestBean.setResourceType(key.getResourceType());
        WSPushManager.INSTANCE.markChange("dp_dev_resource_lock", requestBean);
    }
}
