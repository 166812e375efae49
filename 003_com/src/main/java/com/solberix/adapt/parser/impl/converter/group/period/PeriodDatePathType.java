/*
 * Names the four shapes a period date path can take: month or week, each either plain or FULL_.
 * Its predicates group the shapes by kind and by fullness.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

/**
 * 针对同期群的表路径，在搜集完整所有的时期时间等级之后，再确定该在同期群路径中以什么方式构造
 */
public enum PeriodDatePathType {
    MONTH,
    FULL_MONTH,
    WEEK,
    FULL_WEEK;

    public boolean isWeek() {
        return this == PeriodDatePathType.WEEK || this == PeriodDatePathType.FULL_WEEK;
    }

    public boolean isMonth() {
        return this == PeriodDatePathType.MONTH || this == PeriodDatePathType.FULL_MONTH;
    }
    public boolean isFullWeek() {
        return this == PeriodDatePathType.FULL_WEEK;
    }
    public boolean isFullMonth() {
        return this == PeriodDatePathType.FULL_MONTH;
    }

    public boolean isFullDate() {
        // True for FULL_MONTH and FULL_WEEK only; MONTH and WEEK are the non-full forms.
        return this == PeriodDatePathType.FULL_MONTH || this == PeriodDatePathType.FULL_WEEK;
    }

}
