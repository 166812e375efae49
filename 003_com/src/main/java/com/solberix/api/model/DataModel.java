/*
 * Row-by-column table of values with typed getters; each getter takes the row first and the column
 * second, while compareValue takes the column first.
 */
package com.solberix.api.model;

import com.solberix.utils.data.NullUtils;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 数据模型
 */
public interface DataModel extends Serializable {
    /**
     * 列数
     */
    int getColumnSize();

    /**
     * 总行数
     */
    int getRowSize();

    /**
     * 对应列 行1-行2的Summary值的比较
     *
     * @param columnIndex 列index
     * @param row1        行1
     * @param row2        行2
     * @return
     */
    int compareValue(int columnIndex, int row1, int row2);

    /**
     * getBoolean
     */
    boolean getBoolean(int row, int column);

    /**
     * getInt
     */
    int getInt(int row, int column);

    long getLong(int row, int column);

    float getFloat(int row, int column);

    /**
     * getDouble
     */
    double getDouble(int row, int column);

    /**
     * getString
     */
    String getString(int row, int column);

    default Object getOriginObject(int row, int column) {
        // Returns the same value as getObject unless an implementation overrides it.
        return getObject(row, column);
    }

    Date getDate(int row, int column);

    Time getTime(int row, int column);

    Timestamp getTimestamp(int row, int column);

    /**
     * getObject
     */
    Object getObject(int row, int column);

    default boolean isNull(int row, int column) {
        // Nullness is judged by NullUtils on the boxed object, so this default costs a full
        // getObject call per check; typed models may override it.
        return NullUtils.isNull(getObject(row, column));
    }
}
