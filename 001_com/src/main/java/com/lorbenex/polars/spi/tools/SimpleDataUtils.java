/*
 * Builds test data covering eighteen common types: a fixed type list, matching column definitions
 * named c0 to c17, and blocks filled with values derived from each row number. Types come in
 * pairs, a non-nullable type at each even index followed by its nullable form at the next odd
 * index, and the generator relies on that layout.
 */
package com.lorbenex.polars.spi.tools;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.ColumnMeta;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * 为了方便测试代码生成测试数据的工具类
 */
public class SimpleDataUtils {

    /**
     * Base epoch milliseconds for date, time and timestamp columns. It is built from a fixed local
     * date-time in the system default zone, so its value differs between machines in different
     * zones.
     */
    public static long dateTimeDataStartMills;

    static {
        final LocalDateTime dateTime = LocalDateTime.of(2023, 1, 1, 0, 0, 0);
        ZonedDateTime zonedDateTime = ZonedDateTime.of(dateTime, ZoneId.systemDefault());
        dateTimeDataStartMills = zonedDateTime.toInstant().toEpochMilli();
    }
    /**
     * 获取所有的公用类型
     * @return 类型列表
     */
    public static DataType[] getAllCommonTypes() {
        // This order fixes the column indexes used by getAllCommonTypesData, so inserting or
        // moving a type shifts every hard-coded index there.
        return new DataType[]{
                DataTypes.BOOL,
                DataTypes.NULLABLE_BOOL,
                DataTypes.INT,
                DataTypes.NULLABLE_INT,
                DataTypes.FLOAT,
                DataTypes.NULLABLE_FLOAT,
                DataTypes.LONG,
                DataTypes.NULLABLE_LONG,
                DataTypes.DOUBLE,
                DataTypes.NULLABLE_DOUBLE,
                DataTypes.STRING,
                DataTypes.NULLABLE_STRING,
                DataTypes.DATE,
                DataTypes.NULLABLE_DATE,
                DataTypes.TIME,
                DataTypes.NULLABLE_TIME,
                DataTypes.TIMESTAMP,
                DataTypes.NULLABLE_TIMESTAMP
        };
    }

    /**
     * 获取所有的公用类型定义信息
     * @return 列定义信息
     */
    public static Variable[] getAllCommonVariables() {
        final DataType[] allCommonTypes = getAllCommonTypes();
        Variable[] res = new Variable[allCommonTypes.length];
        for (int i = 0; i < allCommonTypes.length; i++) {
             // Names match those in getAllCommonTypesData, so these definitions describe the
             // generated block's columns.
             res[i] = new ColumnMeta("c" + i, allCommonTypes[i]);
        }
        return res;
    }

    /**
     * 生成所有公用类型测试数据
     * @param rowSize 数据行数
     * @return Block
     */
    public static Block getAllCommonTypesData(int rowSize) {
        return getAllCommonTypesData(0, rowSize);
    }

    /**
     * 生成所有公用类型测试数据
     * @param from 生成数据开始位置
     * @param to 生成数据结束位置
     * @return Block
     */
    public static Block getAllCommonTypesData(int from, int to) {
        final DataType[] allCommonTypes = getAllCommonTypes();
        ColumnMeta[] columnInfos = new ColumnMeta[allCommonTypes.length];
        for (int i = 0; i < allCommonTypes.length; i++) {
            columnInfos[i] = new ColumnMeta("c" + i, allCommonTypes[i]);
        }
        final BlockBuilder blockBuilder = BlockBuilder.create(BlockMeta.create(columnInfos));
        // Writes one row for each value of i from from up to but not including to, so from >= to
        // writes no rows; with from 2 and to 4, rows 2 and 3 are written.
        for (int i = from; i < to; i++) {
            // Even rows fill the nullable columns with values, while odd rows write null to them
            // and false to column 0. Row 3 gives c0 false, c1 null, c2 3, c3 null and c10 "3".
            if (i % 2 == 0) {
                blockBuilder.get(0).writeBool(true);
                blockBuilder.get(1).writeBool(true);
                blockBuilder.get(3).writeInt(i);
                blockBuilder.get(5).writeFloat(i);
                blockBuilder.get(7).writeLong(i);
                blockBuilder.get(9).writeDouble(i);
                blockBuilder.get(11).writeString(String.valueOf(i));
                blockBuilder.get(13).writeLong(dateTimeDataStartMills + i);
                blockBuilder.get(15).writeLong(dateTimeDataStartMills + i);
                blockBuilder.get(17).writeLong(dateTimeDataStartMills + i);
            } else {
                blockBuilder.get(0).writeBool(false);
                blockBuilder.get(1).writeNull();
                blockBuilder.get(3).writeNull();
                blockBuilder.get(5).writeNull();
                blockBuilder.get(7).writeNull();
                blockBuilder.get(9).writeNull();
                blockBuilder.get(11).writeNull();
                blockBuilder.get(13).writeNull();
                blockBuilder.get(15).writeNull();
                blockBuilder.get(17).writeNull();
            }
            // Non-nullable columns get a value on every row. Date, time and timestamp columns
            // store the base milliseconds plus i as a long.
            blockBuilder.get(2).writeInt(i);
            blockBuilder.get(4).writeFloat(i);
            blockBuilder.get(6).writeLong(i);
            blockBuilder.get(8).writeDouble(i);
            blockBuilder.get(10).writeString(String.valueOf(i));
            blockBuilder.get(12).writeLong(dateTimeDataStartMills + i);
            blockBuilder.get(14).writeLong(dateTimeDataStartMills + i);
            blockBuilder.get(16).writeLong(dateTimeDataStartMills + i);
        }
        return blockBuilder.build();
    }
}
