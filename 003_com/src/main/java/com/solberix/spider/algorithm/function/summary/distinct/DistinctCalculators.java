/*
 * Creates the distinct-value calculators used by the summary values. For ints, it picks between a
 * bitmap and a hash set based on a client setting read once when the class loads. It also supplies
 * the initial and per-element memory figures that match the int structure chosen.
 */
package com.solberix.spider.algorithm.function.summary.distinct;

import com.solberix.calculator.DistinctCalculator;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;

public final class DistinctCalculators {
    /**
     * The setting is read a single time, so changing the configuration later does not affect
     * calculators created afterwards.
     */
    private static final int INT_DISTINCT_STRUCTURE = ClientConfig.INSTANCE.getInt(ClientPropertyKey.SPIDER_INT_DISTINCT_STRUCTURE);

    public static DistinctCalculator createInt() {
        // A setting of 1 selects the bitmap; any other value falls back to the int hash set.
        if(INT_DISTINCT_STRUCTURE == 1){
            return new RoaringBitmapIntDistinctCalculator();
        }
        return new KolobokeIntDistinctCalculator();
    }

    public static DistinctCalculator createLong() {
        return new KolobokeLongDistinctCalculator();
    }

    public static DistinctCalculator createDouble() {
        return new KolobokeDoubleDistinctCalculator();
    }

    public static DistinctCalculator createLongAndInt() {
        return new LongAndIntSetDistinctCalculator();
    }

    /**
     * This must follow the same test as createInt so that the reported cost matches the structure
     * actually built.
     */
    public static int intInitMem(){
        if(INT_DISTINCT_STRUCTURE == 1){
            return 112;
        } else {
            return 72;
        }
    }

    /**
     * The per-element figure is 1 for the bitmap and 8 for the hash set.
     */
    public static int intInitDelta(){
        if(INT_DISTINCT_STRUCTURE == 1){
            return 1;
        } else {
            return 8;
        }
    }
}
