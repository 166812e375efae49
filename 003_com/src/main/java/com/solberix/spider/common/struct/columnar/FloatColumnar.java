/*
 * Holds a column of float rows, appended in order to a FloatList and read by row position.
 * getFloat returns the stored value as is, while int, long and double reads and getObject convert
 * through CastUtils. getString reads through getObject. Boolean and date/time reads throw
 * IncorrectTypeException. unionForNew builds a fresh column by reading each source row with
 * getFloat.
 */
package com.solberix.spider.common.struct.columnar;

import com.solberix.api.data.columnar.AbstractColumnar;
import com.solberix.api.data.columnar.ColumnMeta;
import com.solberix.api.data.columnar.Columnar;
import com.solberix.base.list.FloatList;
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
 * Sequentially stored float column backed by a FloatList; null is the float null marker. Numeric reads
 * convert between number types and keep the null marker.
 */
public class FloatColumnar extends AbstractColumnar {

    /**
     * The list passed to create is kept as given; addFloat appends to it.
     */
    private final FloatList values;

    private FloatColumnar(FloatList values) {
        this.values = values;
    }

    public static FloatColumnar create(FloatList values) {
        return new FloatColumnar(values);
    }

    public static FloatColumnar empty() {
        // A fresh list, so the column returned by unionForNew owns its storage.
        return new FloatColumnar(new FloatList());
    }

    @Override
    public ColumnMeta getMeta() {
        return ColumnMetaImpl.Seq(Type.Float, getSize());
    }

    @Override
    public void addFloat(float v) {
        values.add(v);
    }

    @Override
    public boolean getBool(int row) {
        throw new IncorrectTypeException();
    }

    @Override
    public int getInt(int row) {
        // The conversion to int, including what happens to the fraction, is left to CastUtils.
        return CastUtils.toInt(values.get(row));
    }
    @Override
    public long getLong(int row) {
        return CastUtils.toLong(values.get(row));
    }
    @Override
    public float getFloat(int row) {
        // The raw stored float.
        return values.get(row);
    }
    @Override
    public double getDouble(int row) {
        // Widening goes through CastUtils rather than a plain cast.
        return CastUtils.toDouble(values.get(row));
    }

    @Override
    public String getString(int row) {
        // Text comes from the boxed value, the same one getObject returns.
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
        // Compares the raw floats directly.
        return CompareUtils.compare(values.get(row1), values.get(row2));
    }

    /**
     * Concatenates the rows of the listed columns in list order, read as float.
     */
    @Override
    public Columnar unionForNew(List<Columnar> columnars) {
        // Rows are copied in list order, each source's rows kept in their own order.
        FloatColumnar result = empty();
        for (Columnar columnar : columnars) {
            for (int i = 0; i < columnar.getSize(); i++) {
                // A double source is narrowed by its own getFloat conversion; a DateColumnar
                // source throws IncorrectTypeException and ends the union with no result.
                result.addFloat(columnar.getFloat(i));
            }
        }
        return result;
    }
}
