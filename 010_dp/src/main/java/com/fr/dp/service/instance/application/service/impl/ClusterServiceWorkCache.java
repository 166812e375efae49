/*
 * Wraps a local StandaloneServiceWorkCache with a cluster-shared set of API IDs and a
 * publish/subscribe topic, so a node drops its local task copy when another node invalidates it.
 * get treats an ID absent from the shared set as stale. invalidate clears the local entry, removes
 * the ID from the shared set and publishes an offline event, which subscribers apply to their own
 * proxy through StateEventVisitor. The proxy exists only after initProxy runs, so both methods
 * depend on it.
 */
package com.fr.dp.service.instance.application.service.impl;

import com.fr.dp.cache.domain.entities.FDLSetCache;
import com.fr.dp.cache.domain.valueobject.FDLCacheNotifyEvent;
import com.fr.dp.cache.infrastructure.notification.impl.DPCacheSubscriberImpl;
import com.fr.dp.cache.infrastructure.notification.visit.DefaultFDLCacheEventVisitor;
import com.fr.dp.cache.service.FDLCacheServiceManager;
import com.fr.dp.service.instance.application.service.ServiceWorkCache;
import com.fr.dp.service.instance.domain.entity.DataServiceTask;
import com.fr.dp.service.instance.domain.valueobject.ApiStateChangeEvent;
import com.fr.dp.service.instance.domain.valueobject.StateOfflineEvent;
import com.fr.dp.service.work.domain.repository.DataServiceWorkRepository;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.mq.impl.DefaultMessage;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.context.annotation.DependsOn;
import com.fr.third.springframework.context.annotation.Lazy;
import com.fr.third.springframework.stereotype.Service;

import javax.annotation.PostConstruct;

/**
 * 集群环境下的任务缓存，通过共享状态集合与消息通知同步各节点的缓存失效
 */
@Service
@Conditional(ClusterLoadCondition.class)
@Lazy
@DependsOn("cacheServiceManager")
public class ClusterServiceWorkCache implements ServiceWorkCache {
    @Autowired
    private DataServiceWorkRepository workRepository;
    /**
     * The same topic name is used for enablePublish and subscribe, so both must keep matching.
     */
    private final static String STATE_TOPIC_NAME = "_fdl_service_api_state_";
    /**
     * The set is looked up by name, which is how every node reaches the same shared state.
     */
    private final FDLSetCache<String> stateCache = FDLCacheServiceManager.getInstance()
            .getCacheService().getSetCache("FDL_SERVICE_API_CACHE_STATE", new TypeReference<String>() {
            });
    private ServiceWorkCache proxy;

    /**
     * Publishing is enabled at construction, before initProxy subscribes.
     */
    public ClusterServiceWorkCache() {
        this.stateCache.enablePublish(STATE_TOPIC_NAME);
    }

    @Override
    public DataServiceTask get(String id) {
        // An ID missing from the shared set has been invalidated somewhere, or never loaded.
        // Clearing the local entry first keeps an older copy from being served.
        if (!stateCache.contains(id)) {
            proxy.invalidate(id);
        }
        // Re-adding the ID lets later calls skip the clear until the next invalidate removes it
        // again.
        stateCache.add(id);
        return proxy.get(id);
    }

    @Override
    public void invalidate(String id) {
        // The local entry is cleared first, then the shared marker is removed, then other nodes
        // are notified.
        proxy.invalidate(id);
        stateCache.delMany(id);
        stateCache.publish(new DefaultMessage(new FDLCacheNotifyEvent<>(new StateOfflineEvent(id))));
    }

    @PostConstruct
    public void initProxy() {
        this.proxy = new StandaloneServiceWorkCache(workRepository);
        stateCache.subscribe(new DPCacheSubscriberImpl(new StateEventVisitor(proxy)), STATE_TOPIC_NAME);
    }

    /**
     * Connects topic messages to the local cache: each incoming ApiStateChangeEvent applies itself
     * to the wrapped proxy.
     */
    private static class StateEventVisitor extends DefaultFDLCacheEventVisitor<String, ApiStateChangeEvent> {
        private final ServiceWorkCache workCache;

        StateEventVisitor(ServiceWorkCache workCache) {
            this.workCache = workCache;
        }

        @Override
        public void visit(FDLCacheNotifyEvent<ApiStateChangeEvent> event) {
            event.getValue().apply(workCache);
        }
    }
}
