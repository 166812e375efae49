/*
 * Implements a set-shaped cache over a Redis set keyed by the cache name. Each call borrows a
 * FineStore from FineStorePool and releases it in finally. Each public operation fails fast once
 * the cache is closed. Writes, deletes and the pattern scan use the byte form of the key with
 * serialized members. By contrast, contains and getAllMembers read members as strings through the
 * string form of the key. Only add publishes an event to the default topic.
 */
package com.fr.dp.cache.infrastructure;

import com.fr.collections.cluster.params.FineScanParams;
import com.fr.collections.cluster.params.FineScanResult;
import com.fr.dp.cache.domain.entities.FDLSetCache;
import com.fr.dp.cache.domain.valueobject.FDLCacheSAddEvent;
import com.fr.dp.cache.exception.FDLCacheErrorCode;
import com.fr.dp.cache.infrastructure.builder.FDLSetCacheBuilder;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.JsonUtil;
import com.fr.mq.api.FineMessage;
import com.fr.mq.impl.DefaultMessage;
import com.fr.store.impl.accessor.FineStorePool;
import com.fr.store.impl.accessor.api.FineStore;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RedisSetCacheImpl<E> extends AbstractRedisCacheImpl<String, E> implements FDLSetCache<E> {

    public RedisSetCacheImpl(FDLSetCacheBuilder builder) {
        super(builder.toDPCacheBuilder());
    }

    @SafeVarargs
    @Override
    public final Long add(E... member) {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // SADD returns how many members were newly added, not the set size. For example,
            // adding a and b to a set already holding a returns 1.
            Long size = fineStore.sadd(getRedisKeyBytes(getName()), Stream.of(member).map(this::serializeValue).toArray(byte[][]::new));
            // The raw cast lets the untyped DefaultMessage be passed to publish. The event carries
            // the whole original member array, including members that were already present.
            publish((FineMessage) new DefaultMessage(new FDLCacheSAddEvent<>(getDefaultTopicName(), getRedisKey(this.getName()), member)));
            return size;
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.SET_VALUE_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public boolean contains(E member) {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // Every member is loaded just to test one, so the cost grows with the set size.
            Set<String> members = fineStore.smembers(getRedisKey(getName()));
            // String members are compared as they are, and any other type is compared by its JSON
            // text. A match therefore depends on the stored string being identical to the JsonUtil
            // output.
            if (member instanceof String) {
                return members.contains((String) member);
            }
            return members.contains(JsonUtil.toJsonString(member));
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.UNCLASSIFIED_REDIS_COMMAND_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public Set<E> getAllMembers() {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // Distinct stored strings that deserialize to equal values collapse into one entry of
            // the returned Set.
            return fineStore.smembers(getRedisKey(getName())).stream().map(this::deserializeValue).collect(Collectors.toSet());
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.UNCLASSIFIED_REDIS_COMMAND_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @SafeVarargs
    @Override
    public final Long delMany(E... member) {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // SREM returns the number of members actually removed. Absent members count as zero
            // without an error, and no event is published.
            return fineStore.srem(getRedisKeyBytes(getName()), Stream.of(member).map(this::serializeValue).toArray(byte[][]::new));
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.DELETE_VALUE_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public Set<E> getMembers(String regex) {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // Cursor 0 both starts a scan and marks its end, which is why the loop condition is
            // checked only after the first call.
            String cursor = "0";
            // The caller's pattern and the value 10000 go into the scan parameters used for every
            // page.
            FineScanParams params = new FineScanParams(regex, 10000);
            List<byte[]> resultList = new ArrayList<>();

            // SSCAN until the cursor returns to "0"
            do {
                FineScanResult<byte[]> scanResult = fineStore.sscan(getRedisKeyBytes(getName()), cursor.getBytes(StandardCharsets.UTF_8), params);
                resultList.addAll(scanResult.getResult());
                cursor = scanResult.getCursor();
            } while (!"0".equals(cursor));

            // SSCAN may return an element more than once across pages, and collecting into a Set
            // removes those repeats.
            return resultList.stream().map(this::deserializeValue).collect(Collectors.toSet());
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.UNCLASSIFIED_REDIS_COMMAND_ERROR, e);
        } finally {
            fineStore.close();
        }
    }
}
