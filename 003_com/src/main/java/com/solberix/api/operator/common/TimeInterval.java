package com.solberix.api.operator.common;

/**
 * The unit a difference between two times is counted in.
 */
public enum TimeInterval {
    YEAR,
    SEASON,
    MONTH,
    DAY,
    HOUR,
    MINUTE,
    SECOND
}
