package com.fr.dp.etl.common.jooq.visitor;

/**
 * One callback per date grouping kind. Each implementation returns its own expression type T for
 * the requested date part.
 */
public interface FdlDateFunctionVisitor<T> {
    /**
     * 年
     */
    T visitYear();

    /**
     * 年(保留时间)
     */
    T visitYearOfDate();

    /**
     * 月
     */
    T visitMonth();

    /**
     * 日期 不保留时间属性
     */
    T visitDate();

    /**
     * 日
     */
    T visitDay();

    /**
     * 分
     */
    T visitMinute();

    /**
     * 时
     */
    T visitHour();

    /**
     * 秒
     */
    T visitSecond();

    /**
     * 季度
     */
    T visitSeason();

    /**
     * 周
     */
    T visitWeek();

    /**
     * 第几周
     */
    T visitWeekCount();

    /**
     * 年月
     */
    T visitYearMonth();

    /**
     * 日期时
     */
    T visitDateHour();

    /**
     * 日期时间分
     */
    T visitDateHourMinute();

    /**
     * 日期时间分秒
     */
    T visitDateHourMinuteSecond();

    /**
     * 时间戳
     */
    T visitTimeStamp();

    /**
     * 年季度
     */
    T visitYearSeason();

    /**
     * 年周数
     */
    T visitYearWeekCount();

    /**
     * 一年包含第几天
     */
    T visitYearDay();

    /**
     * 月日
     */
    T visitMonthDay();

}
