/*
 * Picks the node extractor for a cache type: V4 gets V4NodeExtractor, FORCE_LAST_AGG gets
 * LastAggNodeExtractor, and every other type gets EditNodeExtractor.
 */
package com.solberix.adapt.cache.etl.cache.impl.match;

import com.solberix.adapt.cache.etl.cache.impl.CacheType;

public class CacheNodeExtractorFactory {
    public static PolarsNodeExtractor create(CacheType cacheType) {
        switch (cacheType) {
            case V4:
                return new V4NodeExtractor();
            case FORCE_LAST_AGG:
                return new LastAggNodeExtractor();
            default:
                return new EditNodeExtractor();
        }
    }
}
