/*
 * Wraps a HashMap of summaries, where get returns null on a miss. isFull turns true at
 * MAX_CACHE_SIZE entries, but put still accepts more, so callers check isFull themselves.
 */
package com.lorbenex.polars.cengine.model.cross.summarycache;

import java.util.HashMap;
import java.util.Map;

import org.openjdk.jol.info.ClassLayout;

public class SummaryCacheImp implements SummaryCache {
    /**
     * Shallow object size measured by JOL, excluding the map contents.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(SummaryCacheImp.class).instanceSize();
    private static final int MAX_CACHE_SIZE = 10000;
    private final Map<SummaryCacheKey, Double> cache = new HashMap<>();
    public void put(SummaryCacheKey key, double value) {
        cache.put(key, value);
    }

    public Double get(SummaryCacheKey key) {
        return cache.get(key);
    }

    @Override
    public boolean isFull() {
        return cache.size() >= MAX_CACHE_SIZE;
    }

    private SummaryCacheImp() {}

    public static SummaryCacheImp create() {
        return new SummaryCacheImp();
    }

    @Override
    public long getRetainedSize() {
        // Estimates each entry as key size plus 8 bytes, scaled by 1.5 for map overhead; 100
        // entries count as 150 entry sizes.
        return (long) (INSTANCE_SIZE + cache.size() * 1.5 * (SummaryCacheKey.INSTANCE_SIZE + Double.BYTES));
    }
}
