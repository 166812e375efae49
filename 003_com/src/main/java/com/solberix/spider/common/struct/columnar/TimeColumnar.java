/*
 * Sequential time column that keeps every value, null included, in one list in row order. Rows are
 * added with addTime; getTime and getObject return the stored value, getLong and getString convert
 * it through CastUtils, and getDate and getTimestamp wrap its millisecond value in a new object.
 * Boolean, int, double and float reads throw IncorrectTypeException. unionForNew concatenates any
 * columns that answer getTime.
 */
package com.solberix.spider.common.struct.columnar;

import com.solberix.api.data.columnar.AbstractColumnar;
import com.solberix.api.data.columnar.ColumnMeta;
import com.solberix.api.data.columnar.Columnar;
import com.solberix.constant.Type;
import com.solberix.exception.IncorrectTypeException;
import com.solberix.impl.data.columnar.ColumnMetaImpl;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CompareUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Sequentially stored time column backed by a list whose entries may be null.
 */
public class TimeColumnar extends AbstractColumnar {

    /**
     * Stored by reference from create, so the caller's list and this column grow together.
     */
    private final List<Time> values;

    private TimeColumnar(List<Time> values) {
        this.values = values;
    }

    public static TimeColumnar create(List<Time> values) {
        return new TimeColumnar(values);
    }

    public static TimeColumnar empty() {
        return new TimeColumnar(new ArrayList<>());
    }

    @Override
    public ColumnMeta getMeta() {
        return ColumnMetaImpl.Seq(Type.Time, getSize());
    }

    @Override
    public void addTime(Time v) {
        values.add(v);
    }

    @Override
    public boolean getBool(int row) {
        throw new IncorrectTypeException();
    }

    @Override
    public int getInt(int row) {
        throw new IncorrectTypeException();
    }

    @Override
    public double getDouble(int row) {
        throw new IncorrectTypeException();
    }

    @Override
    public long getLong(int row) {
        // Each call converts the stored value again; nothing is cached.
        return CastUtils.toLong(values.get(row));
    }

    @Override
    public float getFloat(int row) {
        throw new IncorrectTypeException();
    }

    @Override
    public String getString(int row) {
        return CastUtils.toString(values.get(row));
    }

    @Override
    public Date getDate(int row) {
        Time value = values.get(row);
        // A null row stays null; otherwise the new Date carries the same epoch milliseconds, so a
        // time value of 3600000 ms gives a Date of 3600000 ms.
        return value == null ? null : new Date(value.getTime());
    }

    @Override
    public Time getTime(int row) {
        return values.get(row);
    }

    @Override
    public Timestamp getTimestamp(int row) {
        Time value = values.get(row);
        // Same rule as getDate: null passes through, otherwise a new Timestamp is built from the
        // stored millisecond value.
        return value == null ? null : new Timestamp(value.getTime());
    }

    @Override
    public Object getObject(int row) {
        return values.get(row);
    }

    @Override
    public int getSize() {
        return values.size();
    }

    @Override
    public int compare(int row1, int row2) {
        return CompareUtils.compare(values.get(row1), values.get(row2));
    }

    /**
     * Concatenates the rows of the listed columns in list order, read as time.
     */
    @Override
    public Columnar unionForNew(List<Columnar> columnars) {
        // The union is a new column and does not include this column unless it appears in the
        // list.
        TimeColumnar result = empty();
        for (Columnar columnar : columnars) {
            for (int i = 0; i < columnar.getSize(); i++) {
                // A TimestampColumnar source answers getTime with a new Time of the same
                // milliseconds, so no part of its value is dropped here.
                result.addTime(columnar.getTime(i));
            }
        }
        return result;
    }
}
