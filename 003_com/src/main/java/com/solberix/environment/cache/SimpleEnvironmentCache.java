/*
 * Process-wide singleton map of environment values; each key that defaults to it, and each call
 * through Environments.PERSIST, shares this one map.
 */
package com.solberix.environment.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SimpleEnvironmentCache extends AbstractEnvironmentCache {
    private static final EnvironmentCache INSTANCE = new SimpleEnvironmentCache();
    /**
     * Synchronized wrapper, so each single put or get holds the map's lock; a get followed by a
     * put is still two separate steps.
     */
    private final Map<EnvironmentKey<?>, Object> map = Collections.synchronizedMap(new HashMap<>());

    private SimpleEnvironmentCache() {
    }

    public static EnvironmentCache getInstance() {
        return INSTANCE;
    }

    @Override
    protected void doPut(EnvironmentKey<?> key, Object obj) {
        // Entries are never removed here, and a put under an equal key replaces the earlier value.
        map.put(key, obj);
    }

    @Override
    protected Object doGet(EnvironmentKey<?> key) {
        return map.get(key);
    }
}
