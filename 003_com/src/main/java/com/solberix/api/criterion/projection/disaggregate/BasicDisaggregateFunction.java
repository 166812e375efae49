package com.solberix.api.criterion.projection.disaggregate;

import java.util.Locale;

/**
 * The built-in row-wise date and time functions.
 */
public enum BasicDisaggregateFunction {
    YEAR,
    YEAR_OF_DATE,
    MONTH,
    DATE,
    DAY,
    MINUTE,
    HOUR,
    SECOND,
    SEASON,
    WEEK,
    WEEK_COUNT,
    YEAR_MONTH,
    DATE_HOUR,
    DATE_HOUR_MINUTE,
    DATE_HOUR_MINUTE_SECOND,
    TIMESTAMP,
    YEAR_SEASON,
    YEAR_WEEKCOUNT,
    DAY_IN_YEAR,
    MONTH_DAY;

    /**
     * The lower-case function name, as it appears in derived projection names, e.g. "year".
     */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
