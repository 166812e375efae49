package com.solberix.api.bicriteria.bitargets.basic;

/**
 * The basic aggregation a target applies to its values.
 */
public enum BIBasicTargetFunction {
    SUM,
    AVG,
    MAX,
    MIN,
    COUNT,
    MEDIAN,
    STANDARD_DEVIATION,
    VARIANCE,
    SUM_SQUARE,
    PERCENTILE
}
