/*
 * Implements java.util.Map over a single Redis hash named by nameBytes, with keys and values
 * encoded through the inherited codec. Plain reads and writes use hash commands directly (hlen,
 * hexists, hget, hmset, del). Compound operations, namely put returning the prior value,
 * putIfAbsent, conditional remove, both replaces and containsValue, run server-side scripts looked
 * up by id and executed with eval, so each check-and-write is one atomic Redis call. The keySet,
 * values and entrySet views hold no data: they page through the hash with hscan, decode lazily and
 * send removals and writes back to this map. Lookup and mutating methods validate arguments with
 * checkKey/checkValue before encoding.
 */
package com.fr.collections.cluster.redis;

import com.fr.collections.api.FineMap;
import com.fr.collections.cluster.client.StoreCollectionsClient;
import com.fr.collections.cluster.params.FineScanParams;
import com.fr.collections.cluster.params.FineScanResult;
import com.fr.collections.config.redis.RedisCollectionConfig;
import com.fr.store.impl.accessor.FineStorePool;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * 基于redis hash命令的Map实现。
 *
 * @param <K> key
 * @param <V> value
 */
@Deprecated
public class RedisMap<K, V> extends RedisObject implements FineMap<K, V> {

    public RedisMap(String name, StoreCollectionsClient redisClient, RedisCollectionConfig redisConfig, FineStorePool storePool) {
        super(name, redisClient, storePool);
    }

    @Override
    public int size() {
        // hlen returns a long, which intValue narrows to int.
        return hlen(nameBytes).intValue();
    }

    @Override
    public boolean isEmpty() {
        // Costs a full hlen round trip rather than reading any local state.
        return this.size() == 0;
    }

    @Override
    public boolean containsKey(Object key) {
        checkKey(key);
        return containsKeyOperation(key);
    }

    @Override
    public boolean containsValue(Object value) {
        checkValue(value);
        return containsValueOperation((V) value);
    }

    @Override
    public V get(Object key) {
        checkKey(key);
        return getOperation((K) key);
    }

    @Override
    public V put(K key, V value) {
        checkKey(key);
        checkValue(value);
        return putOperation(key, value);
    }

    @Override
    public V remove(Object key) {
        checkKey(key);
        return removeOperation((K) key);
    }

    @Override
    public void putAll(@NotNull Map<? extends K, ? extends V> m) {
        checkValue(m);
        this.putAllOperation(m);
    }

    @Override
    public void clear() {
        // Deleting the hash key removes every field in one command.
        del(nameBytes);
    }

    @Override
    @NotNull
    public Set<K> keySet() {
        return new KeySet();
    }

    @Override
    @NotNull
    public Collection<V> values() {
        return new Values();
    }

    @Override
    @NotNull
    public Set<Entry<K, V>> entrySet() {
        return new EntrySet();
    }

    @Override
    public V putIfAbsent(@NotNull K key, V value) {
        checkKey(key);
        checkValue(value);
        return putIfAbsentOperation(key, value);
    }

    @Override
    public boolean remove(@NotNull Object key, Object value) {
        checkKey(key);
        checkValue(value);
        return removeOperation(key, value);
    }

    @Override
    public boolean replace(@NotNull K key, @NotNull V oldValue, @NotNull V newValue) {
        checkKey(key);
        checkValue(oldValue);
        checkValue(newValue);
        return replaceOperation(key, oldValue, newValue);
    }

    @Override
    public V replace(@NotNull K key, @NotNull V value) {
        checkKey(key);
        checkValue(value);
        return replaceOperation(key, value);
    }

    protected boolean containsKeyOperation(Object key) {
        return hexists(nameBytes, encodeMapKey(key));
    }

    /**
     * The script's reply is compared against RET_SUCCESS_OBJ, so any other reply, including null,
     * yields false. removeOperation(key, value) and the three-argument replaceOperation read their
     * replies the same way.
     */
    protected boolean containsValueOperation(V value) {
        Object obj = eval(encodeString(getScriptById("mapContainsValueOperation")), 1, nameBytes, encodeMapValue(value));
        return RET_SUCCESS_OBJ.equals(obj);
    }

