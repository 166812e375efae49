/*
 * Implements a single-value string cache over one Redis string key derived from the cache name.
 * Each call borrows a FineStore from FineStorePool and releases it in finally. The mutating
 * operations append, set and del reject calls once the cache is closed. After a successful write
 * they publish an append, set or delete event to the default topic. get reads the stored value and
 * updates the hit and miss counters.
 */
package com.fr.dp.cache.infrastructure;

import com.fr.dp.cache.domain.entities.FDLStringCache;
import com.fr.dp.cache.domain.valueobject.FDLCacheAppendEvent;
import com.fr.dp.cache.domain.valueobject.FDLCacheDelEvent;
import com.fr.dp.cache.domain.valueobject.FDLCacheEvent;
import com.fr.dp.cache.domain.valueobject.FDLCacheSetEvent;
import com.fr.dp.cache.exception.FDLCacheErrorCode;
import com.fr.dp.cache.infrastructure.builder.FDLStringCacheBuilder;
import com.fr.dp.exception.FineDPException;
import com.fr.mq.api.FineMessage;
import com.fr.mq.impl.DefaultMessage;
import com.fr.store.impl.accessor.FineStorePool;
import com.fr.store.impl.accessor.api.FineStore;

import java.nio.charset.StandardCharsets;

public class RedisStringCacheImpl extends AbstractRedisCacheImpl<String, String> implements FDLStringCache {


    public RedisStringCacheImpl(FDLStringCacheBuilder builder) {
        super(builder.toDPCacheBuilder());
    }

    @Override
    public Long append(String str) {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        // Null is rejected before a store is borrowed, so invalid input never takes a pooled
        // resource.
        if (str == null) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_VALUE_ERROR, "String should not be null!");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // APPEND writes raw UTF-8 bytes, bypassing serializeValue, and creates the key if it
            // is missing. The result is the total length in bytes; for example, appending "é" to
            // "ab" returns 4, because é takes two bytes.
            Long result = fineStore.append(getRedisKeyBytes(getName()), str.getBytes(StandardCharsets.UTF_8));
            publish(createFineMessage(new FDLCacheAppendEvent<>(getDefaultTopicName(), getRedisKey(this.getName()), str)));
            return result;
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.UNCLASSIFIED_REDIS_COMMAND_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public String get() {
        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            byte[] v = fineStore.get(getRedisKeyBytes(getName()));
            // A missing or expired key returns null and counts as a miss. Any stored value counts
            // as a hit before it is deserialized.
            if (v == null) {
                cacheStats.addMiss();
                return null;
            }
            cacheStats.addHit();
            return deserializeValue(v);
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.GET_VALUE_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public void set(String value) {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // A positive expireSeconds uses SETEX so the key expires; for example, 60 removes it
            // after 60 seconds. Zero or a negative value stores it with plain SET and no expiry,
            // which also clears any earlier time-to-live on the key.
            if (expireSeconds > 0) {
                fineStore.setex(getRedisKeyBytes(this.getName()), expireSeconds, serializeValue(value));
            } else {
                fineStore.set(getRedisKeyBytes(this.getName()), serializeValue(value));
            }
            publish(createFineMessage(new FDLCacheSetEvent<>(getDefaultTopicName(), getRedisKey(this.getName()), value)));
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.SET_VALUE_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public void del() {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // DEL on a missing key is not an error in Redis, so the delete event, carrying a null
            // value, is published even when nothing was stored.
            fineStore.del(getRedisKey(getName()));
            publish(createFineMessage(new FDLCacheDelEvent<>(getDefaultTopicName(), getRedisKey(this.getName()), null)));
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.DELETE_VALUE_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    /**
     * Wraps each event in a raw DefaultMessage for publish, shared by append, set and del.
     */
    private FineMessage<FDLCacheEvent<String, String>> createFineMessage(FDLCacheEvent<String, String> cacheEvent) {
        return new DefaultMessage(cacheEvent);
    }
}
