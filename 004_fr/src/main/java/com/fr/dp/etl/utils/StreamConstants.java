/*
 * Shared key strings, plus the maximum operator parallelism of 8, used by the stream-processing
 * code.
 */
package com.fr.dp.etl.utils;

public class StreamConstants {

    public static final String OPERATORS = "operators";
    public static final String LINES = "lines";
    public static final String OPERATOR_ID = "stepId";
    public static final String OPERATOR_PARALLELISM = "parallelism";
    public static final int MAX_PARALLELISM = 8;
}
