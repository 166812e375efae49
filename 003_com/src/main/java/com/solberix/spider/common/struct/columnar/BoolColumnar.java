/*
 * A boolean column kept in row order in a BooleanList. It is grown by addBool and read by row
 * index. Reads as string or object go through the boxed value, while number and date reads throw
 * IncorrectTypeException.
 */
package com.solberix.spider.common.struct.columnar;

import com.solberix.api.data.columnar.AbstractColumnar;
import com.solberix.api.data.columnar.ColumnMeta;
import com.solberix.api.data.columnar.Columnar;
import com.solberix.base.list.BooleanList;
import com.solberix.constant.Type;
import com.solberix.exception.IncorrectTypeException;
import com.solberix.impl.data.columnar.ColumnMetaImpl;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CompareUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

/**
 * Sequentially stored boolean column backed by a BooleanList; number and date reads are not
 * supported.
 */
public class BoolColumnar extends AbstractColumnar {

    /**
     * Row i of the column is element i of the list.
     */
    private final BooleanList values;

    private BoolColumnar(BooleanList values) {
        this.values = values;
    }

    public static BoolColumnar create(BooleanList values) {
        return new BoolColumnar(values);
    }

    public static BoolColumnar empty() {
        return new BoolColumnar(new BooleanList());
    }

    @Override
    public ColumnMeta getMeta() {
        // The meta is built on each call, so its size follows later adds.
        return ColumnMetaImpl.Seq(Type.Bool, getSize());
    }

    @Override
    public void addBool(boolean v) {
        values.add(v);
    }

    @Override
    public boolean getBool(int row) {
        return values.get(row);
    }

    @Override
    public int getInt(int row) {
        // Number reads throw rather than converting the boolean.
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
        // The string comes from the boxed object value.
        return CastUtils.toString(getObject(row));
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
        return CastUtils.toObject(values.get(row));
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
     * Concatenates the rows of the listed columns in list order, read as boolean.
     */
    @Override
    public Columnar unionForNew(List<Columnar> columnars) {
        // Each source is read through getBool, so every listed column must support boolean reads.
        // For example, columns of sizes 2 and 3 give a new 5-row column.
        BoolColumnar result = empty();
        for (Columnar columnar : columnars) {
            for (int i = 0; i < columnar.getSize(); i++) {
                result.addBool(columnar.getBool(i));
            }
        }
        return result;
    }
}
