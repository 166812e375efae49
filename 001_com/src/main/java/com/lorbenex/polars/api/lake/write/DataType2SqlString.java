/*
 * Maps a column data type to the SQL type name used in create-table statements, unwrapping one
 * nullable layer first.
 */
package com.lorbenex.polars.api.lake.write;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

@Deprecated
public class DataType2SqlString {
    public static String convert(DataType dataType) {
        // Only one nullable wrapper is removed, so nullable int maps to "int" just as int does.
        if (DataTypes.isNullable(dataType)) {
            dataType = dataType.getInnerDataType();
        }
        if (DataTypes.isInt(dataType)) {
            return "int";
        } else if (DataTypes.isFloat(dataType)) {
            return "float";
        } else if (DataTypes.isLong(dataType)) {
            return "long";
        } else if (DataTypes.isDouble(dataType)) {
            return "double";
        } else if (DataTypes.isTimestamp(dataType) || DataTypes.isTime(dataType)) {
            // 时间格式的数据现在只支持时间戳写入
            return "timestamp";
        } else if (DataTypes.isDate(dataType)) {
            return "date";
        } else if (DataTypes.isString(dataType)) {
            return "string";
        } else if (DataTypes.isBool(dataType)) {
            return "boolean";
        } else {
            // Any type that none of the branches above match throws, and the message names that
            // type.
            throw new UnsupportedOperationException(dataType.getName()+" can't trans to sql string");
        }
    }
}
