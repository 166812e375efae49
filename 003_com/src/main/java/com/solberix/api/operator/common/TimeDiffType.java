package com.solberix.api.operator.common;

/**
 * The two ends of a time difference: a time field (NORMAL) or the current system time (SYSTEM),
 * named begin_end.
 */
public enum TimeDiffType {
    NORMAL_NORMAL,
    NORMAL_SYSTEM,
    SYSTEM_NORMAL,
    SYSTEM_SYSTEM
}
