package com.fr.data.impl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Groups of one grouped column, by group key, in the order the keys first appeared.
 */
public class GroupColumnMap {

    private final Map<Object, GroupList> groups = new LinkedHashMap<>();

    public GroupList get(Object key) {
        return groups.get(key);
    }

    public void put(Object key, GroupList list) {
        groups.put(key, list);
    }

    public int size() {
        return groups.size();
    }

    /**
     * Iterates the entries (key to {@link GroupList}).
     */
    public Iterator<Map.Entry<Object, GroupList>> getIterator() {
        return groups.entrySet().iterator();
    }

    public Map<Object, GroupList> asMap() {
        return groups;
    }
}
