/*
 * Exposes one column of a DataModel through the BaseColumnar interface without copying, so it can
 * be placed into a ColumnarDataModel. Every typed getter reads dataModel at (index, col), and the
 * size is the model's row count. The declared type comes from the caller, not from the model, and
 * date-like values read through getLong are converted with CastUtils.
 */
package com.solberix.direct.impl.hyper.procedure.multi;

import com.solberix.api.data.columnar.AbstractColumnar;
import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.api.data.columnar.ColumnMeta;
import com.solberix.api.model.DataModel;
import com.solberix.constant.Type;
import com.solberix.impl.data.columnar.ColumnMetaImpl;
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class DataModelColumnar extends AbstractColumnar implements BaseColumnar {

    /**
     * Source model, declared column type and column position; all three are fixed at construction
     * and shared by every getter.
     */
    private DataModel dataModel;
    private Type type;
    private int col;

    public DataModelColumnar(DataModel dataModel, Type type, int col) {
        this.dataModel = dataModel;
        this.type = type;
        this.col = col;
    }

    /**
     * Builds a new meta on each call from the declared type and the current row count; getLong
     * calls it once per value.
     */
    @Override
    public ColumnMeta getMeta() {
        return ColumnMetaImpl.Seq(type, dataModel.getRowSize());
    }

    @Override
    public boolean getBool(int row) {
        return dataModel.getBoolean(row, col);
    }

    @Override
    public boolean getBoolean(int index) {
        return dataModel.getBoolean(index, col);
    }

    @Override
    public int getInt(int index) {
        return dataModel.getInt(index, col);
    }

    @Override
    public double getDouble(int index) {
        return dataModel.getDouble(index, col);
    }

    /**
     * For date types the value is read as the matching Date, Time or Timestamp and converted,
     * instead of asking the model for a long directly.
     */
    @Override
    public long getLong(int index) {
        if (getMeta().getType().isDateType()) {
            return getDateLong(index);
        } else {
            return dataModel.getLong(index, col);
        }
    }

    @Override
    public float getFloat(int index) {
        return dataModel.getFloat(index, col);
    }

    @Override
    public String getString(int index) {
        return dataModel.getString(index, col);
    }

    @Override
    public Date getDate(int index) {
        return dataModel.getDate(index, col);
    }

    @Override
    public Time getTime(int index) {
        return dataModel.getTime(index, col);
    }

    @Override
    public Timestamp getTimestamp(int index) {
        return dataModel.getTimestamp(index, col);
    }

    @Override
    public Object getObject(int index) {
        return dataModel.getObject(index, col);
    }

    @Override
    public int size() {
        return dataModel.getRowSize();
    }

    @Override
    public int getSize() {
        return dataModel.getRowSize();
    }

    /**
     * Delegates ordering to the model, passing the column first and then the two row indexes.
     */
    @Override
    public int compare(int row1, int row2) {
        return dataModel.compareValue(col, row1, row2);
    }

    /**
     * Picks the getter by the meta type, e.g. a Time column reads getTime(index) and then
     * CastUtils.toLong; any other type throws IllegalStateException carrying the type's name.
     */
    long getDateLong(int index) {
        Type type = getMeta().getType();
        switch (type) {
            case Date:
                return CastUtils.toLong(getDate(index));
            case Time:
                return CastUtils.toLong(getTime(index));
            case Timestamp:
                return CastUtils.toLong(getTimestamp(index));
            default:
                throw new IllegalStateException(String.valueOf(type));
        }
    }
}
