/*
 * Converts a target maximum standard error into a power-of-two bucket count for a HyperLogLog
 * sketch.
 */
package com.lorbenex.polars.spi.data.column.statistics.cardinality;

import com.lorbenex.polars.report.common.base.Preconditions;

public class HyperLogLogUtils {

    private static final double LOWEST_MAX_STANDARD_ERROR = 0.0040625;
    private static final double HIGHEST_MAX_STANDARD_ERROR = 0.26000;

    public static int standardErrorToBuckets(double maxStandardError) {
        Preconditions.checkArgument(maxStandardError >= LOWEST_MAX_STANDARD_ERROR && maxStandardError <= HIGHEST_MAX_STANDARD_ERROR, "Max standard error must be in [%s, %s]: %s", LOWEST_MAX_STANDARD_ERROR, HIGHEST_MAX_STANDARD_ERROR, maxStandardError);

        // Uses the HyperLogLog error 1.04/sqrt(m), so m = 1.0816/e²; e.g. 0.26 gives 16 buckets,
        // and the lowest error, 0.0040625 = 1.04/256, gives 65536.
        return log2Ceiling((int) Math.ceil(1.0816 / (maxStandardError * maxStandardError)));
    }

    private static int log2Ceiling(int value) {
        // Rounds up to a power of two: 16 gives highestOneBit(15) << 1 = 16, while 17 gives 32.
        return Integer.highestOneBit(value - 1) << 1;
    }
}
