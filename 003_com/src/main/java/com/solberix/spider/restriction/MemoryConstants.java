/*
 * Byte sizes used to estimate the memory of summary structures: initial and per-entry costs of
 * median calculators and distinct sets by element type, plus base sizes for objects, dates,
 * arrays, builders and hash sets.
 */
package com.solberix.spider.restriction;

import com.solberix.spider.algorithm.function.summary.distinct.DistinctCalculators;

public final class MemoryConstants {
    public static final int MEDIAN_ENTRY_DELTA = 30;
    public static final int MEDIAN_CALCULATOR_INIT = 256;

    /**
     * The int-set figures come from DistinctCalculators, unlike the fixed sets below.
     */
    public static final int INT_SET_INIT = DistinctCalculators.intInitMem();
    public static final int INT_SET_DELTA = DistinctCalculators.intInitDelta();

    public static final int LONG_SET_INIT = 88;
    public static final int LONG_SET_DELTA = 16;


    public static final int DOUBLE_SET_INIT = 88;
    public static final int DOUBLE_SET_DELTA = 16;

    public static final int STRING_SET_INIT = 128;
    public static final int STRING_SET_DELTA = 20;

    public static final int CLASS_BASIC_BYTES = 16;
    public static final int CLASS_ALIGN_BASIC_BYTES = 8;
    /**
     * Worked out: 16 plus 8 bytes for the long gives 24, and the timestamp adds 8 more alignment
     * bytes for 32.
     */
    public static final int DATE_BASIC_BYTES = CLASS_BASIC_BYTES + Long.BYTES;
    public static final int TIMESTAMP_BASIC_BYTES = DATE_BASIC_BYTES + CLASS_ALIGN_BASIC_BYTES;
    public static final int MEMORY_RESTRICTION_BASIC_BYTES = CLASS_BASIC_BYTES;
    public static final int ARRAY_BASIC_BYTES = CLASS_BASIC_BYTES;
    public static final int STRING_BUILDER_BASIC_BYTES =72;
    public static final int HASH_SET_BASIC_BYTES = 64;


}
