/*
 * Fixed reason strings for marking a table's file corrupt.
 */
package com.lorbenex.polars.aurora;

public class CorruptInfos {

    public static final String LAST_NOT_FINISH = "table not immutable or init status";

    public static final String THREAD_INTERRUPT = "thread interrupt";
}
