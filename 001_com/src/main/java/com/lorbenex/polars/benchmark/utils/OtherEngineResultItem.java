/*
 * Describes the table T_ENGINE as nine nullable columns, each with a name and a string, int or
 * long type that matches the like-named benchmark result fields.
 */
package com.lorbenex.polars.benchmark.utils;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.spi.data.type.DataTypes;

public class OtherEngineResultItem {

    public static final String TABLE_NAME = "T_ENGINE";

    /**
     * Builds a new array on each call, so a caller that changes the returned array does not affect
     * later calls.
     */
    public static ColumnInfo[] getVariables() {
        return new ColumnInfo[]{
                ColumnInfo.column("engine", DataTypes.NULLABLE_STRING),
                ColumnInfo.column("runnerIp", DataTypes.NULLABLE_STRING),
                ColumnInfo.column("categoryName", DataTypes.NULLABLE_STRING),
                ColumnInfo.column("caseName", DataTypes.NULLABLE_STRING),
                ColumnInfo.column("measureCount", DataTypes.NULLABLE_INT),
                ColumnInfo.column("measureTime", DataTypes.NULLABLE_LONG),
                ColumnInfo.column("conCount", DataTypes.NULLABLE_INT),
                ColumnInfo.column("conTime", DataTypes.NULLABLE_LONG),
                ColumnInfo.column("conMeasureSize", DataTypes.NULLABLE_INT),
        };
    }
}
