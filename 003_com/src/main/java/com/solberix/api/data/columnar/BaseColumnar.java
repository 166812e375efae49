/*
 * Read-only, index-addressed view of a column, with typed getters, a row count and a comparison of
 * two positions. The interface is Serializable, so its implementations must be serializable too.
 */
package com.solberix.api.data.columnar;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface BaseColumnar extends Serializable{
    boolean getBoolean(int index);

    int getInt(int index);

    double getDouble(int index);

    long getLong(int index);

    float getFloat(int index);

    String getString(int index);

    Date getDate(int index);

    Time getTime(int index);

    Timestamp getTimestamp(int index);

    Object getObject(int index);

    /**
     * 获取数据条数
     */
    int size();

    int compare(int first, int second);
}
