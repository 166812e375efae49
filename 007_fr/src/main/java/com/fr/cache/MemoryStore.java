/*
 * Least-recently-used store built on a LinkedHashMap in access order: get and put move a key to
 * the most recent end, and overflow drops the entry at the least recent end. Every method locks
 * the store.
 */
package com.fr.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 内存中的缓存项，按最近访问排序；超过容量时淘汰最久未访问的项
 */
public class MemoryStore {

    /**
     * The third argument, true, selects access order instead of insertion order, which makes the
     * first entry the least recently used one.
     */
    private final LinkedHashMap<Object, Unity> map = new LinkedHashMap<Object, Unity>(16, 0.75f, true);
    private final int maxElements;

    /**
     * @param maxElements 容量，0为不限
     */
    public MemoryStore(int maxElements) {
        this.maxElements = maxElements;
    }

    public synchronized Unity get(Object key) {
        return map.get(key);
    }

    /**
     * @return 因超出容量被淘汰的项，没有时为null
     */
    synchronized Unity put(Unity unity) {
        map.put(unity.getObjectKey(), unity);
        // The check runs after the insertion, so with capacity 2 a third put evicts the oldest of
        // the three; replacing an existing key never triggers eviction.
        if (maxElements > 0 && map.size() > maxElements) {
            Iterator<Map.Entry<Object, Unity>> iterator = map.entrySet().iterator();
            Unity eldest = iterator.next().getValue();
            iterator.remove();
            return eldest;
        }
        return null;
    }

    public synchronized Unity remove(Object key) {
        return map.remove(key);
    }

    public synchronized Object[] getKeyArray() {
        return map.keySet().toArray();
    }

    public synchronized int getSize() {
        return map.size();
    }

    public synchronized void removeAll() {
        map.clear();
    }
}
