/*
 * Holds the process-wide PolarsStart, defaulting to BasePolarsStart until register replaces it.
 */
package com.solberix.adapt.polars.impl;

import com.solberix.adapt.polars.impl.polars.BasePolarsStart;

public class PolarsStartManager {
    private static PolarsStart starter = new BasePolarsStart();

    public static PolarsStart get() {
        return starter;
    }

    public static void register(PolarsStart starter) {
        PolarsStartManager.starter = starter;
    }
}
