/*
 * Error codes for importing data-development tasks and their schedule plans, each pairing a code
 * string with an English message.
 */
package com.fr.dp.exception;

public enum DataDevTransferErrorCode implements ErrorCode {
    /**
     * Callers refer to the constant; getCode returns the string given here, so renaming a constant
     * leaves the reported code unchanged.
     */
    TRANSFER_RUNNING_TASK_ERROR("DataDevTransferError-01", "Same name task is running, can't import."),
    TRANSFER_SUB_WORK_ABSENT_ERROR("DataDevTransferError-02", "Sub work is absent, can't import."),
    TRANSFER_PRE_PROCESS_ERROR("DataDevTransferError-03", "Pre process error."),
    TRANSFER_TASK_TYPE_ERROR("DataDevTransferError-04", "Invalid task type."),
    TRANSFER_EXIST_MORE_THAN_ONE_EVENT_SCHEDULE_PLAN("DataDevTransferError-05", "Only one event scheduling plan can exist for a task"),
    TRANSFER_EXIST_SAME_NAME_PLAN("DataDevTransferError-06", "schedule plan with the same name exists"),
    TRANSFER_EXIST_SAME_ID_PLAN("DataDevTransferError-07", "schedule plan with the same id exists"),
    TRANSFER_GET_SCHEDULE_PLAN_FROM_FILE("DataDevTransferError-08", "get schedule plan from file error"),
    TRANSFER_GET_WORK_INFO_FROM_FILE("DataDevTransferError-08", "get work info from file error");

    private final String code;

    private final String describe;

    /**
     * Stores the pair for the two ErrorCode getters without checking or altering either value.
     */
    private DataDevTransferErrorCode(String code, String describe) {
        this.code = code;
        this.describe = describe;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return describe;
    }

}
