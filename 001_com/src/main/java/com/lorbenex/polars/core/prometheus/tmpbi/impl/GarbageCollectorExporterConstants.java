/*
 * Holds the metric names, label names and collector-name lists used to split garbage-collector
 * data into overall, young and full families, plus the help text for each.
 */
package com.lorbenex.polars.core.prometheus.tmpbi.impl;

import java.util.Arrays;
import java.util.List;

public interface GarbageCollectorExporterConstants {

    interface Name {
        String JVM_GC_COLLECTION_SECONDS = "jvm_gc_collection_seconds";
        String JVM_YOUNG_GC_COLLECTION_SECONDS = "jvm_young_gc_collection_seconds";
        String JVM_FULL_GC_COLLECTION_SECONDS = "jvm_full_gc_collection_seconds";
        String GC = "gc";
        String FULL_GC = "fgc";
        String YOUNG_GC = "ygc";
        /**
         * Entries are compared by exact equality with each collector's reported name, so spelling
         * and case must match.
         */
        List<String> GC_YOUNG = Arrays.asList("Copy", "ParNew", "PS Scavenge", "G1 Young Generation");
        List<String> GC_OLD = Arrays.asList("MarkSweepCompact", "ConcurrentMarkSweep", "PS MarkSweep", "G1 Old Generation");
    }

    interface Help {
        String GC_HELP = "Time spent in a given JVM GC in seconds.";
        String YOUNG_GC_HELP = "Time spent in a given JVM Young GC in seconds.";
        String FULL_GC_HELP = "Time spent in a given JVM Full GC in seconds.";
    }
}
