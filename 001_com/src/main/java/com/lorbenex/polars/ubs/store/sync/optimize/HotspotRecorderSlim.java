/*
 * Interns paths before recording: each call swaps the given path for the instance a size-bounded
 * cache already holds for an equal path, then forwards it with the chunk ids to the wrapped
 * recorder. Equal paths recorded there can then share one object. Hotspots are read straight from
 * the wrapped recorder.
 */
package com.lorbenex.polars.ubs.store.sync.optimize;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;
import com.lorbenex.polars.tools.Pair;

import java.util.Collection;
import java.util.concurrent.ExecutionException;

/**
 * 用这个类包装一层HotspotRecorder能够降低内存
 * 原理是相同路径会复用cache里的同一个实例
 */
public class HotspotRecorderSlim implements HotspotRecorder {
    private final Cache<XPath, XPath> pathSet;
    private final HotspotRecorder under;

    public HotspotRecorderSlim(HotspotRecorder under, long maximumSize) {
        this.under = under;
        this.pathSet = CacheBuilder.newBuilder().maximumSize(maximumSize).build();
    }

    @Override
    public void recordInputOnce(XPath xPath, long... chunkId) {
        try {
            // Returns the cached instance when an equal path is present; otherwise it stores the
            // argument and returns it.
            XPath path = pathSet.get(xPath, () -> xPath);
            under.recordInputOnce(path, chunkId);
        } catch (ExecutionException e) {
            // never happen
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Collection<Pair<XPath, Long>> hotspots() {
        return under.hotspots();
    }
}
