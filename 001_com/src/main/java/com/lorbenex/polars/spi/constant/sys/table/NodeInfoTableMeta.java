/*
 * Describes the six-column NodeInfoTable system table by position, name and type, and builds its
 * BlockMeta from the name and type arrays that colNames and colTypes return in position order.
 */
package com.lorbenex.polars.spi.constant.sys.table;

import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

public class NodeInfoTableMeta {
    public static  final String TABLE_NAME = "NodeInfoTable";

    public static  final String TABLE_UUID = "1efd33a8-d5v2-1490-f9f9-e90ccx3fab50";

    public static  final TableColumnInfo COL_NODE_IDENTITY = new TableColumnInfo(0, "node_identity", DataTypes.STRING);

    /**
     * Only node_identity and node_name use STRING; type, memory size, executor count and task
     * number use the nullable string, long and int types.
     */
    public static final TableColumnInfo COL_NODE_TYPE = new TableColumnInfo(1, "node_type", DataTypes.NULLABLE_STRING);

    public static final TableColumnInfo COL_NODE_MEMORY_SIZE = new TableColumnInfo(2, "node_memory_size", DataTypes.NULLABLE_LONG);

    public static final TableColumnInfo COL_NODE_EXECUTOR_SIZE = new TableColumnInfo(3, "node_executor_size", DataTypes.NULLABLE_INT);

    public static final TableColumnInfo COL_NODE_TASK_NUMBER = new TableColumnInfo(4, "node_task_number", DataTypes.NULLABLE_INT);

    public static final TableColumnInfo COL_NODE_NAME = new TableColumnInfo(5, "node_name", DataTypes.STRING);

    public static String[] colNames() {
        return new String[]{
                COL_NODE_IDENTITY.getName(),
                COL_NODE_TYPE.getName(),
                COL_NODE_MEMORY_SIZE.getName(),
                COL_NODE_EXECUTOR_SIZE.getName(),
                COL_NODE_TASK_NUMBER.getName(),
                COL_NODE_NAME.getName()
        };
    }

    /**
     * Element i here must be the type of name i in colNames, since getBlockMeta hands both arrays
     * to BlockMeta.create together.
     */
    public static DataType[] colTypes() {
        return new DataType[]{
                COL_NODE_IDENTITY.getDataType(),
                COL_NODE_TYPE.getDataType(),
                COL_NODE_MEMORY_SIZE.getDataType(),
                COL_NODE_EXECUTOR_SIZE.getDataType(),
                COL_NODE_TASK_NUMBER.getDataType(),
                COL_NODE_NAME.getDataType()
        };
    }

    /**
     * Recomputes both arrays on every call.
     */
    public static BlockMeta getBlockMeta() {
        return BlockMeta.create(colNames(), colTypes());
    }

}
