/*
 * Backs a java.util.Map with one Redis hash, encoding keys as fields and values as field values.
 * Single-entry operations that must read and write together, such as put returning the previous
 * value or the conditional remove and replace, run as Lua scripts so that the read and the write
 * happen as one step on the server. The conditional checks compare encoded bytes inside the
 * script, so value equality means identical codec output. Whole-map reads decode every field into
 * a fresh LinkedHashMap, whose order is the order HGETALL returned.
 */
package com.fr.cbb.cluster.collections.impl;

import com.fr.cbb.cluster.collections.api.FineMap;
import com.fr.cbb.cluster.collections.coding.Codec;
import com.fr.cbb.cluster.collections.store.BaseStoreObject;
import com.fr.cbb.cluster.collections.store.Store;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Map stored as a Redis hash under the key; fields and values are encoded with the codec. Reads of
 * the whole map ({@link #entrySet()}, {@link #keySet()}, {@link #values()}) return snapshots;
 * changing them does not change the map.
 */
public class RedisMap<K, V> extends BaseStoreObject implements FineMap<K, V> {

    /**
     * HGET before HSET captures the previous value; a missing field makes the script return nil,
     * which arrives as null.
     */
    private static final byte[] PUT = encodeString(
            "local v = redis.call('hget', KEYS[1], ARGV[1]) " +
            "redis.call('hset', KEYS[1], ARGV[1], ARGV[2]) " +
            "return v ");

    /**
     * HSETNX replies 1 only when it created the field; otherwise the current value is returned,
     * matching the putIfAbsent contract.
     */
    private static final byte[] PUT_IF_ABSENT = encodeString(
            "if (redis.call('hsetnx', KEYS[1], ARGV[1], ARGV[2]) == 1) then " +
            "    return nil " +
            "end " +
            "return redis.call('hget', KEYS[1], ARGV[1]) ");

    /**
     * HSET replies with the number of fields it added: 1 for a new key, and 0 when an existing
     * field was overwritten.
     */
    private static final byte[] FAST_PUT = encodeString(
            "return redis.call('hset', KEYS[1], ARGV[1], ARGV[2]) ");

    private static final byte[] REMOVE = encodeString(
            "local v = redis.call('hget', KEYS[1], ARGV[1]) " +
            "redis.call('hdel', KEYS[1], ARGV[1]) " +
            "return v ");

    /**
     * Lua compares the stored string and the encoded expected value byte for byte. A missing field
     * yields false, which never equals ARGV[2].
     */
    private static final byte[] REMOVE_IF_VALUE = encodeString(
            "if (redis.call('hget', KEYS[1], ARGV[1]) == ARGV[2]) then " +
            "    return redis.call('hdel', KEYS[1], ARGV[1]) " +
            "end " +
            "return 0 ");

    /**
     * HEXISTS guards the write, so a missing key stays missing and nil is returned.
     */
    private static final byte[] REPLACE = encodeString(
            "if (redis.call('hexists', KEYS[1], ARGV[1]) == 1) then " +
            "    local v = redis.call('hget', KEYS[1], ARGV[1]) " +
            "    redis.call('hset', KEYS[1], ARGV[1], ARGV[2]) " +
            "    return v " +
            "end " +
            "return nil ");

    private static final byte[] REPLACE_IF_VALUE = encodeString(
            "if (redis.call('hget', KEYS[1], ARGV[1]) == ARGV[2]) then " +
            "    redis.call('hset', KEYS[1], ARGV[1], ARGV[3]) " +
            "    return 1 " +
            "end " +
            "return 0 ");

    /**
     * unpack spreads all encoded fields into one HDEL, whose reply counts the fields actually
     * removed.
     */
    private static final byte[] HDEL = encodeString(
            "return redis.call('hdel', KEYS[1], unpack(ARGV)) ");

    /**
     * Scans every value on the server, so the cost grows with the size of the hash.
     */
    private static final byte[] CONTAINS_VALUE = encodeString(
            "local values = redis.call('hvals', KEYS[1]) " +
            "for i, v in ipairs(values) do " +
            "    if (v == ARGV[1]) then return 1 end " +
            "end " +
            "return 0 ");

    public RedisMap(String name, Supplier<Store> supplier, Codec codec) {
        super(name, supplier, codec);
    }

    /**
     * The KEYS list for the scripts, in which the hash name is the only key.
     */
    private List<byte[]> key() {
        return Collections.singletonList(nameBytes);
    }

    @SuppressWarnings("unchecked")
    private V value(Object reply) {
        // Script replies are bulk strings or nil; the cast turns them into bytes for decoding.
        return (V) decodeValue((byte[]) reply);
    }

    @Override
    public int size() {
        return INT_CONVERTOR.convert(hlen(nameBytes));
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public boolean containsKey(Object key) {
        checkKey(key);
        // HEXISTS works on the encoded key, so a lookup only matches when the key encodes to the
        // same bytes as when it was stored.
        return BOOLEAN_CONVERTOR.convert(hexists(nameBytes, encodeKey(key)));
    }

    @Override
    public boolean containsValue(Object value) {
        checkValue(value);
        return BOOLEAN_CONVERTOR.convert(eval(CONTAINS_VALUE, key(), Collections.singletonList(encodeValue(value))));
    }

    @Override
    @SuppressWarnings("unchecked")
    public V get(Object key) {
        checkKey(key);
        return (V) decodeValue(hget(nameBytes, encodeKey(key)));
    }

    @Override
    public V put(K key, V value) {
        checkKey(key);
        checkValue(value);
        return value(eval(PUT, key(), Arrays.asList(encodeKey(key), encodeValue(value))));
    }

    @Override
    public boolean fastPut(K key, V value) {
        checkKey(key);
        checkValue(value);
        return BOOLEAN_CONVERTOR.convert(eval(FAST_PUT, key(), Arrays.asList(encodeKey(key), encodeValue(value))));
    }

    @Override
    public V putIfAbsent(K key, V value) {
        checkKey(key);
        checkValue(value);
        return value(eval(PUT_IF_ABSENT, key(), Arrays.asList(encodeKey(key), encodeValue(value))));
    }

    @Override
    public V remove(Object key) {
        checkKey(key);
        return value(eval(REMOVE, key(), Collections.singletonList(encodeKey(key))));
    }

    @Override
    public boolean remove(Object key, Object value) {
        checkKey(key);
        checkValue(value);
        return BOOLEAN_CONVERTOR.convert(eval(REMOVE_IF_VALUE, key(), Arrays.asList(encodeKey(key), encodeValue(value))));
    }

    @Override
    public V replace(K key, V value) {
        checkKey(key);
        checkValue(value);
        return value(eval(REPLACE, key(), Arrays.asList(encodeKey(key), encodeValue(value))));
    }

    @Override
    public boolean replace(K key, V oldValue, V newValue) {
        checkKey(key);
        checkValue(oldValue);
        checkValue(newValue);
        return BOOLEAN_CONVERTOR.convert(eval(REPLACE_IF_VALUE, key(),
                Arrays.asList(encodeKey(key), encodeValue(oldValue), encodeValue(newValue))));
    }

    @Override
    @SafeVarargs
    public final long fastRemove(K... keys) {
        // Returns early because HDEL needs at least one field.
        if (keys == null || keys.length == 0) {
            return 0L;
        }
        List<byte[]> args = new ArrayList<>(keys.length);
        for (K k : keys) {
            checkKey(k);
            args.add(encodeKey(k));
        }
        return LONG_CONVERTOR.convert(eval(HDEL, key(), args));
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        // HMSET likewise needs at least one field-value pair.
        if (m == null || m.isEmpty()) {
            return;
        }
        // byte[] has identity equality, so every entry of m stays separate here; all pairs are
        // then sent in one HMSET.
        Map<byte[], byte[]> hash = new LinkedHashMap<>();
        for (Map.Entry<? extends K, ? extends V> entry : m.entrySet()) {
            checkKey(entry.getKey());
            checkValue(entry.getValue());
            hash.put(encodeKey(entry.getKey()), encodeValue(entry.getValue()));
        }
        hmset(nameBytes, hash);
    }

    /**
     * Deleting the key removes the whole hash in one command.
     */
    @Override
    public void clear() {
        del(nameBytes);
    }

    /**
     * Snapshot of the whole hash.
     */
    @SuppressWarnings("unchecked")
    private Map<K, V> readAll() {
        Map<K, V> result = new LinkedHashMap<>();
        for (Map.Entry<byte[], byte[]> entry : hgetAll(nameBytes).entrySet()) {
            result.put((K) decodeKey(entry.getKey()), (V) decodeValue(entry.getValue()));
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Set<K> keySet() {
        // Built from HKEYS, so values are not fetched or decoded.
        Set<K> result = new LinkedHashSet<>();
        for (byte[] field : hkeys(nameBytes)) {
            result.add((K) decodeKey(field));
        }
        return result;
    }

    @Override
    public Collection<V> values() {
        return new ArrayList<>(readAll().values());
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        Set<Map.Entry<K, V>> result = new LinkedHashSet<>();
        for (Map.Entry<K, V> entry : readAll().entrySet()) {
            // Entries are immutable copies, so setValue throws and nothing written here reaches
            // Redis.
            result.add(new AbstractMap.SimpleImmutableEntry<>(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Map equality compares the decoded snapshot with o; hashCode and toString use the same
        // kind of snapshot.
        return o instanceof Map && readAll().equals(o);
    }

    @Override
    public int hashCode() {
        return readAll().hashCode();
    }

    @Override
    public String toString() {
        return readAll().toString();
    }
}
