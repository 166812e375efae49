/*
 * Wraps a map of one key and value type so it can be used as a Map of another, converting on each
 * call instead of keeping entries of its own. Keys and values passed in go through the forward
 * functions before they reach the delegate, and results read back go through the reverse
 * functions. size, isEmpty and clear go to the delegate unchanged, while keySet, values and
 * entrySet build new collections on each call.
 */
package com.solberix.collection;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * 对其他方式实现的map，包一层，可以转换map中存储的key和value的类型
 *
 * @param <K>  包装类的key的类型
 * @param <K1> 被包装类的key的类型
 * @param <V>  包装类的value的类型
 * @param <V1> 被包装类的value的类型
 */
public class TransferMap<K, K1, V, V1> implements Map<K, V> {
    private final Map<K1, V1> delegateMap;
    /**
     * A key taken from keySet is found again by get only if this function maps it back to the
     * delegate key it came from.
     */
    private Function<K, K1> transferKeyFunction;
    private Function<K1, K> reTransferKeyFunction;
    private Function<V, V1> transferValueFunction;
    private Function<V1, V> reTransferValueFunction;

    public TransferMap(Map<K1, V1> delegateMap, Function<K, K1> transferKeyFunction, Function<K1, K> reTransferKeyFunction, Function<V, V1> transferValueFunction, Function<V1, V> reTransferValueFunction) {
        this.delegateMap = delegateMap;
        this.transferKeyFunction = transferKeyFunction;
        this.reTransferKeyFunction = reTransferKeyFunction;
        this.transferValueFunction = transferValueFunction;
        this.reTransferValueFunction = reTransferValueFunction;
    }


    @Override
    public int size() {
        return delegateMap.size();
    }

    @Override
    public boolean isEmpty() {
        return delegateMap.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return delegateMap.containsKey(transferKeyFunction.apply((K) key));
    }

    @Override
    public boolean containsValue(Object value) {
        return delegateMap.containsValue(transferValueFunction.apply((V) value));
    }

    @Override
    public V get(Object key) {
        V1 v1 = delegateMap.get(transferKeyFunction.apply((K) key));
        // A missing key and a stored null both return null here without calling
        // reTransferValueFunction, so that function never receives null.
        if (Objects.nonNull(v1)) {
            return reTransferValueFunction.apply(v1);
        }
        return null;
    }

    @Nullable
    @Override
    public V put(K key, V value) {
        V1 put = delegateMap.put(transferKeyFunction.apply(key), transferValueFunction.apply(value));
        return Objects.isNull(put) ? null : reTransferValueFunction.apply(put);
    }

    @Override
    public V remove(Object key) {
        V1 v = delegateMap.remove(transferKeyFunction.apply((K) key));
        if (Objects.nonNull(v)) {
            return reTransferValueFunction.apply(v);
        }
        return null;
    }

    @Override
    public void putAll(@NotNull Map<? extends K, ? extends V> m) {
        // Converts every entry before touching the delegate, so a conversion that throws leaves
        // the delegate unchanged; if two keys convert to the same delegate key, the one iterated
        // later wins.
        Map<K1, V1> map = new HashMap<>();
        for (Entry<? extends K, ? extends V> entry : m.entrySet()) {
            map.put(transferKeyFunction.apply(entry.getKey()), transferValueFunction.apply(entry.getValue()));
        }
        delegateMap.putAll(map);
    }

    @Override
    public void clear() {
        delegateMap.clear();
    }

    @NotNull
    @Override
    public Set<K> keySet() {
        // Builds a new set, so changes to it do not reach the delegate; delegate keys whose
        // reverse conversions are equal collapse into one, so this set can be smaller than size().
        return new HashSet<>(delegateMap.keySet()).stream().map(k -> reTransferKeyFunction.apply(k)).collect(Collectors.toSet());
    }

    @NotNull
    @Override
    public Collection<V> values() {
        return delegateMap.values().stream().map(k -> reTransferValueFunction.apply(k)).collect(Collectors.toList());
    }

    @NotNull
    @Override
    public Set<Entry<K, V>> entrySet() {
        return new HashSet<>(delegateMap.entrySet()).stream().map(entry -> new Entry<K, V>() {
            @Override
            public K getKey() {
                return reTransferKeyFunction.apply(entry.getKey());
            }

            @Override
            public V getValue() {
                return reTransferValueFunction.apply(entry.getValue());
            }

            @Override
            public V setValue(V value) {
                // Unlike changes to the returned set itself, this writes through to the delegate
                // under the entry's delegate key, and the old value is converted back as in put.
                V1 old = delegateMap.put(entry.getKey(), transferValueFunction.apply(value));
                return Objects.isNull(old) ? null : reTransferValueFunction.apply(old);
            }
        }).collect(Collectors.toSet());
    }
}
