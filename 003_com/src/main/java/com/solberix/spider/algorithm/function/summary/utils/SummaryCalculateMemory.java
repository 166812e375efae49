package com.solberix.spider.algorithm.function.summary.utils;

/**
 * Memory estimates of summary values.
 */
public final class SummaryCalculateMemory {

    /**
     * Object header plus the reference that holds the value.
     */
    private static final int OBJECT_OVERHEAD = 16 + 8;
    private static final int PRIMITIVE_BYTES = 8;

    private SummaryCalculateMemory() {
    }

    /**
     * Bytes of a summary value object that keeps the given number of 8-byte primitives.
     */
    public static int simpleBasic(int primitiveCount) {
        return OBJECT_OVERHEAD + primitiveCount * PRIMITIVE_BYTES;
    }
}
