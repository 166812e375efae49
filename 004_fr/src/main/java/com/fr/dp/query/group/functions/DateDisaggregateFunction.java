/*
 * Enumerates the date parts a DateFunctionDimension can group by. A dimension without one adds a
 * parameters-missing key in checkValid.
 */
package com.fr.dp.query.group.functions;

/**
 * 日期函数
 *
 */
public enum DateDisaggregateFunction {
    YEAR_MONTH_DAY, YEAR_MONTH, YEAR_WEEK_COUNT, QUARTER, YEAR_ONLY, QUARTER_ONLY, MONTH_ONLY, MONTH_DAY,
    WEEK_COUNT, WEEKDAY, DAY_ONLY, HOUR, SECOND, MINUTE, YEAR_MONTH_DAY_HOUR,
    YEAR_MONTH_DAY_HOUR_MINUTE, YEAR_MONTH_DAY_HOUR_MINUTE_SECOND
}
