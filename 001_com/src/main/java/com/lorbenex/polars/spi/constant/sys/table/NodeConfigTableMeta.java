/*
 * Describes the fixed layout of the NodeConfigInfo system table: nine columns, each a
 * TableColumnInfo with its position, name and data type. colNames and colTypes list the columns in
 * position order 0 to 8, and getBlockMeta passes both arrays to BlockMeta.create, so slot i of
 * each array describes the same column.
 */
package com.lorbenex.polars.spi.constant.sys.table;

import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

public class NodeConfigTableMeta {

    public static final String TABLE_NAME = "NodeConfigInfo";

    public static final String TABLE_UUID = "60e28b3c-2c05-0488-2045-cb41e59ab828";

    public static final TableColumnInfo COL_NODE_IDENTITY = new TableColumnInfo(0, "node_identity", DataTypes.STRING);

    public static final TableColumnInfo COL_NODE_TYPE = new TableColumnInfo(1, "node_type", DataTypes.STRING);

    public static final TableColumnInfo COL_NODE_CREATE_TIME = new TableColumnInfo(2, "node_create_time", DataTypes.LONG);

    public static final TableColumnInfo COL_NODE_NAME = new TableColumnInfo(3, "node_name", DataTypes.STRING);

    public static final TableColumnInfo COL_NODE_ID = new TableColumnInfo(4, "node_id", DataTypes.STRING);

    public static final TableColumnInfo COL_CLUSTER_ADDRESS = new TableColumnInfo(5, "node_cluster_address", DataTypes.STRING);

    /**
     * The machine, startup and runtime memory columns use NULLABLE_STRING; of the first six
     * columns, node_create_time is LONG and the rest are STRING.
     */
    public static final TableColumnInfo COL_NODE_MACHINE_CONFIG = new TableColumnInfo(6, "node_machine_config", DataTypes.NULLABLE_STRING);

    public static final TableColumnInfo COL_NODE_STARTUP_CONFIG = new TableColumnInfo(7, "node_startup_config", DataTypes.NULLABLE_STRING);

    public static final TableColumnInfo COL_NODE_RUNTIME_MEMORY_INFO = new TableColumnInfo(8, "node_runtime_memory_info", DataTypes.NULLABLE_STRING);

    /**
     * Builds a new array on each call, so a caller may change it without affecting later calls; a
     * new column must go here and in colTypes at the same slot, matching its index.
     */
    public static String[] colNames() {
        return new String[]{
                COL_NODE_IDENTITY.getName(),
                COL_NODE_TYPE.getName(),
                COL_NODE_CREATE_TIME.getName(),
                COL_NODE_NAME.getName(),
                COL_NODE_ID.getName(),
                COL_CLUSTER_ADDRESS.getName(),
                COL_NODE_MACHINE_CONFIG.getName(),
                COL_NODE_STARTUP_CONFIG.getName(),
                COL_NODE_RUNTIME_MEMORY_INFO.getName()
        };
    }

    public static DataType[] colTypes() {
        return new DataType[]{
                COL_NODE_IDENTITY.getDataType(),
                COL_NODE_TYPE.getDataType(),
                COL_NODE_CREATE_TIME.getDataType(),
                COL_NODE_NAME.getDataType(),
                COL_NODE_ID.getDataType(),
                COL_CLUSTER_ADDRESS.getDataType(),
                COL_NODE_MACHINE_CONFIG.getDataType(),
                COL_NODE_STARTUP_CONFIG.getDataType(),
                COL_NODE_RUNTIME_MEMORY_INFO.getDataType()
        };
    }

    public static BlockMeta getBlockMeta() {
        return BlockMeta.create(colNames(), colTypes());
    }
}
