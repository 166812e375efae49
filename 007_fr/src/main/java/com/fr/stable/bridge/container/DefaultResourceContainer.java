/*
 * Merges resource paths from registers grouped by id and caches the result per category. A lookup
 * asks every register in id order, drops nulls and duplicates, and stores the array. register and
 * removeRegisters both call refresh, which empties the cache so the next lookup asks the registers
 * again. removeRegisters drops every register under one id at once.
 */
package com.fr.stable.bridge.container;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Container that collects paths from its registers and keeps them per category until refreshed.
 */
public class DefaultResourceContainer implements ResourceContainer {

    private final ResourceType type;

    /**
     * LinkedHashMap keeps ids in first-registration order; every access synchronizes on this map.
     */
    private final Map<Object, List<ResourceRegister>> registers = new LinkedHashMap<Object, List<ResourceRegister>>();

    private final Map<String, String[]> cache = new ConcurrentHashMap<String, String[]>();

    public DefaultResourceContainer(ResourceType type) {
        this.type = type;
    }

    public ResourceType getType() {
        return type;
    }

    @Override
    public String[] getResourceByCategory(String category) {
        // Null and "" share one cache entry, though registers are asked with the original value.
        String key = category == null ? "" : category;
        String[] cached = cache.get(key);
        if (cached != null) {
            // Cached arrays are cloned out so callers cannot alter what later lookups return.
            return cached.clone();
        }
        Set<String> paths = new LinkedHashSet<String>();
        // Collecting and caching under the lock that refresh also takes means a clear cannot slip
        // between them and leave stale paths cached.
        synchronized (registers) {
            for (List<ResourceRegister> list : registers.values()) {
                for (ResourceRegister register : list) {
                    String[] resources = register.getResources(category);
                    if (resources != null) {
                        for (String path : resources) {
                            if (path != null) {
                                paths.add(path);
                            }
                        }
                    }
                }
            }
            String[] result = paths.toArray(new String[0]);
            cache.put(key, result);
            return result.clone();
        }
    }

    @Override
    public void register(Object registerId, ResourceRegister register) {
        if (register == null) {
            return;
        }
        synchronized (registers) {
            List<ResourceRegister> list = registers.get(registerId);
            if (list == null) {
                list = new ArrayList<ResourceRegister>();
                registers.put(registerId, list);
            }
            list.add(register);
        }
        refresh();
    }

    @Override
    public void removeRegisters(Object registerId) {
        synchronized (registers) {
            // An unknown id is ignored, but the cache is still cleared.
            registers.remove(registerId);
        }
        refresh();
    }

    @Override
    public void refresh() {
        synchronized (registers) {
            cache.clear();
        }
    }
}
