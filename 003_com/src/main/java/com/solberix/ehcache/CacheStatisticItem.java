/*
 * Takes a snapshot of an ehcache cache's flat statistics and configuration into public final
 * fields, then renders them as text. The constructor copies the counters, so later cache activity
 * does not change an existing item. create is a plain factory that only calls the constructor.
 */
package com.solberix.ehcache;

import com.solberix.ehcache.factory.BICache;
import com.fr.third.net.sf.ehcache.statistics.FlatStatistics;

public class CacheStatisticItem {
    public final String name;
    public final long cacheHitCount;
    public final long cacheMissExpiredCount;
    public final long cacheMissNotFoundCount;
    public final long cacheMissCount;
    public final long cachePutAddedCount;
    public final long cachePutUpdatedCount;
    public final long cachePutCount;
    public final long cacheRemoveCount;
    public final long cacheExpiredCount;
    public final long cacheEvictedCount;
    public final long getSize;
    public final long getMaxLocalHeapSizeInBytes;
    public final long getLocalHeapSizeInBytes;
    /**
     * Fraction of lookups that hit, between 0 and 1 whenever at least one lookup happened.
     */
    public final double cacheHitRatio;

    public CacheStatisticItem(BICache cache) {
        final FlatStatistics flatStatistics = cache.getStatistics();
        name = cache.getCacheConfiguration().getName();
        cacheHitCount = flatStatistics.cacheHitCount();
        cacheMissExpiredCount = flatStatistics.cacheMissExpiredCount();
        cacheMissNotFoundCount = flatStatistics.cacheMissNotFoundCount();
        cacheMissCount = flatStatistics.cacheMissCount();
        cachePutAddedCount = flatStatistics.cachePutAddedCount();
        cachePutUpdatedCount = flatStatistics.cachePutUpdatedCount();
        cachePutCount = flatStatistics.cachePutCount();
        cacheRemoveCount = flatStatistics.cacheRemoveCount();
        cacheExpiredCount = flatStatistics.cacheExpiredCount();
        cacheEvictedCount = flatStatistics.cacheEvictedCount();
        getSize = flatStatistics.getSize();
        getLocalHeapSizeInBytes = flatStatistics.getLocalHeapSizeInBytes();
        // Unlike the other sizes, the maximum comes from the cache configuration rather than from
        // the statistics.
        getMaxLocalHeapSizeInBytes = cache.getCacheConfiguration().getMaxBytesLocalHeap();
        // Divides in double arithmetic; for example, 30 hits and 10 misses give 30 / 40 = 0.75.
        // With no hits and no misses it is 0.0 / 0.0, which is NaN rather than an exception.
        cacheHitRatio = flatStatistics.cacheHitCount() / (double) (flatStatistics.cacheHitCount() + flatStatistics.cacheMissCount());
    }

    public static CacheStatisticItem create(BICache cache) {
        return new CacheStatisticItem(cache);
    }

    @Override
    public String toString() {
        // Builds JSON-like text with a newline after each field and the comma at the start of the
        // next line. Only the name is quoted, and a NaN ratio prints as NaN.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"name\":\"").append(name).append('\"').append("\n");
        sb.append(",\"cacheHitCount\":").append(cacheHitCount).append("\n");
        sb.append(",\"cacheMissExpiredCount\":").append(cacheMissExpiredCount).append("\n");
        sb.append(",\"cacheMissNotFoundCount\":").append(cacheMissNotFoundCount).append("\n");
        sb.append(",\"cacheMissCount\":").append(cacheMissCount).append("\n");
        sb.append(",\"cachePutAddedCount\":").append(cachePutAddedCount).append("\n");
        sb.append(",\"cachePutUpdatedCount\":").append(cachePutUpdatedCount).append("\n");
        sb.append(",\"cachePutCount\":").append(cachePutCount).append("\n");
        sb.append(",\"cacheRemoveCount\":").append(cacheRemoveCount).append("\n");
        sb.append(",\"cacheExpiredCount\":").append(cacheExpiredCount).append("\n");
        sb.append(",\"cacheEvictedCount\":").append(cacheEvictedCount).append("\n");
        sb.append(",\"getSize\":").append(getSize).append("\n");
        sb.append(",\"getLocalHeapSizeInBytes\":").append(getLocalHeapSizeInBytes).append("\n");
        sb.append(",\"getMaxLocalHeapSizeInBytes\":").append(getMaxLocalHeapSizeInBytes).append("\n");
        sb.append(",\"cacheHitRatio\":").append(cacheHitRatio).append("\n");
        sb.append('}');
        return sb.toString();
    }
}
