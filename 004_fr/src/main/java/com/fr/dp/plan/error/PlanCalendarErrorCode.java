/*
 * Defines the error codes for plan calendar handling, each pairing a stable code string with a
 * short English description. They cover upload file parsing and date formats, calendar lookup and
 * saving, cron expressions and calendar names.
 */
package com.fr.dp.plan.error;

import com.fr.dp.exception.ErrorCode;

public enum PlanCalendarErrorCode implements ErrorCode {
    UPLOAD_FILE_PARSE_ERROR("Plan_Calendar_Error_001","parse upload file error"),
    FILE_CONTENT_EMPTY_ERROR("Plan_Calendar_Error_002","file content is empty"),
    FILE_CONTENT_FORMAT_ERROR("Plan_Calendar_Error_003","file content date format not match"),
    FILE_CONTENT_DATES_FORMAT_INCONSISTENT_ERROR("Plan_Calendar_Error_004","file content dates in inconsistent format"),
    CALENDAR_SAVE_STATUS_ERROR("Plan_Calendar_Error_005","calendar not found"),
    CALENDAR_NOT_EXIST_ERROR("Plan_Calendar_Error_006","calendar not exist"),
    CRON_EMPTY_ERROR("Plan_Calendar_Error_007","cron expression is empty"),
    CRON_FORMAT_ERROR("Plan_Calendar_Error_008","cron expression format error"),
    CALENDAR_NAME_EXIST_ERROR("Plan_Calendar_Error_009","calendar name not exist");

    /**
     * Returned by getCode; the codes run from Plan_Calendar_Error_001 to Plan_Calendar_Error_009
     * in declaration order.
     */
    private final String code;
    /**
     * Returned by getDescription as plain English text, separate from the code so the code stays
     * fixed whatever the message says.
     */
    private final String description;


    PlanCalendarErrorCode(String code, String description) {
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
