/*
 * Lists the basic aggregations a target can apply. Each constant carries a function name that
 * getFunctionName returns; it is the constant's name in lower case, e.g. STANDARD_DEVIATION gives
 * "standard_deviation".
 */
package com.solberix.api.bicriteria.bitargets.basic;

/**
 * The basic aggregation a target applies to its values.
 */
public enum BIBasicTargetFunction {
    SUM("sum"),
    AVG("avg"),
    MAX("max"),
    MIN("min"),
    COUNT("count"),
    MEDIAN("median"),
    STANDARD_DEVIATION("standard_deviation"),
    VARIANCE("variance"),
    SUM_SQUARE("sum_square"),
    PERCENTILE("percentile");

    private final String functionName;

    BIBasicTargetFunction(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionName() {
        return functionName;
    }
}
