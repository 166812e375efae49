package com.solberix.ehcache;

import com.fr.third.net.sf.ehcache.pool.Size;
import com.fr.third.net.sf.ehcache.pool.SizeOfEngine;
import com.solberix.mem.model.SizeOfEstimator;

/**
 * Sizes cache entries for memory-only caches. Objects that know their size report it themselves,
 * so large data models are not walked; others are measured by the engine's estimator. The
 * container is not counted.
 */
public class FlashSizeOfEngine implements SizeOfEngine {
    private final int maxDepth;
    private final boolean abortWhenMaxDepthExceeded;

    public FlashSizeOfEngine() {
        this(Integer.MAX_VALUE, false);
    }

    public FlashSizeOfEngine(int maxDepth, boolean abortWhenMaxDepthExceeded) {
        this.maxDepth = maxDepth;
        this.abortWhenMaxDepthExceeded = abortWhenMaxDepthExceeded;
    }

    @Override
    public Size sizeOf(Object key, Object value, Object container) {
        com.solberix.mem.model.Size keySize = SizeOfEstimator.sizeOf(key);
        com.solberix.mem.model.Size valueSize = SizeOfEstimator.sizeOf(value);
        return new Size(keySize.value() + valueSize.value(), keySize.isKnown() && valueSize.isKnown());
    }

    @Override
    public SizeOfEngine copyWith(int maxDepth, boolean abortWhenMaxDepthExceeded) {
        return new FlashSizeOfEngine(maxDepth, abortWhenMaxDepthExceeded);
    }
}
