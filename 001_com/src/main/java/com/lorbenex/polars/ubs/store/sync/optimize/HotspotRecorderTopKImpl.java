/*
 * Records each (path, chunk id) pair as both key and value of a size-bounded cache, and reports
 * the pairs the cache still holds as the hotspots.
 */
package com.lorbenex.polars.ubs.store.sync.optimize;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.tools.Pair;

import java.util.Collection;

public class HotspotRecorderTopKImpl implements HotspotRecorder {
    private final Cache<Pair<XPath, Long>, Pair<XPath, Long>> cache;

    public HotspotRecorderTopKImpl(long maximumSize) {
        this.cache = CacheBuilder.newBuilder().maximumSize(maximumSize).build();
    }

    @Override
    public void recordInputOnce(XPath path, long... chunkId) {
        for (long id : chunkId) {
            Pair<XPath, Long> pair = Pair.create(path, id);
            // Equal pairs map to one key, so a repeated access replaces the entry instead of
            // adding a second one.
            cache.put(pair, pair);
        }
    }


    @Override
    public Collection<Pair<XPath, Long>> hotspots() {
        return ImmutableList.copyOf(cache.asMap().values());
    }
}
