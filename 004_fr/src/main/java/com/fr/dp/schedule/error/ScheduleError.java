/*
 * Enumerates the error codes for scheduling failures, each pairing a fixed code string with an
 * English description, exposed through the ErrorCode interface so callers can report or look up a
 * failure by its code.
 */
package com.fr.dp.schedule.error;

import com.fr.dp.exception.ErrorCode;

public enum ScheduleError implements ErrorCode {

    SCHEDULE_COMMIT_ERROR("Schedule_Error_001", "schedule commit error"),
    TIME_SCHEDULE_TRIGGER_PARSE_ERROR("Schedule_Error_002", "parse time schedule frequency error"),
    STRING_TO_CALENDER_ERROR("Schedule_Error_003", "string is parsed into calendar error"),
    QUARTZ_CALENDAR_QUERY_ERROR("Schedule_Error_004", "query quartz calendar error"),
    GET_NEXT_FIRE_TIME_ERROR("Schedule_Error_005", "get next fire time error"),
    GET_TRIGGERS_OF_JOB("Schedule_Error_006", "get triggers of job error"),
    AMENDED_START_TIME_AFTER_END_TIME("Schedule_Error_007", "amended start time after end time"),
    CRON_EXPRESSION_PARSE_ERROR("Schedule_Error_008", "parse cron expression error"),
    /**
     * The lone semicolon ends the constant list, so constants can be added above it, each with a
     * trailing comma.
     */
    ;

    private final String code;
    private final String description;

    ScheduleError(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
