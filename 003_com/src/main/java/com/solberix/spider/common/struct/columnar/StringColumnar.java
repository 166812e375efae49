/*
 * Sequential string column that keeps every value, null included, in one list in row order. Rows
 * are added with addString and read back by row through getString, getObject and compare, while
 * the numeric, boolean and date-time getters throw IncorrectTypeException. unionForNew builds a
 * fresh column from any columns that can answer getString.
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
 * Sequentially stored string column backed by a list whose entries may be null.
 */
public class StringColumnar extends AbstractColumnar {

    /**
     * The list passed to create is stored as given, so later addString calls also grow the
     * caller's list.
     */
    private final List<String> values;

    private StringColumnar(List<String> values) {
        this.values = values;
    }

    public static StringColumnar create(List<String> values) {
        return new StringColumnar(values);
    }

    public static StringColumnar empty() {
        return new StringColumnar(new ArrayList<>());
    }

    /**
     * The length is read at call time, so meta taken before more rows are added reports the old
     * size.
     */
    @Override
    public ColumnMeta getMeta() {
        return ColumnMetaImpl.Seq(Type.String, getSize());
    }

    @Override
    public void addString(String v) {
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
        throw new IncorrectTypeException();
    }

    @Override
    public float getFloat(int row) {
        throw new IncorrectTypeException();
    }

    @Override
    public String getString(int row) {
        return values.get(row);
    }

    @Override
    public Date getDate(int row) {
        throw new IncorrectTypeException();
    }

    @Override
    public Time getTime(int row) {
        throw new IncorrectTypeException();
    }

    @Override
    public Timestamp getTimestamp(int row) {
        throw new IncorrectTypeException();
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
        // Null handling is whatever CompareUtils.compare does with a null string.
        return CompareUtils.compare(values.get(row1), values.get(row2));
    }

    /**
     * Concatenates the rows of the listed columns in list order, read as string.
     */
    @Override
    public Columnar unionForNew(List<Columnar> columnars) {
        // The result starts empty, so this column's own rows appear only if it is itself in the
        // list; an empty list gives an empty column.
        StringColumnar result = empty();
        for (Columnar columnar : columnars) {
            for (int i = 0; i < columnar.getSize(); i++) {
                // A source whose getString throws, such as a non-string sequential column, stops
                // the union partway through with that exception; a TimeColumnar source adds its
                // CastUtils.toString text.
                result.addString(columnar.getString(i));
            }
        }
        return result;
    }
}
