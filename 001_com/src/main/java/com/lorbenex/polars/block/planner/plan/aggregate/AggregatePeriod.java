/*
 * Lists the period variants an aggregate call can carry, each flagged by whether it yields a rate.
 * Every _RATE constant is true, while every _VALUE constant and NONE are false, and isNone picks
 * out the no-period default.
 */
package com.lorbenex.polars.block.planner.plan.aggregate;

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