    /**
     * The script reply is cast to byte[] and decoded as a map value, and that becomes remove's
     * return value. putOperation, replaceOperation and putIfAbsentOperation return their script
     * replies the same way.
     */
    protected V removeOperation(K key) {
        return decodeMapValue((byte[]) eval(encodeString(getScriptById("mapRemoveOperation")), 1, nameBytes, encodeMapKey(key)));
    }

    protected boolean removeOperation(Object key, Object value) {
        Object obj = eval(encodeString(getScriptById("mapRemoveOperation2")), 1, nameBytes, encodeMapKey(key), encodeMapValue(value));
        return RET_SUCCESS_OBJ.equals(obj);
    }

    protected V replaceOperation(K key, V value) {
        return decodeMapValue((byte[]) eval(encodeString(getScriptById("mapReplaceOperation")), 1, nameBytes, encodeMapKey(key), encodeMapValue(value)));
    }

    boolean replaceOperation(K key, V oldValue, V newValue) {
        Object obj = eval(encodeString(getScriptById("mapReplaceOperation2")), 1, nameBytes, encodeMapKey(key), encodeMapValue(oldValue), encodeMapValue(newValue));
        return RET_SUCCESS_OBJ.equals(obj);
    }

    protected V putOperation(K key, V value) {
        return decodeMapValue((byte[]) eval(encodeString(getScriptById("mapPutOperation")), 1, nameBytes, encodeMapKey(key), encodeMapValue(value)));
    }

    /**
     * An empty input returns early, so hmset is never sent without fields.
     */
    protected void putAllOperation(Map<? extends K, ? extends V> m) {
        if (m.isEmpty()) return;
        // byte[] keys compare by identity, so each source entry becomes its own field in this map.
        // hmset then writes all of them in one command.
        Map<byte[], byte[]> kvMap = new HashMap<>();
        for (Entry<? extends K, ? extends V> entry : m.entrySet()) {
            byte[] key = encodeMapKey(entry.getKey());
            byte[] value = encodeMapValue(entry.getValue());
            kvMap.put(key, value);
        }
        hmset(nameBytes, kvMap);
    }

    protected V putIfAbsentOperation(K key, V value) {
        return decodeMapValue((byte[]) eval(encodeString(getScriptById("mapPutIfAbsentOperation")), 1, nameBytes, encodeMapKey(key), encodeMapValue(value)));
    }

    /**
     * Encodes the key, fetches the raw field with hget and decodes it with the value decoder.
     */
    protected V getOperation(K key) {
        byte[] k = encodeMapKey(key);
        return decodeMapValue(hget(nameBytes, k));
    }

    /**
     * These four helpers pair the shared encodeValue/decodeValue with the codec's key-specific or
     * value-specific coder, so keys and values may use different formats.
     */
    protected K decodeMapKey(byte[] bytes) {
        return decodeValue(bytes, codec.getMapKeyDecoder());
    }

    protected V decodeMapValue(byte[] bytes) {
        return decodeValue(bytes, codec.getMapValueDecoder());
    }

    protected byte[] encodeMapValue(Object v) {
        return encodeValue(v, codec.getMapValueEncoder());
    }

    protected byte[] encodeMapKey(Object k) {
        return encodeValue(k, codec.getMapKeyEncoder());
    }

    /**
     * Pages through the hash 10 entries at a time. The count is passed as the HSCAN COUNT hint,
     * which Redis treats as a guide, so a page may hold more or fewer entries.
     */
    protected FineScanResult<Entry<byte[], byte[]>> getScanResult(long cursor) {
        return getScanResult(cursor, 10);
    }

    protected FineScanResult<Entry<byte[], byte[]>> getScanResult(long cursor, int count) {
        FineScanParams params = new FineScanParams();
        params.setCount(count);
        // The cursor is encoded as a parameter before hscan; each result supplies the entries and
        // the cursor for the next page.
        return this.hscan(nameBytes, encodeLongParameter(cursor), params);
    }

