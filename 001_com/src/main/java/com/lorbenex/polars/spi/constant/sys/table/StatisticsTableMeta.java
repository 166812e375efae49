/*
 * Describes the six-column StatisticsTable system table and builds its BlockMeta directly from a
 * list of ColumnMeta name and type pairs instead of separate name and type arrays.
 */
package com.lorbenex.polars.spi.constant.sys.table;

import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.ColumnMeta;
import com.lorbenex.polars.spi.data.type.DataTypes;

public class StatisticsTableMeta {
    public static final String TABLE_NAME = "StatisticsTable";

    public static final String TABLE_UUID = "b0ab8e87-315a-4d1d-956c-c2c455c77ece";

    public static final TableColumnInfo TABLE_SPACE = new TableColumnInfo(0, "table_space", DataTypes.STRING);

    public static final TableColumnInfo SCHEMA = new TableColumnInfo(1, "schema_name", DataTypes.STRING);

    public static final TableColumnInfo TABLE = new TableColumnInfo(2, "table_name", DataTypes.STRING);

    public static final TableColumnInfo VERSION = new TableColumnInfo(3, "version", DataTypes.LONG);

    /**
     * describe and statistics use NULLABLE_STRING; the four identifying columns before them use
     * STRING or LONG.
     */
    public static final TableColumnInfo DESCRIBE = new TableColumnInfo(4, "describe", DataTypes.NULLABLE_STRING);

    public static final TableColumnInfo STATISTICS = new TableColumnInfo(5, "statistics", DataTypes.NULLABLE_STRING);

    public static BlockMeta getBlockMeta() {
        // List order follows the column indexes 0 to 5, so a new column must go into the list at
        // the slot its index names; the class has no colNames or colTypes to update.
        return BlockMeta.create(
                ImmutableList.of(
                        new ColumnMeta(TABLE_SPACE.getName(), TABLE_SPACE.getDataType()),
                        new ColumnMeta(SCHEMA.getName(), SCHEMA.getDataType()),
                        new ColumnMeta(TABLE.getName(), TABLE.getDataType()),
                        new ColumnMeta(VERSION.getName(), VERSION.getDataType()),
                        new ColumnMeta(DESCRIBE.getName(), DESCRIBE.getDataType()),
                        new ColumnMeta(STATISTICS.getName(), STATISTICS.getDataType())
                )
        );
    }
}
