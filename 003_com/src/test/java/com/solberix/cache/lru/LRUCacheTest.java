package com.solberix.cache.lru;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A bound above the int range, such as Long.MAX_VALUE for an unlimited cache, builds a working
 * cache.
 */
class LRUCacheTest {

    @Test
    void unlimitedBoundBuildsAWorkingCache() {
        LRUCache<String, String> cache = new LRUCache<>(Long.MAX_VALUE);
        cache.put("k", "v");
        assertEquals("v", cache.get("k"));
        assertEquals("K", new LRULoadableCache<String, String>(Long.MAX_VALUE, String::toUpperCase).get("k"));
    }
}
