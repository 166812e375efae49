/*
 * Builds sample data: a four-column layout (int, double, string, timestamp), blocks of generated
 * rows, and the dotted full table name built from three static fields.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.sql.Timestamp;

class SimpleDataTools {

    /**
     * These are static and not final, so changing them changes what getFullPathName returns.
     */
    public static String SIMPLE_TABLE_SPACE = "cluster";
    public static String SIMPLE_TABLE_NAME = "testWrite";
    public static String SIMPLE_SCHEMA_NAME = "default_schema";


    public static ColumnInfo[] getSimpleColumns() {
        return new ColumnInfo[]{
                ColumnInfo.column("a", DataTypes.NULLABLE_INT),
                ColumnInfo.column("b", DataTypes.NULLABLE_DOUBLE),
                ColumnInfo.column("c", DataTypes.NULLABLE_STRING),
                ColumnInfo.column("d", DataTypes.NULLABLE_TIMESTAMP)
        };
    }

    public static Block getSimpleBlock() {
        // A single row with i = 0.
        return getSimpleBlock(1);
    }

    public static Block getSimpleBlock(int rowSize) {
        return getSimpleBlock(0, rowSize);
    }

    /**
     * Appends one row for each i in [from, to); the block is empty when to <= from. For example, i
     * = 2 gives 2, 2.1, "2", and DateFunctionHelper.date(2000, 1, 1) + 2 as a Timestamp.
     */
    public static Block getSimpleBlock(int from, int to) {
        BlockBuilder dataColumnBuilders = BlockBuilder.create(BlockMeta.create(getSimpleColumns()));
        for (int i = from; i < to; i++) {
            dataColumnBuilders.appendRow(new Object[]{i, i + 0.1, String.valueOf(i), new Timestamp(DateFunctionHelper.date(2000, 1, 1) + i)});
        }
        return dataColumnBuilders.build();
    }

    public static String getFullPathName() {
        // With the default values this gives "cluster.default_schema.testWrite".
        return SIMPLE_TABLE_SPACE + "." + SIMPLE_SCHEMA_NAME + "." + SIMPLE_TABLE_NAME;
    }
}
