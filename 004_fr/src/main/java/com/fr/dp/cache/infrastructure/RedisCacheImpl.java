/*
 * Stores a cache as one remote hash, named after the cache, with each entry as a field of that
 * hash. Keys and values go through the inherited serializers into bytes before each hash command
 * and come back through them after it. Every public method follows the same order: refuse work
 * once the inherited closed flag is set, borrow a FineStore from the shared FineStorePool, run a
 * single command, and close the store in finally so it is released on success and failure alike.
 * Any failure inside the command or the serializers is rethrown as a FineDPException whose error
 * code names the kind of operation.
 */
package com.fr.dp.cache.infrastructure;

import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.exception.FDLCacheErrorCode;
import com.fr.dp.cache.infrastructure.builder.FDLCacheBuilder;
import com.fr.dp.exception.FineDPException;
import com.fr.store.impl.accessor.FineStorePool;
import com.fr.store.impl.accessor.api.FineStore;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * The name, the closed flag and the key and value serializers are inherited, so this class only
 * maps each FDLCache call onto one hash command.
 */
public class RedisCacheImpl<K, V> extends AbstractRedisCacheImpl<K, V> implements FDLCache<K, V> {
    /**
     * Converts the FDL builder into the builder type the parent constructor takes, so every
     * inherited setting comes from that converted builder.
     */
    public RedisCacheImpl(FDLCacheBuilder builder) {
        super(builder.toDPCacheBuilder());
    }

    @Override
    public int set(K key, V value) {
        // Checked before borrowing a store, so a closed cache never takes a pooled connection; the
        // same guard opens every method below.
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // Returns the HSET count as an int; in Redis that is 1 when the field was new and 0
            // when an existing field was overwritten, so callers can tell an insert from an
            // update.
            return fineStore.hset(getRedisKeyBytes(getName()),
                    serializeKey(key),
                    serializeValue(value)).intValue();
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.SET_VALUE_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public int setIfNotExists(K key, V value) {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // HSETNX writes only when the field is absent; in Redis it returns 1 when it wrote and
            // 0 when the field already existed and was left unchanged.
            return fineStore.hsetnx(getRedisKeyBytes(getName()),
                    serializeKey(key),
                    serializeValue(value)).intValue();
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.SET_VALUE_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public String setMany(Map<K, V> values) {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        // Null or empty input returns "ok" without borrowing a store, because Redis rejects an
        // HMSET call with no fields.
        if (values == null || values.isEmpty()) {
            return "ok";
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // Keys become byte arrays, which compare by identity, so the collected map keeps one
            // entry per input entry. A value that serializes to null raises INVALID_VALUE_ERROR
            // inside the stream, and the catch below wraps it again as SET_VALUE_ERROR with the
            // null-value error as its cause.
            return fineStore.hmset(getRedisKeyBytes(getName()), values.entrySet().stream().collect(Collectors.toMap(
                    e -> serializeKey(e.getKey()),
                    e -> Optional.ofNullable(serializeValue(e.getValue())).orElseThrow(
                            () -> FineDPException.asException(FDLCacheErrorCode.INVALID_VALUE_ERROR,
                                    "Value should not be null!")))));
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.SET_VALUE_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    @SafeVarargs
    public final Long del(K... field) {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // Serializes each field and sends them all in one HDEL; the result counts only fields
            // that were present, so deleting three fields of which one exists returns 1.
            return fineStore.hdel(getRedisKeyBytes(getName()),
                    Arrays.stream(field).map(this::serializeKey).toArray(byte[][]::new));
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.DELETE_VALUE_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public boolean exists(K key) {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            return fineStore.hexists(getRedisKeyBytes(getName()), serializeKey(key));
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.GET_VALUE_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public V get(K key) {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // In Redis, HGET gives null for a missing field, and that null is handed to
            // deserializeValue unchanged.
            return deserializeValue(fineStore.hget(getRedisKeyBytes(getName()), serializeKey(key)));
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.GET_VALUE_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    @SafeVarargs
    public final List<V> getMany(K... field) {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // HMGET answers in the order of the requested fields, with null where a field is
            // missing, so the result lines up index by index with the arguments: fields (a, b)
            // with only b stored give the deserialized null first and b's value second.
            List<byte[]> value = fineStore.hmget(getRedisKeyBytes(getName()),
                    Arrays.stream(field).map(this::serializeKey).toArray(byte[][]::new));
            return value.stream()
                    .map(this::deserializeValue)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.GET_VALUE_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public Map<K, V> getAll() {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // Unlike the other reads, this uses the string form of the hash key and gets string
            // fields and values, which are deserialized straight from strings. If two fields
            // deserialize to equal keys, the later one in iteration order wins in the result map.
            @NotNull Map<String, String> value = fineStore.hgetAll(getRedisKey(getName()));
            Map<K, V> result = new HashMap<>();
            value.forEach((k, v) -> result.put(deserializeKey(k), deserializeValue(v)));
            return result;
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.GET_VALUE_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public Set<K> getKeys() {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            Set<byte[]> keys = fineStore.hkeys(getRedisKeyBytes(getName()));
            // Collecting into a Set merges fields that deserialize to equal keys, so the result
            // can be smaller than the hash length.
            return keys.stream().map(this::deserializeKey).collect(Collectors.toSet());
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.UNCLASSIFIED_REDIS_COMMAND_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public Long getLength() {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // HLEN counts the fields in the hash; in Redis, a hash that does not exist yet gives
            // 0.
            return fineStore.hlen(getRedisKey(getName()));
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.UNCLASSIFIED_REDIS_COMMAND_ERROR, e);
        } finally {
            fineStore.close();
        }
    }

    @Override
    public List<V> getValues() {
        if (closed.get()) {
            throw FineDPException.asException(FDLCacheErrorCode.INVALID_STATE_ERROR, "The cache has been closed.");
        }

        FineStore fineStore = FineStorePool.getInstance().getResource();
        try {
            // HVALS returns the values without their fields, so the list carries no link back to
            // the keys.
            Collection<byte[]> values = fineStore.hvals(getRedisKeyBytes(getName()));
            return values.stream().map(this::deserializeValue).collect(Collectors.toList());
        } catch (Exception e) {
            throw FineDPException.asException(FDLCacheErrorCode.UNCLASSIFIED_REDIS_COMMAND_ERROR, e);
        } finally {
            fineStore.close();
        }
    }
}
