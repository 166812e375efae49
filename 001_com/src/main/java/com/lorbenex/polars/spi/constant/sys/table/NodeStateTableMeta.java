/*
 * Describes the four-column NodeStateInfo system table and builds its BlockMeta from name and type
 * arrays listed in position order.
 */
package com.lorbenex.polars.spi.constant.sys.table;

import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

public class NodeStateTableMeta {

    public static final String TABLE_NAME = "NodeStateInfo";

    public static final String TABLE_UUID = "0ecd3ca8-d5a2-4490-f9f9-e9040d3fab50";

    /**
     * Here node_type is position 0 and node_identity position 1, the reverse of NodeConfigInfo and
     * NodeInfoTable, so indexes from those tables do not carry over.
     */
    public static final TableColumnInfo COL_NODE_TYPE = new TableColumnInfo(0, "node_type", DataTypes.STRING);

    public static final TableColumnInfo COL_NODE_IDENTITY = new TableColumnInfo(1, "node_identity", DataTypes.STRING);

    public static final TableColumnInfo COL_NODE_STATE = new TableColumnInfo(2, "node_state", DataTypes.STRING);

    /**
     * Only pair_node_identity uses a nullable type; the other three columns use STRING.
     */
    public static final TableColumnInfo COL_PAIR_NODE_IDENTITY = new TableColumnInfo(3, "pair_node_identity", DataTypes.NULLABLE_STRING);

    public static String[] colNames() {
        return new String[]{
                COL_NODE_TYPE.getName(),
                COL_NODE_IDENTITY.getName(),
                COL_NODE_STATE.getName(),
                COL_PAIR_NODE_IDENTITY.getName()
        };
    }

    public static DataType[] colTypes() {
        return new DataType[]{
                COL_NODE_TYPE.getDataType(),
                COL_NODE_IDENTITY.getDataType(),
                COL_NODE_STATE.getDataType(),
                COL_PAIR_NODE_IDENTITY.getDataType()
        };
    }

    public static BlockMeta getBlockMeta() {
        return BlockMeta.create(colNames(), colTypes());
    }
}
