/*
 * Holds the process-wide FusionCollector, a DefaultFusionCollector until register replaces it;
 * Fusion looks it up on every collect call.
 */
package com.solberix.base.concurrent;

public class FusionCollectorFactory {

    private static FusionCollector fusionCollector = new DefaultFusionCollector();

    public static FusionCollector getFusionCollector() {
        return fusionCollector;
    }

    public static void register(FusionCollector fusionCollector) {
        FusionCollectorFactory.fusionCollector = fusionCollector;
    }
}
