/*
 * Tags an aggregate with a period comparison, each marked as either a rate or a plain value; NONE
 * means no comparison.
 */
package com.lorbenex.polars.api.relation.expresion;

public enum AggregatePeriod {
    YOY_RATE(true),
    YOY_VALUE(false),
    QOQ_RATE(true),
    QOQ_VALUE(false),
    MOM_RATE(true),
    MOM_VALUE(false),
    WOW_RATE(true),
    WOW_VALUE(false),
    DOD_RATE(true),
    DOD_VALUE(false),
    LAST_YEAR_SAME_WEEK_RATE(true),
    LAST_YEAR_SAME_WEEK_VALUE(false),
    LAST_YEAR_SAME_WEEK_W1_RATE(true),
    LAST_YEAR_SAME_WEEK_W1_VALUE(false),

    /**
     * NONE reports isRate as false and is the only constant for which isNone is true.
     */
    NONE(false);

    boolean isRate;

    AggregatePeriod(boolean isRate) {
        this.isRate = isRate;
    }

    public boolean isRate() {
        return isRate;
    }

    public boolean isNone() {
        return this == NONE;
    }
}
