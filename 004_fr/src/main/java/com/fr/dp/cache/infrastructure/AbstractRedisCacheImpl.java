/*
 * Shared base for caches kept in Redis through the pooled FineStore. It holds the key and value
 * type references that decide how keys and values are encoded, the expiry and size settings from
 * the builder, and the message-queue wiring for change events. Each subscriber gets its own topic
 * consumer, whose removal handle is tracked in subscribers, while publishing goes through one
 * producer per enabled topic. A closed flag guards close and subscribe, and close runs once: it
 * shuts producers, removes every subscriber, deletes the key named after the cache and then
 * notifies lifecycle listeners. Without an explicit topic, subscribe and enablePublish both use
 * the default topic derived from the cache name.
 */
package com.fr.dp.cache.infrastructure;

import com.fr.dp.cache.domain.entities.FDLCacheStats;
import com.fr.dp.cache.domain.valueobject.FDLCacheEvent;
import com.fr.dp.cache.exception.FDLCacheErrorCode;
import com.fr.dp.cache.infrastructure.builder.FDLCacheBuilder;
import com.fr.dp.cache.infrastructure.notification.DPCacheSubscriber;
import com.fr.dp.cache.infrastructure.notification.SubscriberRemovalHandle;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.JsonUtil;
import com.fr.mq.MessageQueueHubManager;
import com.fr.mq.api.FineConsumer;
import com.fr.mq.api.FineMessage;
import com.fr.mq.api.FineProducer;
import com.fr.store.impl.accessor.FineStorePool;
import com.fr.store.impl.accessor.api.FineStore;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.redis.clients.jedis.util.SafeEncoder;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.nustaq.serialization.FSTConfiguration;

public abstract class AbstractRedisCacheImpl<K, V> extends AbstractCacheImpl {

    /**
     * the FST serialization configuration.
     */
    private static final FSTConfiguration FST_CONFIGURATION = FSTConfiguration.createDefaultConfiguration();

    /**
     * Synchronized list of the handles returned by subscribe; each handle removes itself from here
     * when called, and subscribers() hands out this same list rather than a copy.
     */
    protected final List<SubscriberRemovalHandle> subscribers;

    protected final AtomicBoolean closed;

    /**
     * Statistics for this cache; stats() returns this object instead of the one held by the base
     * class.
     */
    protected final FDLCacheStats cacheStats;

    /**
     * Copied from the builder's expire-after-access setting.
     */
    protected final int expireSeconds;

    /**
     * Key type reference; when its type name is that of String, keys are encoded as UTF-8 text,
     * otherwise as JSON (see serializeKey).
     */
    protected final TypeReference<K> kClass;

    protected final TypeReference<V> vClass;

    protected final long maximumSize;

    /**
     * One flag for all topics: enabling any topic turns publishing on for every topic that has a
     * producer.
     */
    private final AtomicBoolean enablePublish = new AtomicBoolean(false);

    /**
     * Maps a topic name to its producer; enablePublish creates at most one producer per topic, and
     * close closes producers without removing them from the map.
     */
    private final Map<String, FineProducer> producerMap = new ConcurrentHashMap<>();


    public AbstractRedisCacheImpl(FDLCacheBuilder builder) {
        super(builder.getName());
        this.subscribers = Collections.synchronizedList(new ArrayList<>());
        this.cacheStats = new FDLCacheStats();
        this.closed = new AtomicBoolean(false);
        this.expireSeconds = builder.getExpireAfterAccessSeconds();
        this.maximumSize = builder.getMaximumSize();
        this.kClass = builder.getKeyTypeReference();
        this.vClass = builder.getValueTypeReference();
    }

    @Override
    public synchronized void cleanUp() {
        clearAllData();
    }

