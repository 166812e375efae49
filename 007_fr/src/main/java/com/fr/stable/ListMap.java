package com.fr.stable;

import java.util.Iterator;
import java.util.LinkedHashMap;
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
}
