/*
 * Maps a cache strategy to a label: forced caching and forced no-caching fix the write decision,
 * and any other strategy decides by matching operators through OptionalCache.
 */
package com.solberix.adapt.cache.etl.cache.impl.match;

import com.solberix.api.operator.CacheStrategyType;

public class OperatorsCacheStoreFactory {
    public static OperatorsCacheLabel getCacheStore(CacheStrategyType cacheStrategyType) {
        switch (cacheStrategyType) {
            case FORCE_CACHE:
                return new ForceCache(true);
            case FORCE_NOT_CACHE:
                return new ForceCache(false);
            default:
                return new OptionalCache();
        }
    }
}
