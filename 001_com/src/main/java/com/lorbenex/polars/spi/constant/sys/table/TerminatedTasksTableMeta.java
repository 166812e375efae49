/*
 * Declares the schema of the terminated task history table, with the same twenty-two columns,
 * positions, names and types as TasksTableMeta. colNames() and colTypes() list the constants in
 * colIndex order from 0 to 21, and getBlockMeta() hands both arrays to BlockMeta.create.
 * SystemTableField reads TABLE_UUID, TABLE_NAME and getBlockMeta() once to build its terminated
 * tasks descriptor. Because the two classes do not share code, a column change made in one must be
 * repeated by hand in the other.
 */
package com.lorbenex.polars.spi.constant.sys.table;

import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

public class TerminatedTasksTableMeta {

    // 终止计算任务历史表
    public static final String TABLE_UUID = "fbfd6b9f-ad50-4270-8ec8-8494ff26b112";
    /**
     * Name stored next to TABLE_UUID in the terminated tasks descriptor of SystemTableField.
     */
    public static final String TABLE_NAME = "TerminateTaskInfoTable";

    /**
     * The positions given here must agree with where each column appears in colNames() and
     * colTypes(), since those lists are written out by hand and never check colIndex.
     */
    public static final TableColumnInfo COL_NAME = new TableColumnInfo(0, "name", DataTypes.STRING);

    public static final TableColumnInfo COL_STATUS = new TableColumnInfo(1, "status", DataTypes.STRING);

    public static final TableColumnInfo COL_TYPE = new TableColumnInfo(2, "type", DataTypes.STRING);

    /**
     * create_time and end_time accept nulls; every time and memory figure from queue_time to
     * mem_capacity is a non-nullable LONG.
     */
    public static final TableColumnInfo COL_CREATE_TIME = new TableColumnInfo(3, "create_time",
                                                                              DataTypes.NULLABLE_TIMESTAMP);

    public static final TableColumnInfo COL_END_TIME = new TableColumnInfo(4, "end_time",
                                                                           DataTypes.NULLABLE_TIMESTAMP);

    public static final TableColumnInfo COL_QUEUE_TIME = new TableColumnInfo(5, "queue_time", DataTypes.LONG);

    public static final TableColumnInfo COL_WAIT_RESOURCE_TIME = new TableColumnInfo(6, "wait_resource_time", DataTypes.LONG);

    public static final TableColumnInfo COL_PLAN_TIME = new TableColumnInfo(7, "plan_time", DataTypes.LONG);

    public static final TableColumnInfo COL_START_TIME = new TableColumnInfo(8, "start_time", DataTypes.LONG);

    public static final TableColumnInfo COL_RUN_TIME = new TableColumnInfo(9, "run_time", DataTypes.LONG);

    public static final TableColumnInfo COL_FINISH_TIME = new TableColumnInfo(10, "finish_time", DataTypes.LONG);

    public static final TableColumnInfo COL_EXECUTION_ALL_TIME = new TableColumnInfo(11, "execution_all_time",
                                                                                     DataTypes.LONG);

    public static final TableColumnInfo COL_MEM_PEAK = new TableColumnInfo(12, "mem_peak", DataTypes.LONG);

    public static final TableColumnInfo COL_MEM_CURRENT = new TableColumnInfo(13, "mem_current", DataTypes.LONG);

    public static final TableColumnInfo COL_MEM_CAPACITY = new TableColumnInfo(14, "mem_capacity", DataTypes.LONG);

    /**
     * pool_name, work_node and task_desc may be null, but cancel_message, failed_message,
     * failed_exception and error_messages use the non-nullable STRING type.
     */
    public static final TableColumnInfo COL_POOL_NAME = new TableColumnInfo(15, "pool_name",
                                                                            DataTypes.NULLABLE_STRING);

    public static final TableColumnInfo COL_WORK_NODE = new TableColumnInfo(16, "work_node",
                                                                            DataTypes.NULLABLE_STRING);

    public static final TableColumnInfo COL_TASK_DESC = new TableColumnInfo(17, "task_desc",
                                                                            DataTypes.NULLABLE_STRING);

    public static final TableColumnInfo COL_CANCEL_MESSAGE = new TableColumnInfo(18, "cancel_message",
                                                                                 DataTypes.STRING);

    public static final TableColumnInfo COL_FAILED_MESSAGE = new TableColumnInfo(19, "failed_message",
                                                                                 DataTypes.STRING);
    public static final TableColumnInfo COL_FAILED_EXCEPTION = new TableColumnInfo(20, "failed_exception",
                                                                                   DataTypes.STRING);

    public static final TableColumnInfo COL_ERROR_MESSAGES = new TableColumnInfo(21, "error_messages",
                                                                               DataTypes.STRING);
    
    /**
     * Returns a new array on every call, listed in colIndex order; for example, entry 0 is "name",
     * entry 12 is "mem_peak" and the last of the twenty-two entries is "error_messages".
     */
    public static String[] colNames() {
        return new String[]{COL_NAME.getName(), COL_STATUS.getName(), COL_TYPE.getName(),
                COL_CREATE_TIME.getName(), COL_END_TIME.getName(), COL_QUEUE_TIME.getName(),
                COL_WAIT_RESOURCE_TIME.getName(), COL_PLAN_TIME.getName(), COL_START_TIME.getName(), COL_RUN_TIME.getName(),
                COL_FINISH_TIME.getName(), COL_EXECUTION_ALL_TIME.getName(), COL_MEM_PEAK.getName(),
                COL_MEM_CURRENT.getName(), COL_MEM_CAPACITY.getName(), COL_POOL_NAME.getName(),
                COL_WORK_NODE.getName(), COL_TASK_DESC.getName(),
                COL_CANCEL_MESSAGE.getName(), COL_FAILED_MESSAGE.getName(), COL_FAILED_EXCEPTION.getName(),
                COL_ERROR_MESSAGES.getName()};
    }

    /**
     * Pairs with colNames() by index, so entry 12 is DataTypes.LONG for mem_peak and entry 15 is
     * DataTypes.NULLABLE_STRING for pool_name. Reordering one list without the other would attach
     * types to the wrong names.
     */
    public static DataType[] colTypes() {
        return new DataType[]{COL_NAME.getDataType(), COL_STATUS.getDataType(), COL_TYPE.getDataType(),
                COL_CREATE_TIME.getDataType(), COL_END_TIME.getDataType(), COL_QUEUE_TIME.getDataType(),
                COL_WAIT_RESOURCE_TIME.getDataType(), COL_PLAN_TIME.getDataType(), COL_START_TIME.getDataType(), COL_RUN_TIME.getDataType(),
                COL_FINISH_TIME.getDataType(), COL_EXECUTION_ALL_TIME.getDataType(), COL_MEM_PEAK.getDataType(),
                COL_MEM_CURRENT.getDataType(), COL_MEM_CAPACITY.getDataType(), COL_POOL_NAME.getDataType(),
                COL_WORK_NODE.getDataType(), COL_TASK_DESC.getDataType(),
                COL_CANCEL_MESSAGE.getDataType(), COL_FAILED_MESSAGE.getDataType(), COL_FAILED_EXCEPTION.getDataType(),
                COL_ERROR_MESSAGES.getDataType()};
    }

    /**
     * Builds a new BlockMeta from colNames() and colTypes() on every call, rather than caching
     * one.
     */
    public static BlockMeta getBlockMeta() {
        return BlockMeta.create(colNames(), colTypes());
    }

}