    /**
     * Entries wrap the raw scanned bytes. getKey and getValue decode on every call, and setValue
     * writes through with put and returns what put reports.
     */
    final class EntrySet extends AbstractSet<Entry<K, V>> {
        public final Iterator<Entry<K, V>> iterator() {
            return new BaseIterator<Entry<K, V>, Entry<byte[], byte[]>>() {
                @Override
                protected FineScanResult<Entry<byte[], byte[]>> iterator(long cursor) {
                    return getScanResult(cursor);
                }

                @Override
                protected Entry<K, V> getValue(Entry<byte[], byte[]> next) {
                    return new Entry<K, V>() {
                        @Override
                        public K getKey() {
                            return decodeMapKey(next.getKey());
                        }

                        @Override
                        public V getValue() {
                            return decodeMapValue(next.getValue());
                        }

                        @Override
                        public V setValue(V value) {
                            return put(decodeMapKey(next.getKey()), value);
                        }
                    };
                }

                @Override
                protected void remove(Entry<byte[], byte[]> next) {
                    // Iterator removal decodes the scanned key and calls the map's remove, which
                    // re-encodes it.
                    RedisMap.this.remove(decodeMapKey(next.getKey()));
                }
            };
        }

        /**
         * Looks the key up remotely and compares with equals. A missing key, and hence a null from
         * get, gives false.
         */
        @SuppressWarnings("unchecked")
        public final boolean contains(Object o) {
            if (!(o instanceof Entry)) {
                return false;
            }
            Entry<K, V> e = (Entry<K, V>) o;
            K key = e.getKey();
            V value = get(key);
            return value != null && value.equals(e.getValue());

        }

        /**
         * Goes through the conditional remove, so the field is deleted only if its stored value
         * still matches. Arguments that are not Entry objects return false.
         */
        public final boolean remove(Object o) {
            if (o instanceof Entry) {
                Entry<K, V> e = (Entry<K, V>) o;
                K key = e.getKey();
                V value = e.getValue();
                return RedisMap.this.remove(key, value);
            }
            return false;
        }

        public final int size() {
            return RedisMap.this.size();
        }

        public final void clear() {
            RedisMap.this.clear();
        }


    }

    /**
     * Key view backed by the same hscan pages as the entry view. Its contains, size and clear go
     * straight to the map.
     */
    final class KeySet extends AbstractSet<K> {
        @Override
        public Iterator<K> iterator() {
            return new BaseIterator<K, Entry<byte[], byte[]>>() {
                @Override
                protected FineScanResult<Entry<byte[], byte[]>> iterator(long cursor) {
                    return getScanResult(cursor);
                }

                @Override
                protected K getValue(Entry<byte[], byte[]> next) {
                    return decodeMapKey(next.getKey());
                }

                @Override
                protected void remove(Entry<byte[], byte[]> next) {
                    RedisMap.this.remove(decodeMapKey(next.getKey()));
                }
            };
        }

        @Override
        public boolean contains(Object o) {
            return containsKey(o);
        }

        @Override
        public boolean remove(Object o) {
            // Success is judged by remove returning a non-null previous value.
            return RedisMap.this.remove(o) != null;
        }

        @Override
        public int size() {
            return RedisMap.this.size();
        }

        @Override
        public void clear() {
            RedisMap.this.clear();
        }
    }

    /**
     * Value view backed by hscan. Iterator removal deletes by the scanned entry's key, not by the
     * value.
     */
    final class Values extends AbstractCollection<V> {
        public Iterator<V> iterator() {
            return new BaseIterator<V, Entry<byte[], byte[]>>() {
                @Override
                protected FineScanResult<Entry<byte[], byte[]>> iterator(long cursor) {
                    return getScanResult(cursor);
                }

                @Override
                protected V getValue(Entry<byte[], byte[]> next) {
                    return decodeMapValue(next.getValue());
                }

                @Override
                protected void remove(Entry<byte[], byte[]> next) {
                    RedisMap.this.remove(decodeMapKey(next.getKey()));
                }
            };
        }

        public boolean contains(Object o) {
            // Runs the server-side value-matching script rather than scanning on the client.
            return containsValue(o);
        }

        public int size() {
            return RedisMap.this.size();
        }

        public void clear() {
            RedisMap.this.clear();
        }
    }


}
