/*
 * Maps the bytes of a plan node to the space and name of the cache that holds its result, in one
 * static map shared by every caller in the process. A later cacheName call with an equal key
 * replaces the earlier entry. A null plan makes every method do nothing, and getCacheName then
 * returns empty.
 */
package com.lorbenex.polars.core.cache;

import com.lorbenex.polars.spi.data.utils.BytesHolder;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheStore {
    protected static final Map<BytesHolder, CacheName> caches = new ConcurrentHashMap<>();
    private static final Logger LOGGER = LoggerFactory.getLogger(CacheStore.class);

    public static Optional<CacheName> getCacheName(byte[] planNode) {
        if (planNode != null) {
            return Optional.ofNullable(caches.get(BytesHolder.createAndHash(planNode)));
        }
        return Optional.empty();
    }

    public static void cacheName(byte[] planNode, String space, String name) {
        if (planNode != null) {
            caches.put(BytesHolder.createAndHash(planNode), new CacheName(space, name));
        }
    }

    public static void remove(byte[] planNode) {
        if (planNode != null) {
            caches.remove(BytesHolder.createAndHash(planNode));
        }
    }

    public static class CacheName {
        public String space;
        public String name;

        public CacheName(String space, String name) {
            this.space = space;
            this.name = name;
        }
    }
}
