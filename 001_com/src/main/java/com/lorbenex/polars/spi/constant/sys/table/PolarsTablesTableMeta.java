/*
 * Describes the seven-column system table named tables, listing table space, schema, table name,
 * version, uuid, column and block ids. It builds its BlockMeta from the name and type arrays
 * returned in position order.
 */
package com.lorbenex.polars.spi.constant.sys.table;

import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

public class PolarsTablesTableMeta {

    public static final String TABLE_NAME = "tables";

    public static final String TABLE_UUID = "452d9914-3ecb-4927-9847-4b2bb0d7d762";

    public static final TableColumnInfo COL_TABLE_SPACE = new TableColumnInfo(0, "table_space",
            DataTypes.STRING);

    public static final TableColumnInfo COL_SCHEMA_NAME = new TableColumnInfo(1, "schema_name",
            DataTypes.STRING);

    public static final TableColumnInfo COL_TABLE_NAME = new TableColumnInfo(2, "table_name",
            DataTypes.STRING);

    /**
     * version is the only LONG column; the other six are STRING, and none uses a nullable type.
     */
    public static final TableColumnInfo COL_VERSION = new TableColumnInfo(3, "version",
            DataTypes.LONG);

    public static final TableColumnInfo COL_UUID = new TableColumnInfo(4, "uuid",
            DataTypes.STRING);

    public static final TableColumnInfo COL_COLUMN = new TableColumnInfo(5, "column",
            DataTypes.STRING);

    public static final TableColumnInfo COL_BLOCK_IDS = new TableColumnInfo(6, "block_ids",
            DataTypes.STRING);

    /**
     * Each call returns a new array; entry i must be the name of the column whose index is i,
     * matching the same slot in colTypes.
     */
    public static String[] colNames() {
        return new String[]{
                COL_TABLE_SPACE.getName(),
                COL_SCHEMA_NAME.getName(),
                COL_TABLE_NAME.getName(),
                COL_VERSION.getName(),
                COL_UUID.getName(),
                COL_COLUMN.getName(),
                COL_BLOCK_IDS.getName()
        };
    }

    public static DataType[] colTypes() {
        return new DataType[]{
                COL_TABLE_SPACE.getDataType(),
                COL_SCHEMA_NAME.getDataType(),
                COL_TABLE_NAME.getDataType(),
                COL_VERSION.getDataType(),
                COL_UUID.getDataType(),
                COL_COLUMN.getDataType(),
                COL_BLOCK_IDS.getDataType()
        };
    }

    /**
     * Rebuilds both arrays on each call and passes them to BlockMeta.create together.
     */
    public static BlockMeta getBlockMeta() {
        return BlockMeta.create(colNames(), colTypes());
    }

}
