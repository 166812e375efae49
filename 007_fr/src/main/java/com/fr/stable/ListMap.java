package com.fr.stable;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Map that keeps the order entries were put in and reads values by position.
 */
public class ListMap<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 1L;

    public ListMap() {
    }

    public ListMap(Map<? extends K, ? extends V> map) {
        super(map);
    }

    /**
     * Value of the entry at the position.
     *
     * @throws IndexOutOfBoundsException when there is no such entry
     */
    public V getByIndex(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
        }
        Iterator<V> values = values().iterator();
        for (int i = 0; i < index; i++) {
            values.next();
        }
        return values.next();
    }

    /**
     * Position of the key, -1 when it is not in the map.
     */
    public int indexOf(Object key) {
        int i = 0;
        for (K k : keySet()) {
            if (k == null ? key == null : k.equals(key)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Puts the entry at the position (an entry of the same key is removed first); a position
     * past the end appends it.
     */
    public V put(int index, K key, V value) {
        V old = remove(key);
        List<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>>(entrySet());
        int at = Math.max(0, Math.min(index, entries.size()));
        entries.add(at, new AbstractMap.SimpleEntry<K, V>(key, value));
        clear();
        for (Map.Entry<K, V> entry : entries) {
            super.put(entry.getKey(), entry.getValue());
        }
        return old;
    }
}
