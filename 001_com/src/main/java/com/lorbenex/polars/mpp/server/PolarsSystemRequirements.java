package com.lorbenex.polars.mpp.server;

import java.time.LocalDate;
import java.time.ZoneOffset;

/**
 * Checks made before the MPP server starts. A failed check throws IllegalStateException with the
 * reason.
 */
public final class PolarsSystemRequirements {
    private static final int MIN_JAVA_VERSION = 17;
    /**
     * A clock before this year is taken as not set.
     */
    private static final int MIN_REASONABLE_YEAR = 2020;

    private PolarsSystemRequirements() {
    }

    /**
     * The server needs a 64-bit JVM of Java 17 or later.
     */
    public static void verifyJvmRequirements() {
        String dataModel = System.getProperty("sun.arch.data.model");
        if (dataModel != null && !"64".equals(dataModel)) {
            throw new IllegalStateException("Polars mpp requires a 64-bit JVM (found " + dataModel + ")");
        }
        int version = Runtime.version().feature();
        if (version < MIN_JAVA_VERSION) {
            throw new IllegalStateException("Polars mpp requires Java " + MIN_JAVA_VERSION + "+ (found " + version + ")");
        }
    }

    /**
     * Node and query timestamps come from the system clock, so it must be set.
     */
    public static void verifySystemTimeIsReasonable() {
        int currentYear = LocalDate.now(ZoneOffset.UTC).getYear();
        if (currentYear < MIN_REASONABLE_YEAR) {
            throw new IllegalStateException("Polars mpp requires the system time to be current (found year " + currentYear + ")");
        }
    }
}
