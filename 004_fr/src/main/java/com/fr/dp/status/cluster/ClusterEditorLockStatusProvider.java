/*
 * Keeps editor lock status for resources in a cache shared across cluster nodes and tells the
 * nodes when a lock is released. The bean loads only under ClusterLoadCondition, after the
 * cacheServiceManager bean. Its constructor opens the lock cache, a counter cache, a distributed
 * lock, and a producer and consumer on one message topic. unlock writes the new status and
 * publishes the key, and each consumer hands the keys it receives to the injected listener. A
 * per-node version, compared against the shared counter, decides whether an invalid-cache clear is
 * still due.
 */
package com.fr.dp.status.cluster;

import com.fr.collections.api.FineLock;
import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.service.FDLCacheServiceManager;
import com.fr.dp.domain.ItemLockStatusEntity;
import com.fr.dp.domain.ResourceLockKey;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.status.spi.ItemLockStatusListener;
import com.fr.dp.status.spi.ItemLockStatusProvider;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.mq.MessageQueueHubManager;
import com.fr.mq.api.FineConsumer;
import com.fr.mq.api.FineMessage;
import com.fr.mq.api.FineProducer;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.context.annotation.DependsOn;
import com.fr.third.springframework.stereotype.Repository;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

@Repository
@Conditional(ClusterLoadCondition.class)
@DependsOn("cacheServiceManager")
public class ClusterEditorLockStatusProvider implements ItemLockStatusProvider {
    private static final String EDITOR_LOCK_CHANNEL = "FDL_EDITOR_LOCK_CHANNEL";
    private static final String CLEAR_ITEM_LOCK_INVALID_CACHE_COUNTS_KEY = "CLEAR_ITEM_LOCK_INVALID_CACHE_COUNTS";

    private final FDLCache<ResourceLockKey, ItemLockStatusEntity> fdlEditorLockCache;
    /**
     * Shared count of invalid-cache clears, held under a single key.
     */
    private final FDLCache<String, Long> clearInvalidCacheTimesRecord;
    private final FineProducer producer;
    /**
     * This node's last seen count, compared against the shared one.
     */
    private final AtomicLong clearInvalidCacheCountsVersions = new AtomicLong(0L);
    private final FineLock lock;

    @Autowired
    private ItemLockStatusListener listener;

    public ClusterEditorLockStatusProvider(){
        String EDITOR_LOCK_CACHE_NAMESPACE="FDL_EDITOR_LOCK_CACHE";
        this.lock = DPLockService.SERVICE.getLock(EDITOR_LOCK_CACHE_NAMESPACE);
        this.fdlEditorLockCache = FDLCacheServiceManager.getInstance().getCacheService().getCache(EDITOR_LOCK_CACHE_NAMESPACE,new TypeReference<ItemLockStatusEntity>(){},new TypeReference<ResourceLockKey>(){});
        this.clearInvalidCacheTimesRecord = FDLCacheServiceManager.getInstance().getCacheService().getCache(CLEAR_ITEM_LOCK_INVALID_CACHE_COUNTS_KEY,new TypeReference<Long>(){});
        // Each construction of this bean resets the shared counter to 0.
        clearInvalidCacheTimesRecord.set(CLEAR_ITEM_LOCK_INVALID_CACHE_COUNTS_KEY,0L);
        this.producer = MessageQueueHubManager.applyForTopicService(EDITOR_LOCK_CHANNEL).createTopicProducer();
        FineConsumer consumer = MessageQueueHubManager.applyForTopicService(EDITOR_LOCK_CHANNEL).createTopicConsumer();
        // Each received message carries a released resource key, which is passed to the listener.
        consumer.setListener(fineMessage -> {
            ResourceLockKey key = (ResourceLockKey) fineMessage.getData();
            listener.onStatusChange(key);
        });
    }

    @Override
    public boolean needClearInvalidCache() {
        // The distributed lock keeps this read-compare-update of the two counters from
        // interleaving with updateClearCountIndex.
        lock.lock();
        try {
            long currentCount = clearInvalidCacheCountsVersions.get();
            long totalCount = clearInvalidCacheTimesRecord.get(CLEAR_ITEM_LOCK_INVALID_CACHE_COUNTS_KEY);
            // Example: local 2 and shared 3 give false and raise local to 3, and the next call
            // sees 3 >= 3 and returns true. Local at or above shared returns true and changes
            // nothing.
            if (currentCount >= totalCount) {
                return true;
            }
            clearInvalidCacheCountsVersions.set(totalCount);
            return false;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void updateClearCountIndex() {
        lock.lock();
        try {
            clearInvalidCacheCountsVersions.incrementAndGet();
            // The shared value becomes this node's count plus one. For example, local 3 becomes 4
            // and 4 is stored, whatever the shared value held before.
            clearInvalidCacheTimesRecord.set(CLEAR_ITEM_LOCK_INVALID_CACHE_COUNTS_KEY, clearInvalidCacheCountsVersions.get());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void put(ResourceLockKey key,ItemLockStatusEntity value) {
        fdlEditorLockCache.set(key,value);
    }

    @Override
    public ItemLockStatusEntity get(ResourceLockKey key) {
        return fdlEditorLockCache.get(key);
    }

    @Override
    public Map<ResourceLockKey, ItemLockStatusEntity> getAll() {
        return fdlEditorLockCache.getAll();
    }

    @Override
    public void unlock(ResourceLockKey key,ItemLockStatusEntity value) {
        fdlEditorLockCache.set(key,value);
        // Publishing after the cache write means the status is already stored when the nodes are
        // notified.
        producer.publish(new ResourceLockKeyFineMessage(key));
    }

    /**
     * Topic payload wrapping a lock key; it reports no id and gives the sender's client id from
     * MessageQueueHubManager.
     */
    static class ResourceLockKeyFineMessage implements FineMessage<ResourceLockKey> {
        private final ResourceLockKey key;

        public ResourceLockKeyFineMessage(ResourceLockKey key) {
            this.key = key;
        }

        public String getId() {
            return null;
        }

        @Override
        public ResourceLockKey getData() {
            return key;
        }

        public String getClientId() {
            return MessageQueueHubManager.getClientId();
        }
    }
}
