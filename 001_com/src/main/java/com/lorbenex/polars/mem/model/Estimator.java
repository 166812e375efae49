package com.lorbenex.polars.mem.model;

import com.lorbenex.polars.spi.tools.RamUsageEstimator;

/**
 * Estimates the memory an object holds: the object and everything reachable from it.
 */
public final class Estimator {

    private Estimator() {
    }

    /**
     * 0 for null.
     */
    public static long estimate(Object obj) {
        return RamUsageEstimator.sizeOf(obj);
    }
}
