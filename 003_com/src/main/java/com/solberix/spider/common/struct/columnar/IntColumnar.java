/*
 * Holds a column of int rows, appended in order to an IntList and read by row position. getInt
 * returns the stored value, while long, float and double reads and getObject convert through
 * CastUtils. getString goes through getObject. Boolean and date/time reads throw
 * IncorrectTypeException. unionForNew fills a new empty column with every source row read through
 * getInt.
 */
package com.solberix.spider.common.struct.columnar;

import com.solberix.api.data.columnar.AbstractColumnar;
import com.solberix.api.data.columnar.ColumnMeta;
import com.solberix.api.data.columnar.Columnar;
import com.solberix.base.list.IntList;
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
 * Sequentially stored int column backed by a IntList; null is the int null marker. Numeric reads
 * convert between number types and keep the null marker.
 */
public class IntColumnar extends AbstractColumnar {

    /**
     * The list passed to create is kept as given, and addInt appends to it.
     */
    private final IntList values;

    private IntColumnar(IntList values) {
        this.values = values;
    }

    public static IntColumnar create(IntList values) {
        return new IntColumnar(values);
    }

    public static IntColumnar empty() {
        // A new IntList each time, so columns never share row storage through empty().
        return new IntColumnar(new IntList());
    }

    @Override
    public ColumnMeta getMeta() {
        return ColumnMetaImpl.Seq(Type.Int, getSize());
    }

    @Override
    public void addInt(int v) {
        values.add(v);
    }

    @Override
    public boolean getBool(int row) {
        throw new IncorrectTypeException();
    }

    @Override
    public int getInt(int row) {
        // The raw stored int.
        return values.get(row);
    }
    @Override
    public long getLong(int row) {
        // Even widening goes through CastUtils, so every non-native numeric read uses one
        // conversion path.
        return CastUtils.toLong(values.get(row));
    }
    @Override
    public float getFloat(int row) {
        return CastUtils.toFloat(values.get(row));
    }
    @Override
    public double getDouble(int row) {
        return CastUtils.toDouble(values.get(row));
    }

    @Override
    public String getString(int row) {
        // Uses the boxed value from getObject, so string and object reads match.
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
        // Compares the stored ints directly.
        return CompareUtils.compare(values.get(row1), values.get(row2));
    }

    /**
     * Concatenates the rows of the listed columns in list order, read as int.
     */
    @Override
    public Columnar unionForNew(List<Columnar> columnars) {
        // The result holds the sum of all source sizes, in list order.
        IntColumnar result = empty();
        for (Columnar columnar : columnars) {
            for (int i = 0; i < columnar.getSize(); i++) {
                // Each source converts its own rows to int. Double, float and long sources convert
                // through their CastUtils.toInt, and a DateColumnar source throws
                // IncorrectTypeException here.
                result.addInt(columnar.getInt(i));
            }
        }
        return result;
    }
}
