/*
 * Period levels ranked by a fixed priority running from YEAR at 1 to DAY at 6.
 */
package com.solberix.impl.operator.group;

import com.solberix.utils.CompareUtils;

import java.io.Serializable;

/**
 * <p>
 * 周期枚举
 */
public enum PeriodTimeLevel implements Serializable {
    YEAR(1),
    SEASON(2),
    MONTH(3),
    WEEK_COUNT(4),

    WEEKDAY(5),
    DAY(6),
    ;

    private int priority;

    PeriodTimeLevel(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Hands this priority and then the other's to CompareUtils.compare, e.g. MONTH against WEEKDAY
     * compares 3 with 5; a null argument throws.
     */
    public int comparePriority(PeriodTimeLevel o2) {
        return CompareUtils.compare(priority, o2.getPriority());
    }
}
