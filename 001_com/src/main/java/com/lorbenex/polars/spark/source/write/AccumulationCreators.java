/*
 * Holds a process-wide, replaceable AccumulationCreator: register swaps it, reset restores
 * SortKeyBasicAccumulation::create, and getCreator returns whichever is current.
 */
package com.lorbenex.polars.spark.source.write;

public class AccumulationCreators {
    private static AccumulationCreator DEFAULT_CREATOR = SortKeyBasicAccumulation::create;

    public static AccumulationCreator getCreator() {
        return DEFAULT_CREATOR;
    }

    public static void register(AccumulationCreator creator) {
        DEFAULT_CREATOR = creator;
    }

    public static void reset() {
        DEFAULT_CREATOR = SortKeyBasicAccumulation::create;
    }
}
