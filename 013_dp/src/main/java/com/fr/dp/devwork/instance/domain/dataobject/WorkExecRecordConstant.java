/*
 * Column-name strings for the execution-record table. WorkExecRecordDO uses them in its column
 * annotations, and WorkExecRecordEntity switches on START_TIME and FINISH_TIME to pick a sort
 * order, so a changed value renames a column and changes the sort keys together.
 */
package com.fr.dp.devwork.instance.domain.dataobject;

/**
 * 工作流执行记录常量
 *
 */
public class WorkExecRecordConstant {

    public static final String TASK_ID = "taskId";
    public static final String ID ="id";
    public static final String START_TIME = "startTime";
    public static final String FINISH_TIME = "finishTime";
    /**
     * Same string as WorkExecRecordEntity.CONSUMING_TIME, which the comparator switch matches
     * instead of this constant.
     */
    public static final String CONSUMING_TIME = "consumingTime";
    public static final String TASK_STATUS = "taskStatus";
    public static final String TRIGGER_METHOD = "triggerMethod";
    public static final String TRIGGER_BY = "triggerBy";
    public static final String TRIGGER_TIME = "triggerTime";
    public static final String PATH = "path";
    public static final String DIRTY_DATA_NUM = "dirtyDataNum";
    public static final String SOURCE_EXECUTE_ID = "sourceExecuteId";
    public static final String LAST_MODIFIED_TIME = "lastModifiedTime";
}