    protected void clearAllData() {
        // The store taken from the pool is closed in finally on every path, including when del
        // throws; a failure is rethrown as DELETE_VALUE_ERROR.
        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // Deletes the single key named by the cache name; getRedisKey rejects a null name.
            fineStore.del(getRedisKey(getName()));
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.DELETE_VALUE_ERROR, e);
        } finally {
            fineStore.close();
        }
    }


    @Override
    public FDLCacheStats stats() {
        return cacheStats;
    }


    @Override
    public synchronized SubscriberRemovalHandle subscribe(DPCacheSubscriber subscriber) {
        return this.subscribe(subscriber, getDefaultTopicName());
    }

    @Override
    public synchronized SubscriberRemovalHandle subscribe(DPCacheSubscriber subscriber, String topic) {
        // Subscribing after close is rejected with INVALID_STATE_ERROR, so no new consumer can be
        // created once close has removed the existing ones.
        if (this.closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }
        FineConsumer consumer = MessageQueueHubManager.applyForTopicService(topic).createTopicConsumer();
        consumer.setListener(fineMessage -> {
            // This method is the callback method.
            FDLCacheEvent<K, V> cacheEvent = (FDLCacheEvent<K, V>) fineMessage.getData();
            // The message payload is cast to a cache event without a check. An exception thrown by
            // the subscriber is logged here, so it does not propagate into the consumer.
            try {
                subscriber.onEvent(cacheEvent);
            } catch (Exception e) {
                DPLogger.getLogger().error(e.getMessage(), e);
            }
        });
        // The handle closes the consumer, logging any failure, and then drops itself from
        // subscribers.
        SubscriberRemovalHandle removalHandle = new SubscriberRemovalHandle() {
            @Override
            public void remove() {
                try {
                    consumer.close();
                } catch (Exception e) {
                    DPLogger.getLogger().error("FineConsumer close error.", e);
                }
                subscribers.remove(this);
            }
        };
        subscribers.add(removalHandle);
        return removalHandle;
    }


    @Override
    public List<SubscriberRemovalHandle> subscribers() {
        return subscribers;
    }


    @Override
    public synchronized void enablePublish() {
        this.enablePublish(getDefaultTopicName());
    }


    @Override
    public synchronized void enablePublish(String topic) {
        // A producer is created only when the topic has none, so repeated calls for one topic
        // reuse the same producer.
        if (!producerMap.containsKey(topic) || producerMap.get(topic) == null) {
            producerMap.put(topic, MessageQueueHubManager.applyForTopicService(topic).createTopicProducer());
        }
        this.enablePublish.set(true);
    }

    @Override
    public void disablePublish() {
        // Producers stay open; publish drops messages until publishing is enabled again.
        this.enablePublish.set(false);
    }

    @Override
    public boolean isEnablePublish() {
        return this.enablePublish.get();
    }

    private void closeAllProducer() {
        producerMap.values().forEach(producer -> {
            try {
                producer.close();
            } catch (Exception e) {
                DPLogger.getLogger().error("FineProducer close error.", e);
            }
        });
    }

    @Override
    public synchronized void close() {
        // step 0: check it has been closed.
        if (this.closed.get()) {
            // Later calls return at once, so the shutdown steps and the listener notification
            // happen only once.
            return;
        }

        // step 1: mark this cache as disable, it cannot be used.
        this.closed.set(true);

        // step 2: close the producer and consumers.
        try {
            closeAllProducer();
            // The loop walks a copy because each remove() deletes its own handle from subscribers,
            // which would otherwise change the list while it is being walked.
            Iterator<SubscriberRemovalHandle> iterator = new ArrayList<>(subscribers).iterator();
            while (iterator.hasNext()) {
                iterator.next().remove();
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, so data clearing and listener notification still
            // run.
            DPLogger.getLogger().error(e.getMessage(), e);
        }

        // step 3: clear all the data by the redis command.
        try {
            clearAllData();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }

        // Lifecycle listeners run last, after producers, consumers and data are gone.
        super.close();
    }

    protected String getRedisKey(String key) {
        if (key == null) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_KEY_ERROR, "Key should not be null.");
        }
        return key;
    }

    protected byte[] getRedisKeyBytes(String key) {
        return getRedisKey(key).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * get the default topic will be used by producer and consumer to publish and consume messages.
     */
    protected String getDefaultTopicName() {
        // For a cache named orders this gives FDL_CACHE_TOPIC_orders; subscribe and enablePublish
        // without a topic both use it, so they meet on the same topic.
        return "FDL_CACHE_TOPIC_" + getName();
    }

    /**
     * publish message
     */
    @Override
    public void publish(@NotNull FineMessage<? extends Serializable> message) {
        // publish to every registered topic.
        producerMap.keySet().forEach(key -> this.publish(message, key));
    }

    /**
     * A message goes out only while publishing is enabled and a producer exists for the topic;
     * otherwise it is dropped without error. The one-argument publish sends to every topic in
     * producerMap through this method.
     */
    @Override
    public void publish(@NotNull FineMessage<? extends Serializable> message, String topic) {
        // only publish when publishing is enabled.
        if (this.isEnablePublish()) {
            FineProducer producer = producerMap.get(topic);
            if (producer == null) {
                return;
            }
            producer.publish(message);
        }
    }


    /**
     * serialize value
     */
    public byte[] serializeValue(V obj) {
        // A null value serializes to null rather than failing, unlike a null key, which
        // serializeKey rejects.
        if (obj == null) {
            return null;
        }
        // Strings are matched by type name, so only a reference to exactly String uses
        // SafeEncoder's UTF-8 bytes; any other type, or a null reference, goes through JSON.
        if (vClass != null && vClass.getType().getTypeName().equals(String.class.getTypeName())) {
            return SafeEncoder.encode((String) obj);
        } else {
            return JsonUtil.toByteArray(obj);
        }
    }


    /**
     * serialize key
     */
    public byte[] serializeKey(K obj) {
        if (obj == null) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_KEY_ERROR, "Key should not be null!");
        }
        if (kClass != null && kClass.getType().getTypeName().equals(String.class.getTypeName())) {
            return SafeEncoder.encode((String) obj);
        } else {
            return JsonUtil.toByteArray(obj);
        }
    }

    /**
     * Reverses serializeValue: null bytes give null, String values are decoded as UTF-8, and
     * anything else is parsed as JSON into vClass.
     */
    public V deserializeValue(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }
        if (vClass != null && vClass.getType().getTypeName().equals(String.class.getTypeName())) {
            return (V) new String(byteArray, StandardCharsets.UTF_8);
        } else {
            return JsonUtil.parseToObject(byteArray, vClass);
        }
    }

    /**
     * Makes the same choice for input already in text form: a String value is returned as is, and
     * otherwise the text is parsed as JSON.
     */
    public V deserializeValue(String value) {
        if (value == null) {
            return null;
        }
        if (vClass != null && vClass.getType().getTypeName().equals(String.class.getTypeName())) {
            return (V) value;
        } else {
            return JsonUtil.parseToObject(value, this.vClass);
        }
    }

    /**
     * Reverses serializeKey, except that null input returns null instead of throwing.
     */
    public K deserializeKey(byte[] value) {
        if (value == null) {
            return null;
        }
        if (kClass != null && kClass.getType().getTypeName().equals(String.class.getTypeName())) {
            return (K) new String(value, StandardCharsets.UTF_8);
        } else {
            return JsonUtil.parseToObject(value, this.kClass);
        }
    }


    public K deserializeKey(String value) {
        if (value == null) {
            return null;
        }
        if (kClass != null && kClass.getType().getTypeName().equals(String.class.getTypeName())) {
            return (K) value;
        } else {
            return JsonUtil.parseToObject(value, this.kClass);
        }

    }

}
