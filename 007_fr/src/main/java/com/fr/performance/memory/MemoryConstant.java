/*
 * Holds fixed integers: a per-value figure of 65 and a run of check counts, each one less than a
 * power of two, from 7 (2^3−1) through 8191 (2^13−1) and 65535 (2^16−1) up to 16777215 (2^24−1).
 */
package com.fr.performance.memory;

public class MemoryConstant {

    public final static int MEMORY_PER_DATA_VALUE = 65;
    public final static int MEMORY_CHECK_COUNT_7 = 7;
    public final static int MEMORY_CHECK_COUNT_127 = 127;
    public final static int MEMORY_CHECK_COUNT_255 = 255;
    public final static int MEMORY_CHECK_COUNT_511 = 511;
    public final static int MEMORY_CHECK_COUNT_1023 = 1023;
    public final static int MEMORY_CHECK_COUNT_4095 = 4095;
    public final static int MEMORY_CHECK_COUNT_1W = 8191;
    public final static int MEMORY_CHECK_COUNT_6W = 65535;
    public final static int MEMORY_CHECK_COUNT_1MB = 1048575;
    public final static int MEMORY_CHECK_COUNT_16MB = 16777215;


}
