/*
 * A storable column with metadata, typed getters, a size, a comparison of two positions and a
 * union of several columns. Every append method throws DSUnsupportedException by default. Only
 * implementations that override a given add* method accept writes of that type.
 */
package com.solberix.api.data.columnar;

import com.solberix.exception.DSUnsupportedException;
import com.solberix.io.Storable;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

public interface Columnar extends Storable {
    ColumnMeta getMeta();

    boolean getBool(int index);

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
     * Unless it is overridden, this returns exactly what getObject returns for the same index.
     */
    default Object getOriginObject(int index){
        return getObject(index);
    }
    /**
     * 获取数据条数
     */
    int getSize();

    int compare(int first, int second);

    Columnar unionForNew(List<Columnar> columnars);


    /**
     * The exception message is the runtime class name, so a failed append shows which concrete
     * column rejected it. The other add* defaults behave the same way.
     */
    default void addBool(boolean v) {
        throw new DSUnsupportedException(getClass().getName());
    }

    default void addInt(int v) {
        throw new DSUnsupportedException(getClass().getName());
    }

    default void addDouble(double v) {
        throw new DSUnsupportedException(getClass().getName());
    }

    default void addLong(long v) {
        throw new DSUnsupportedException(getClass().getName());
    }

    default void addFloat(float v) {
        throw new DSUnsupportedException(getClass().getName());
    }

    default void addString(String v) {
        throw new DSUnsupportedException(getClass().getName());
    }

    default void addDate(Date v) {
        throw new DSUnsupportedException(getClass().getName());
    }

    default void addTime(Time v) {
        throw new DSUnsupportedException(getClass().getName());
    }

    default void addTimestamp(Timestamp v) {
        throw new DSUnsupportedException(getClass().getName());
    }
}
