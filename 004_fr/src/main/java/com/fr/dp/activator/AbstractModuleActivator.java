/*
 * Collects values per StableKey for activator subclasses: addMutable appends them during
 * registration steps, and getMutableMap returns each key's values as one array, in the order they
 * were added.
 */
package com.fr.dp.activator;

import com.fr.module.StableKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class AbstractModuleActivator implements DPModuleActivator {
    private final Map<StableKey, List<Object>> mutableMap = new HashMap<>();

    @Override
    public <T> Map<StableKey<T>, T> getMutableMap() {
        //noinspection unchecked
        return (Map) mutableMap.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, k -> k.getValue().toArray()));
    }

    @SafeVarargs
    protected final <T> void addMutable(StableKey<T> key, T... mutables) {
        for (T t : mutables) {
            // The list is created on first add, so a call with no values leaves the key absent.
            mutableMap.computeIfAbsent(key, e -> new ArrayList<>()).add(t);
        }
    }
}
