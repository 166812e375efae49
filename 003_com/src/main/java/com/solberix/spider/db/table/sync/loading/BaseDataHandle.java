/*
 * Converts the raw values of loaded rows in place to the Java form each column type expects. The
 * column types are fixed once in the constructor, and handleData then applies them row by row, by
 * index.
 */
package com.solberix.spider.db.table.sync.loading;

import com.solberix.constant.Type;
import com.solberix.utils.CastUtils;
import com.solberix.utils.data.NullUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * Brings the values of loaded rows to the java types of their columns, in place. Nulls and null
 * markers become null.
 */
public class BaseDataHandle {

    private final Type[] types;

    public BaseDataHandle(List<Type> columnTypes) {
        // Copying the list into an array means later changes to the list do not affect this
        // handler.
        this.types = columnTypes.toArray(new Type[0]);
    }

    public void handleData(Object[] row) {
        if (row == null) {
            return;
        }
        // Stops at the shorter of row and types. With 3 types and a 5-value row, values 3 and 4
        // stay as they are; with a shorter row, the trailing types go unused.
        for (int i = 0; i < row.length && i < types.length; i++) {
            row[i] = convert(row[i], types[i]);
        }
    }

    private static Object convert(Object value, Type type) {
        // Handling nulls first lets every branch below use value without a null check.
        if (NullUtils.isValueNull(value)) {
            return null;
        }
        switch (type) {
            case Bool:
                return CastUtils.toBoolean(value);
            case Int:
                return CastUtils.toObject(CastUtils.toInt(value));
            case Long:
                return CastUtils.toObject(CastUtils.toLong(value));
            case Float:
                return CastUtils.toObject(CastUtils.toFloat(value));
            case Double:
                return CastUtils.toObject(CastUtils.toDouble(value));
            case String:
                return CastUtils.toString(value);
            case Date:
                return CastUtils.toDate(value);
            case Time:
                return CastUtils.toTime(value);
            case Timestamp:
                return CastUtils.toTimestamp(value);
            case Decimal:
                // A BigDecimal passes through unchanged. Any other value goes through its
                // toString, so the Double 0.1 becomes BigDecimal "0.1", and a non-numeric string
                // throws NumberFormatException.
                return value instanceof BigDecimal ? value : new BigDecimal(value.toString());
            default:
                // Column types without a case keep their value unchanged.
                return value;
        }
    }
}
