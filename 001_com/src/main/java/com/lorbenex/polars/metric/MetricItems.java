/*
 * Names of the table read and write counters, shared as constant keys.
 */
package com.lorbenex.polars.metric;

public final class MetricItems {
    public static final String TABLE_READ_COUNT = "tableReadCount";

    public static final String TABLE_WRITE_COUNT = "tableWriteCount";
}
