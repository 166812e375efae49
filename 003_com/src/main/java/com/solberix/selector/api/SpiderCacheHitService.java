/*
 * Manages engine result caching keyed by groups of identities. It has a global on/off switch,
 * store and lookup under a cache key, listing of the keys stored for a set of identities, removal
 * by source or in full, and time-based expiry.
 */
package com.solberix.selector.api;

import com.solberix.ehcache.factory.BICache;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 引擎缓存管理
 *
 */
public interface SpiderCacheHitService {


    boolean isUseCache();


    /**
     * Looks up cacheKey in the given cache. The identities passed to get and put for a query need
     * to match for a stored entry to be found again.
     */
    Object get(@NotNull List<String> identities, BICache cache, Object cacheKey);

    /**
     * Returns the cache keys recorded for these identities. Callers scan this list for reusable
     * entries.
     */
    List<Object> getKeys(@NotNull List<String> identities);

    void put(@NotNull List<String> identities, BICache cache, Object cacheKey, Object data);

    boolean remove(@NotNull String source, Object cacheKey);


    boolean removeAll(@NotNull String source);

    boolean removeAll();


    void checkAndExpired(long timeout, TimeUnit timeUnit);

}
