/*
 * Hands out the shared engine, which passes each object to Estimator.estimate.
 */
package com.lorbenex.polars.mem.model;

public class SizeOfEngineFactory {
    public static SizeOfEngine defaultEngine = obj-> Estimator.estimate(obj);

    public static SizeOfEngine buildSizeOfEngine() {
        return defaultEngine;
    }
}
