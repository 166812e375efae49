/*
 * Declares the schema of the task history table as twenty-two TableColumnInfo constants with
 * positions 0 to 21. colNames() and colTypes() list the columns' names and types in that same
 * order. getBlockMeta() passes the two parallel arrays to BlockMeta.create, and SystemTableField
 * calls it once, together with TABLE_UUID and TABLE_NAME, to build its tasks descriptor. The
 * column set matches TerminatedTasksTableMeta column for column; only the UUID and the table name
 * differ.
 */
package com.lorbenex.polars.spi.constant.sys.table;

import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

public class TasksTableMeta {

    // 计算任务历史表
    public static final String TABLE_UUID = "43ec6157-334a-46de-a1ce-19f4a1f15a74";
    /**
     * Stored next to TABLE_UUID in the tasks descriptor of SystemTableField.
     */
    public static final String TABLE_NAME = "tasks";

    /**
     * colNames() and colTypes() never read these positions; their arrays follow the order of the
     * hand-written lists. A new column therefore needs the next free index and must be added at
     * that same place in both lists.
     */
    public static final TableColumnInfo COL_NAME = new TableColumnInfo(0, "name", DataTypes.STRING);

    public static final TableColumnInfo COL_STATUS = new TableColumnInfo(1, "status", DataTypes.STRING);

    public static final TableColumnInfo COL_TYPE = new TableColumnInfo(2, "type", DataTypes.STRING);

    /**
     * Only this column and end_time are nullable timestamps; the duration and memory columns from
     * queue_time through mem_capacity use the non-nullable LONG type.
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
     * Pool name, work node and task description are nullable strings, while the four message
     * columns below use the non-nullable STRING type.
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
     * Builds a new array on each call, so changing the result does not affect later calls. Entry i
     * is the name of the column whose colIndex is i; for example, entry 5 is "queue_time" and
     * entry 21 is "error_messages".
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
     * Runs parallel to colNames(): entry i is the type of the same column, so entry 5 is
     * DataTypes.LONG and entry 3 is DataTypes.NULLABLE_TIMESTAMP. If the two lists drift apart in
     * length or order, names are paired with the wrong types.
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
     * Creates a fresh BlockMeta from the two arrays on every call; SystemTableField keeps the one
     * made during its own initialization.
     */
    public static BlockMeta getBlockMeta() {
        return BlockMeta.create(colNames(), colTypes());
    }

}
