/*
 * Holds a column of java.sql.Date rows in a list, in the order they were added, and reads them
 * back by row position. getDate and getObject return the stored entry as is. getTime and
 * getTimestamp build new objects from the date's millisecond value. getLong and getString convert
 * through CastUtils. Boolean and number reads other than long throw IncorrectTypeException.
 * unionForNew starts from empty() and copies every source row through getDate.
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
 * Sequentially stored date column backed by a list whose entries may be null.
 */
public class DateColumnar extends AbstractColumnar {

    /**
     * The list passed to create is kept as given, and addDate appends to that same list.
     */
    private final List<Date> values;

    private DateColumnar(List<Date> values) {
        this.values = values;
    }

    public static DateColumnar create(List<Date> values) {
        return new DateColumnar(values);
    }

    /**
     * Starts from a fresh ArrayList, so a column built by unionForNew does not share storage with
     * any source.
     */
    public static DateColumnar empty() {
        return new DateColumnar(new ArrayList<>());
    }

    @Override
    public ColumnMeta getMeta() {
        // Meta is built from the current row count on every call, so it includes rows added after
        // an earlier call.
        return ColumnMetaImpl.Seq(Type.Date, getSize());
    }

    @Override
    public void addDate(Date v) {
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
        // The stored Date, which may be null, is handed to CastUtils, which produces the long.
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
        return values.get(row);
    }

    @Override
    public Time getTime(int row) {
        Date value = values.get(row);
        // A new Time is made from the date's millisecond value; a null row yields null instead of
        // failing on getTime().
        return value == null ? null : new Time(value.getTime());
    }

    @Override
    public Timestamp getTimestamp(int row) {
        Date value = values.get(row);
        // Works like getTime but builds a Timestamp from the same millisecond value.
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
        // Both entries may be null, and CompareUtils decides how null orders against a date.
        return CompareUtils.compare(values.get(row1), values.get(row2));
    }

    /**
     * Concatenates the rows of the listed columns in list order, read as date.
     */
    @Override
    public Columnar unionForNew(List<Columnar> columnars) {
        // Rows are appended in list order, so sources of 2 and 3 rows give 5 rows, with the first
        // 2 taken from the first source.
        DateColumnar result = empty();
        for (Columnar columnar : columnars) {
            for (int i = 0; i < columnar.getSize(); i++) {
                // Each source must support getDate. A numeric source throws IncorrectTypeException
                // here, and the union stops without returning a column.
                result.addDate(columnar.getDate(i));
            }
        }
        return result;
    }
}
