/*
 * Enumerates the kinds of added column, such as expressions, time differences, group sums, ranks
 * and splits.
 */
package com.solberix.api.operator.addcolumn;

public enum AddColumnType {
    EXPRESSION,
    TIME,
    TIME_DIFF,
    CURRENT_TIME_DIFF,
    CUSTOM_GROUP,
    SUM_IN_ALL,
    SUM_IN_GROUP,
    CUMULATIVE_IN_ALL,
    CUMULATIVE_IN_GROUP,
    RANK_IN_ALL,
    RANK_IN_GROUP,
    CONDITION_TAG,
    SPLIT
}
