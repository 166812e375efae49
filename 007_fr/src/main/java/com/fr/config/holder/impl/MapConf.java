/*
 * Map holder with copy-on-write edits: put, remove and clear copy the current map, change the copy
 * and store it with set, while get(key) and containsKey read the current map without copying.
 */
package com.fr.config.holder.impl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 映射值的配置项
 */
public class MapConf<T extends Map> extends BaseConf<T> {

    private static final long serialVersionUID = 1L;

    public MapConf(T value, Class<?> keyType, Class<?> valueType) {
        // The key and value types become the codec's first and second element types; a null
        // initial map is stored as a LinkedHashMap.
        super(value, value == null ? LinkedHashMap.class : value.getClass(), keyType, valueType);
    }

    @SuppressWarnings("unchecked")
    private T copy() {
        T current = get();
        Map copy = newMapLike(current);
        if (current != null) {
            copy.putAll(current);
        }
        return (T) copy;
    }

    private static Map newMapLike(Map current) {
        if (current == null) {
            return new LinkedHashMap();
        }
        // Only an exact TreeMap keeps its comparator; other maps use their class's no-arg
        // constructor and fall back to LinkedHashMap when that fails.
        if (current.getClass() == TreeMap.class) {
            return new TreeMap(((TreeMap) current).comparator());
        }
        try {
            return current.getClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return new LinkedHashMap();
        }
    }

    @SuppressWarnings("unchecked")
    public <V> V get(Object key) {
        T current = get();
        return current == null ? null : (V) current.get(key);
    }

    public boolean containsKey(Object key) {
        T current = get();
        return current != null && current.containsKey(key);
    }

    /**
     * 放入键值并保存
     */
    @SuppressWarnings("unchecked")
    public void put(Object key, Object value) {
        T copy = copy();
        copy.put(key, value);
        set(copy);
    }

    /**
     * 移除键并保存
     */
    public void remove(Object key) {
        T copy = copy();
        // An absent key skips the store, so removing a missing key writes nothing.
        if (copy.containsKey(key)) {
            copy.remove(key);
            set(copy);
        }
    }

    /**
     * 清空并保存
     */
    public void clear() {
        T copy = copy();
        // clear always stores the emptied copy, even when the map was already empty.
        copy.clear();
        set(copy);
    }
}
