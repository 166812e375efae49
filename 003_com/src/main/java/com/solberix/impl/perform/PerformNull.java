package com.solberix.impl.perform;

/**
 * The "not set" markers of performance records: -1 for numbers and the empty string for texts
 * (see {@code PerformRecord}'s no-arg constructor).
 */
public final class PerformNull {

    public static final int INT = -1;
    public static final long LONG = -1L;
    public static final String STRING = "";

    private PerformNull() {
    }

    public static boolean isNull(int value) {
        return value == INT;
    }

    public static boolean isNull(long value) {
        return value == LONG;
    }

    /**
     * Null and the empty string both count as not set.
     */
    public static boolean isNull(String value) {
        return value == null || value.isEmpty();
    }
}
