package com.solberix.mem.model;

/**
 * Estimates the memory held by groups of objects.
 */
public class Estimator {
    /**
     * Array header plus one reference per element.
     */
    private static final long ARRAY_HEADER = 16L;
    private static final long REFERENCE = 8L;

    private Estimator() {
    }

    /**
     * The array itself plus the estimated size of each element; a null array costs nothing.
     */
    public static long estimate(Object[] objects) {
        if (objects == null) {
            return 0L;
        }
        long size = ARRAY_HEADER + REFERENCE * objects.length;
        for (Object object : objects) {
            size += SizeOfEstimator.sizeOf(object).value();
        }
        return size;
    }
}
