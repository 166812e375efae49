/*
 * Implements a list-shaped cache on a Redis list stored under the key derived from the cache name.
 * Each call borrows a FineStore from the shared FineStorePool and releases it in a finally block.
 * Each public operation first rejects calls once the closed flag is set. The two push methods also
 * publish an RPush or LPush event carrying the original elements to the default topic after the
 * write. Redis failures are rethrown as FineDPException with a per-operation error code, and only
 * getByIndex updates the hit and miss counters.
 */
package com.fr.dp.cache.infrastructure;

import com.fr.dp.cache.domain.entities.FDLListCache;
import com.fr.dp.cache.domain.valueobject.FDLCacheEvent;
import com.fr.dp.cache.domain.valueobject.FDLCacheLPushEvent;
import com.fr.dp.cache.domain.valueobject.FDLCacheRPushEvent;
import com.fr.dp.cache.exception.FDLCacheErrorCode;
import com.fr.dp.cache.infrastructure.builder.FDLListCacheBuilder;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.StringUtils;
import com.fr.mq.api.FineMessage;
import com.fr.mq.impl.DefaultMessage;
import com.fr.store.impl.accessor.FineStorePool;
import com.fr.store.impl.accessor.api.FineStore;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RedisListCacheImpl<V> extends AbstractRedisCacheImpl<String, V> implements FDLListCache<V> {

    public RedisListCacheImpl(FDLListCacheBuilder builder) {
        super(builder.toDPCacheBuilder());
    }

    @SafeVarargs
    @Override
    public final Long add(V... el) {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // RPUSH appends all serialized elements in one command, so they land at the tail in
            // argument order. The returned Long is the list length after the push; for example,
            // pushing a and b onto a 3-element list returns 5.
            Long result = fineStore.rpush(getRedisKeyBytes(getName()), Arrays.stream(el).map(this::serializeValue).toArray(byte[][]::new));
            // The event is published only after the write succeeds. If publishing throws, the
            // elements stay in Redis but the caller still receives
            // UNCLASSIFIED_REDIS_COMMAND_ERROR.
            publish(createFineMessage(new FDLCacheRPushEvent<>(getDefaultTopicName(), getRedisKey(this.getName()), el)));
            return result;
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.UNCLASSIFIED_REDIS_COMMAND_ERROR, e);
        } finally {
            // Releases the pooled store on success and failure alike, so no path keeps a
            // connection borrowed.
            fineStore.close();
        }
    }

    @SafeVarargs
    @Override
    public final Long addFirst(V... el) {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // LPUSH inserts each element at the head in turn, so addFirst(a, b) leaves b before a.
            // The result is the new list length.
            Long result = fineStore.lpush(getRedisKeyBytes(getName()), Arrays.stream(el).map(this::serializeValue).toArray(byte[][]::new));
            publish(createFineMessage(new FDLCacheLPushEvent<>(getDefaultTopicName(), getRedisKey(this.getName()), el)));
            return result;
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.UNCLASSIFIED_REDIS_COMMAND_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    /**
     * Wraps the event in a raw DefaultMessage, which is why the unchecked warning is suppressed.
     * Subclasses may override this to change the message that add and addFirst publish.
     */
    @SuppressWarnings("unchecked")
    protected FineMessage<FDLCacheEvent<String, V[]>> createFineMessage(FDLCacheEvent<String, V[]> cacheEvent) {
        return new DefaultMessage(cacheEvent);
    }

    @Override
    public V getByIndex(Long index) {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // LINDEX accepts negative indexes counting from the tail, so -1 is the last element.
            // An index past either end yields null, which is counted as a miss rather than raised
            // as an error.
            byte[] value = fineStore.lindex(getRedisKeyBytes(getName()), index);
            if (value == null) {
                stats.addMiss();
                return null;
            }
            stats.addHit();
            return deserializeValue(value);
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.UNCLASSIFIED_REDIS_COMMAND_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public Long size() {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // LLEN returns 0 for a missing key, so an empty list and a never-written cache report
            // the same size.
            return fineStore.llen(getRedisKeyBytes(getName()));
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.UNCLASSIFIED_REDIS_COMMAND_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public void set(Long index, V el) {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            String value = fineStore.lset(getRedisKeyBytes(getName()), index, serializeValue(el));
            // Redis replies OK on success. Any other reply throws inside the try, and the catch
            // below rewraps that exception as SET_VALUE_ERROR, so callers see SET_VALUE_ERROR for
            // every lset failure.
            if (!StringUtils.equalsIgnoreCase(value, "ok")) {
                throw FineDPException.asException(FDLCacheErrorCode.UNCLASSIFIED_REDIS_COMMAND_ERROR,
                        String.format("lset error. key: %s, index: %s", getRedisKey(getName()), index));
            }
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.SET_VALUE_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public boolean del(V el) {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // A count of 1 makes LREM remove only the first match scanning from the head, so later
            // duplicates remain. Matching compares serialized bytes, so equality follows
            // serializeValue rather than equals().
            Long ret = fineStore.lrem(getRedisKeyBytes(getName()), 1L, serializeValue(el));
            return null != ret && ret > 0L;
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.DELETE_VALUE_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public V pop() {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // LPOP takes from the head, the end addFirst writes to. Null means the list is empty
            // or missing, and pops record no hit or miss.
            byte[] bytes = fineStore.lpop(getRedisKeyBytes(getName()));
            if (bytes == null) {
                return null;
            }
            return deserializeValue(bytes);
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.UNCLASSIFIED_REDIS_COMMAND_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public V pollLast() {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // RPOP takes from the tail, the end add writes to, so add followed by pollLast returns
            // the element just added.
            return deserializeValue(fineStore.rpop(getRedisKeyBytes(getName())));
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.UNCLASSIFIED_REDIS_COMMAND_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public List<V> getAll() {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // The range 0 to -1 covers the whole list from head to tail. Each element is
            // deserialized separately, and no hit or miss is recorded.
            return fineStore.lrange(getRedisKeyBytes(getName()), 0L, -1L).stream()
                    .map(this::deserializeValue).collect(Collectors.toList());
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.GET_VALUE_ERROR, e);
        } finally {
            fineStore.close();
        }
    }
}
