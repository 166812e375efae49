/*
 * Sizes an object for memory accounting. Null is zero, self-estimating objects report their own
 * size, and anything else goes through one engine shared by all callers. The Size is built with
 * true for a self-estimate and false for an engine result, and calls over one second log a warning
 * on the caller's thread.
 */
package com.solberix.mem.model;

import com.fr.log.FineLoggerFactory;

public class SizeOfEstimator {
    private static final long WARNING_INTERVAL = 1000L;
    private static SizeOfEngine sizeOfEngine = SizeOfEngineFactory.buildSizeOfEngine();

    public SizeOfEstimator() {
    }

    public static Size sizeOf(Object obj) {
        if (obj == null) {
            return Size.zero();
        } else {
            long start = System.currentTimeMillis();

            Size result;
            if (obj instanceof KnownSizeEstimation) {
                result = new Size(((KnownSizeEstimation)obj).estimatedSize(), true);
            } else {
                result = new Size(sizeOfEngine.sizeOf(obj), false);
            }

            long interval = System.currentTimeMillis() - start;
            if (interval > WARNING_INTERVAL) {
                FineLoggerFactory.getLogger().warn("overhead of estimation {} object over limit,time:{}", new Object[]{obj.getClass(), interval});
            }

            return result;
        }
    }
}
