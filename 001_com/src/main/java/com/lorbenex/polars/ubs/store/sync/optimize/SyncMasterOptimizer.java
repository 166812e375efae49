/*
 * Builds the hotspot recorder: a top-K pair cache wrapped so equal paths share one instance, both
 * bounded by maximumHotspotSize.
 */
package com.lorbenex.polars.ubs.store.sync.optimize;

public class SyncMasterOptimizer {
    private final HotspotRecorder hotspotRecorder;

    public SyncMasterOptimizer(long maximumHotspotSize) {
        this.hotspotRecorder = new HotspotRecorderSlim(new HotspotRecorderTopKImpl(maximumHotspotSize), maximumHotspotSize);
    }

    public HotspotRecorder getHotspotRecorder() {
        return hotspotRecorder;
    }
}
