/*
 * Error codes for pipeline task operations, each pairing a code string with an English description
 * exposed through the ErrorCode getters. The number in a code does not follow declaration order.
 * For example, MYSQL_COLUMN_CHARSET_ERROR is declared tenth (ordinal 9) but has code
 * DPPipeline-11, and SQLSERVER_CDC_ERROR has ordinal 11 but code DPPipeline-09. Three MySQL
 * constants share one description, so only the code string tells them apart.
 */
package com.fr.dp.exception;

public enum PipelineTaskErrorCode implements ErrorCode {

    DUPLICATE_TASK_NAME("DPPipeline-00", "pipeline task name is already used."),
    TASK_CHECK_FAILED("DPPipeline-01", "pipeline task check failed."),
    TASK_NOT_EXISTS_OR_DELETED("DPPipeline-02", "task not exists or is deleted."),
    DRAFT_NOT_EXISTS_OR_DELETED("DPPipeline-03", "draft not exists or is deleted."),
    UPDATE_TASK_CONFIG_NOT_ALLOWED_WHEN_TASK_RUNNING("DPPipeline-04", "update task config when task is running is not allowed."),
    TASK_OR_DRAFT_NOT_EXISTS_OR_DELETED("DPPipeline-05", "task or draft not exists or is deleted."),
    SAVE_POINT_DESERIALIZE_FAILED("DPPipeline-06", "pipeline task save point deserialize failed."),
    DELETE_TASK_NOT_ALLOWED_WHEN_TASK_RUNNING("DPPipeline-07", "delete task when task is running is not allowed."),
    MYSQL_BINLOG_ERROR("DPPipeline-08", "get mysql binlog error."),
    MYSQL_COLUMN_CHARSET_ERROR("DPPipeline-11", "get mysql binlog error."),
    MYSQL_TABLE_CHARSET_ERROR("DPPipeline-12", "get mysql binlog error."),
    SQLSERVER_CDC_ERROR("DPPipeline-09", "get sqlserver cdc error."),
    NO_TASK_AUTH("DPPipeline-10", "no pipeline task auth"),
    TASK_OPERATION_LOCK_FAILED("DPPipeline-13", "possible conflict with task saving、starting、pausing"),

    DUPLICATE_TASK_NAME_IN_REQUEST("DPPipeline-14", "pipeline task with the same name is creating"),

    CREATE_PIPELINE_TASK_FAILED("DPPipeline-15", "create pipeline task failed."),
    SOURCE_TABLE_NOT_EXISTS("DPPipeline-16", "source table not exists."),

    /**
     * This is the only code here with the FDL_Pipeline_Task- prefix; its number 17 sits between
     * DPPipeline-16 and DPPipeline-18.
     */
    TASK_UPDATE_CONFIG_PERFECT_ERROR("FDL_Pipeline_Task-17", "task perfect error."),

    TASK_NAME_IS_DUPLICATED("DPPipeline-18", "task name is duplicated."),

    TARGET_TABLE_NAME_CHANGE_NOT_ALLOWED("DPPipeline-19", "target table name is not allowed to change if executed"),

    TASK_UPDATE_CONFIG_ERROR("DPPipeline-20", "task update config error."),

    TASK_IS_FAKE_RUNNING("DPPipeline-21", "task is fake running."),
    ;

    private final String code;

    private final String description;

    PipelineTaskErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
}
