/*
 * Keeps configuration records in a sorted concurrent map, keyed by the id that the subclass's idOf
 * returns. Because the keys are sorted, find and remove reach every key under a prefix by scanning
 * from the prefix plus a dot and stopping at the first key that does not start that way.
 */
package com.fr.config.dao.impl;

import com.fr.config.dao.ConfigDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 保存在内存中的配置记录
 */
abstract class AbstractLocalDao<E> implements ConfigDao<E> {

    private final NavigableMap<String, E> store = new ConcurrentSkipListMap<String, E>();

    protected abstract String idOf(E entity);

    @Override
    public List<E> find(String prefix) {
        List<E> result = new ArrayList<E>();
        E self = store.get(prefix);
        if (self != null) {
            result.add(self);
        }
        // Example: prefix A finds A itself, then A.x and A.y. A key AB sorts after "A." and ends
        // the scan.
        String start = prefix + ".";
        for (Map.Entry<String, E> entry : store.tailMap(start, true).entrySet()) {
            if (!entry.getKey().startsWith(start)) {
                break;
            }
            result.add(entry.getValue());
        }
        return result;
    }

    @Override
    public void saveOrUpdate(E entity) {
        store.put(idOf(entity), entity);
    }

    @Override
    public void remove(String prefix) {
        store.remove(prefix);
        String start = prefix + ".";
        // removeIf on the live tail view deletes the entries from the store itself.
        store.tailMap(start, true).keySet().removeIf(key -> key.startsWith(start));
    }
}
