/*
 * Maps each injected object to its converted value in a concurrent map, so a converted value can
 * be dropped by its injection on unload.
 */
package com.fr.plugin.solution.closeable;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 以注入对象为键保存其转换结果，便于卸载时按注入对象移除
 */
public class CompatibleInjectionContainer<T> {

    private final Map<Object, T> container = new ConcurrentHashMap<>();

    public void put(Object key, T value) {
        container.put(key, value);
    }

    public T remove(Object key) {
        return container.remove(key);
    }

    public Set<T> getSet() {
        // Snapshot of the values with duplicates merged; the order follows the concurrent map's
        // iteration, which is not fixed.
        return Collections.unmodifiableSet(new LinkedHashSet<>(container.values()));
    }
}
