package com.solberix.api.operator.common;

/**
 * The part of a time a new column holds: a single unit (year, season, ...), or a time cut to that
 * unit (year and month, year month and day, ...).
 */
public enum TimeGroup {
    YEAR,
    SEASON,
    MONTH,
    WEEK,
    DAY,
    HOUR,
    MINUTE,
    SECOND,
    WEEK_DAY,
    YEAR_SEASON,
    YEAR_MONTH,
    YEAR_WEEK,
    YEAR_MONTH_DAY,
    YEAR_MONTH_DAY_HOUR,
    YEAR_MONTH_DAY_HOUR_MINUTE,
    YEAR_MONTH_DAY_HOUR_MINUTE_SECOND,
    MONTH_DAY
}
