/*
 * Keeps one thread-safe map from an id to a single bound value, so binding the same id again
 * replaces the earlier value. Reverse lookup scans every entry for values equal to the given one.
 */
package com.fr.dp.bind;

import com.solberix.utils.CompareUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * @description 单映射
 */
public abstract class AbstractBindService implements BindService {
    protected Map<String, String> bindMap = new ConcurrentHashMap<>();

    @Override
    public void bind(String id, String preId) {
        bindMap.put(id, preId);
    }

    @Override
    public String get(String id) {
        // A null id returns null before reaching the map, because a ConcurrentHashMap lookup with
        // a null key would throw.
        return id == null ? null : bindMap.get(id);
    }

    @Override
    public void remove(String id) {
        bindMap.remove(id);
    }

    @Override
    public Set<String> getKeysOfValue(String value) {
        return bindMap.entrySet().stream().filter(entry -> CompareUtils.isEqual(entry.getValue(), value)).map(Map.Entry::getKey).collect(Collectors.toSet());
    }
}
