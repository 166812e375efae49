package com.solberix.constant;

/**
 * 日期汇总类型
 */
public enum SummaryDateGroupType {

    /**
     * 汇总年份
     */
    YEAR,

    /**
     * 汇总ISO8601年份
     */
    ISO_YEAR,

    /**
     * 汇总季度
     */
    QUARTER,

    /**
     * 以一个季度为分组汇总月份
     */
    MONTH_OF_QUARTER,

    /**
     * 汇总月份
     */
    MONTH,

    /**
     * 汇总周数
     */
    WEEK_COUNT,

    /**
     * 汇总ISO8601周数
     */
    ISO_WEEK_COUNT,

    /**
     * 汇总星期
     */
    WEEKDAY,

    /**
     * 以一个月为分组汇总天
     */
    DAY_OF_MONTH,

    /**
     * 以一年为分组汇总天
     */
    DAY_OF_YEAR

}
