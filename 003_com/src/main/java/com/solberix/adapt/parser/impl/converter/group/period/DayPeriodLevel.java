/*
 * Gives each day/week comparison level a fixed pair of integers, a same-period value and a
 * previous-period value, read back through two accessors.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

/**
 * 时间维度层级-同比环比(日/周)
 */
public enum DayPeriodLevel {
    YEAR(6, 0),
    SEASON(13, 3),
    MONTH(5, 2),
    WEEK_COUNT(7, -1),
    /**
     * WEEK and the three day levels have -1 as their same-period value, and WEEK_COUNT has -1 as
     * its previous-period value.
     */
    WEEK(-1, 1),
    WEEKDAY(-1, 4),
    DAY_OF_YEAR(-1, 4),
    DAY_OF_MONTH(-1, 4);

    /**
     * 同期值取数
     */
    private final int samePeriod;

    /**
     * 上期取数（如果没有该定义，则为-1）
     */
    private final int previousPeriod;

    DayPeriodLevel(int samePeriod, int previousPeriod) {
        this.samePeriod = samePeriod;
        this.previousPeriod = previousPeriod;
    }

    /**
     * 获取同期值取数
     */
    public int samePeriod() {
        return this.samePeriod;
    }

    /**
     * 获取上期取数（如果没有定义，则为-1）
     *
     * @return 上期取数值，没有定义则返回-1
     */
    public int previousPeriod() {
        return this.previousPeriod;
    }
}
