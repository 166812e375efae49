/*
 * Websocket push handler that serves resource lock status to subscribed clients. It builds on a
 * base handler whose cache maps each lock request to its connected clients and whose changeMark
 * records first-seen times. Status is read from ItemLockService on each fetch, cache overflow and
 * heartbeat. The periodic heartbeat refreshes the alive time of the client holding each lock while
 * its socket is open. Every third heartbeat asks the service to purge entries older than three
 * minutes.
 */
package com.fr.dp.websocket;

import com.fr.dp.domain.ItemLockStatusEntity;
import com.fr.dp.domain.ItemLockStatusRequestEntity;
import com.fr.dp.domain.ResourceLockRequestBean;
import com.fr.dp.services.ItemLockService;
import com.fr.dp.utils.ResourceLockBeanConvertUtils;
import com.fr.dp.websocket.listener.SocketIOClientWrapper;
import com.fr.dp.websocket.push.AbstractWSPushDataHandler;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;
import java.util.Set;

/**
 * @Description 资源锁定状态 ws 推送处理器
 */
@Component
public class ResourceLockWSHandler extends AbstractWSPushDataHandler<ItemLockStatusEntity, ResourceLockRequestBean> {

    private static final String PUSH_ID = "dp_dev_resource_lock";
    private static final int MAX_CACHE = 1000;
    private static final int NET_CHECK_COUNT = 3;
    /**
     * Three minutes in milliseconds: 3 * 60 * 1000 = 180000.
     */
    private static final int EXPIRATION_TIME = 3 * 60 * 1000;

    /**
     * Counts heartbeat runs from 0 to 2, and is reset when it reaches NET_CHECK_COUNT; only
     * heartbeatCheck changes it.
     */
    private int countIndex = 0;

    @Autowired
    private ItemLockService resourceLockService;

    @Override
    public int getMAX_CACHE() {
        return MAX_CACHE;
    }

    @Override
    public String getId() {
        return PUSH_ID;
    }

    @Override
    protected void markInitData(ResourceLockRequestBean requestBean) {
        // Keeps the first timestamp for a request, so later subscriptions to the same resource do
        // not overwrite it.
        if (!changeMark.containsKey(requestBean)) {
            changeMark.put(requestBean, System.currentTimeMillis());
        }
    }

    @Override
    protected void translation() {
        Set<ResourceLockRequestBean> resourceLockRequestBeans = cache.keySet();
        // Drops requests with no remaining clients from both maps, so heartbeatCheck no longer
        // queries their lock status.
        for (ResourceLockRequestBean resourceLockRequestBean : resourceLockRequestBeans) {
            if (cache.get(resourceLockRequestBean).isEmpty()) {
                changeMark.remove(resourceLockRequestBean);
                cache.remove(resourceLockRequestBean);
            }
        }
    }

    @Override
    protected ItemLockStatusEntity cacheFull(ResourceLockRequestBean requestBean) {
        // Looks up the status without a client id, then returns it in its ofCacheFull form, used
        // when the cache limit is reached.
        ItemLockStatusRequestEntity requestEntity = ResourceLockBeanConvertUtils.convert(requestBean, null);
        ItemLockStatusEntity status = resourceLockService.getLockStatus(requestEntity);
        return status.ofCacheFull();
    }

    @Override
    protected Pair<Boolean, ItemLockStatusEntity> getData(ResourceLockRequestBean requestBean, boolean isInitialized, String clientId) {
        ItemLockStatusRequestEntity requestEntity = ResourceLockBeanConvertUtils.convert(requestBean, clientId);
        ItemLockStatusEntity status = resourceLockService.getLockStatus(requestEntity);

        // For an initial load, the modified flag is cleared before the status is returned; the
        // first element of the pair is always true here.
        if (isInitialized) {
            status.setModified(false);
        }

        return Pair.of(true, status);
    }

    @Override
    public ItemLockStatusEntity validateData(ItemLockStatusEntity data, String clientId) {
        return resourceLockService.validateData(data, clientId);
    }

    /**
     * 每次定时器执行时，同时更新全部资源的网络状态
     */
    @Override
    public void heartbeatCheck() {
        for (Map.Entry<ResourceLockRequestBean, Set<SocketIOClientWrapper>> entry : cache.entrySet()) {
            ItemLockStatusRequestEntity requestBean = ResourceLockBeanConvertUtils.convert(entry.getKey(), null);
            ItemLockStatusEntity status = resourceLockService.getLockStatus(requestBean);

            // Resources with no subscribers, or with no active lock, need no alive-time refresh.
            if (CollectionUtils.isEmpty(entry.getValue()) || !status.isLocked()) {
                continue;
            }

            // 获取资源被锁定的客户端标识
            // 若仍处于网络连接状态，需要针对该资源更新在线时间
            String clientId = status.getClientId();
            for (SocketIOClientWrapper client : entry.getValue()) {
                // Only the lock holder's own open connection refreshes the lock; other viewers of
                // the same resource are ignored, and the loop stops at the first match.
                if (StringUtils.equals(clientId, client.getClientId()) && client.isChannelOpen()) {
                    requestBean.setClientId(clientId);
                    resourceLockService.updateAliveTime(requestBean);
                    break;
                }
            }
        }

        // 每执行 3 次检测一次缓存中不在线的用户，超过 3 分钟就自动删除
        countIndex++;
        // Calls 1 and 2 only increment the counter; call 3 resets it and purges entries using the
        // 180000 ms limit.
        if (countIndex >= NET_CHECK_COUNT) {
            countIndex = 0;
            resourceLockService.clearInvalidCache(EXPIRATION_TIME);
        }
    }
}
