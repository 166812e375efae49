/*
 * Keeps gateway executor configs by path in a ConcurrentHashMap held by this instance, so
 * concurrent put, remove and get need no extra locking.
 */
package com.fr.dp.gateway.core.execute.configcache;

import com.fr.dp.gateway.core.execute.config.GatewayExecutorConfigImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalConfigCache implements ConfigCache {

    private final Map<String, GatewayExecutorConfigImpl> cache;

    public LocalConfigCache(){
        this.cache = new ConcurrentHashMap<>();
    }

    @Override
    public void put(String path, GatewayExecutorConfigImpl config) {
        // ConcurrentHashMap rejects null keys and values, so a null path or config throws
        // NullPointerException here.
        cache.put(path, config);
    }

    @Override
    public void remove(String path) {
        cache.remove(path);
    }

    @Override
    public GatewayExecutorConfigImpl get(String path) {
        return cache.get(path);
    }
}
