/*
 * Holds a column of long rows, appended in order to a LongList and read by row position. getLong
 * returns the stored value, while int, float and double reads and getObject convert through
 * CastUtils. getString goes through getObject. Boolean and date/time reads throw
 * IncorrectTypeException. unionForNew copies every source row through getLong into a new column.
 */
package com.solberix.spider.common.struct.columnar;

import com.solberix.api.data.columnar.AbstractColumnar;
import com.solberix.api.data.columnar.ColumnMeta;
import com.solberix.api.data.columnar.Columnar;
import com.solberix.base.list.LongList;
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
 * Sequentially stored long column backed by a LongList; null is the long null marker. Numeric reads
 * convert between number types and keep the null marker.
 */
public class LongColumnar extends AbstractColumnar {

    /**
     * The list passed to create is kept as given; addLong appends to it.
     */
    private final LongList values;

    private LongColumnar(LongList values) {
        this.values = values;
    }

    public static LongColumnar create(LongList values) {
        return new LongColumnar(values);
    }

    public static LongColumnar empty() {
        // A fresh list, so the union result owns its rows.
        return new LongColumnar(new LongList());
    }

    @Override
    public ColumnMeta getMeta() {
        return ColumnMetaImpl.Seq(Type.Long, getSize());
    }

    @Override
    public void addLong(long v) {
        values.add(v);
    }

    @Override
    public boolean getBool(int row) {
        throw new IncorrectTypeException();
    }

    @Override
    public int getInt(int row) {
        // Narrowing to int is done by CastUtils; no range check happens here.
        return CastUtils.toInt(values.get(row));
    }
    @Override
    public long getLong(int row) {
        // The raw stored long.
        return values.get(row);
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
        // Built from getObject's boxed value, so the text matches the object read.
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
        // Compares the stored longs directly.
        return CompareUtils.compare(values.get(row1), values.get(row2));
    }

    /**
     * Concatenates the rows of the listed columns in list order, read as long.
     */
    @Override
    public Columnar unionForNew(List<Columnar> columnars) {
        // Rows come out in list order and then in source row order.
        LongColumnar result = empty();
        for (Columnar columnar : columnars) {
            for (int i = 0; i < columnar.getSize(); i++) {
                // Each source must support getLong, and unlike the other numeric columns here a
                // DateColumnar also qualifies, so its dates enter as the longs CastUtils gives for
                // them.
                result.addLong(columnar.getLong(i));
            }
        }
        return result;
    }
}
