/*
 * Adapts one column of a DataModel to the Columnar interface: each read passes the row, together
 * with the fixed column index, to the model. Its meta is built by ColumnMetaImpl.Seq from the
 * configured type and the model's current row count. Long reads on date types go through a typed
 * conversion instead of the model's long getter.
 */
package com.solberix.spider.model;

import com.solberix.api.data.columnar.AbstractColumnar;
import com.solberix.api.data.columnar.ColumnMeta;
import com.solberix.api.model.DataModel;
import com.solberix.constant.Type;
import com.solberix.impl.data.columnar.ColumnMetaImpl;
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class DataModelColumnar extends AbstractColumnar {
    private final DataModel dataModel;
    private final Type type;
    private final int col;

    public DataModelColumnar(DataModel dataModel, Type type, int col) {
        this.dataModel = dataModel;
        this.type = type;
        this.col = col;
    }

    @Override
    public ColumnMeta getMeta() {
        // A new meta is built on each call, so the size follows the model's row count at that
        // moment.
        return ColumnMetaImpl.Seq(type, dataModel.getRowSize());
    }

    @Override
    public boolean getBool(int row) {
        return dataModel.getBoolean(row, col);
    }

    @Override
    public int getInt(int row) {
        return dataModel.getInt(row, col);
    }

    @Override
    public double getDouble(int row) {
        return dataModel.getDouble(row, col);
    }

    @Override
    public long getLong(int row) {
        // Date, time and timestamp columns are converted through getDateLong; other types use the
        // model's long directly.
        if (getMeta().getType().isDateType()) {
            return getDateLong(row);
        }
        return dataModel.getLong(row, col);
    }

    @Override
    public float getFloat(int row) {
        return dataModel.getFloat(row, col);
    }

    @Override
    public String getString(int row) {
        return dataModel.getString(row, col);
    }

    @Override
    public Date getDate(int row) {
        return dataModel.getDate(row, col);
    }

    @Override
    public Time getTime(int row) {
        return dataModel.getTime(row, col);
    }

    @Override
    public Timestamp getTimestamp(int row) {
        return dataModel.getTimestamp(row, col);
    }

    @Override
    public Object getObject(int row) {
        return dataModel.getObject(row, col);
    }

    @Override
    public Object getOriginObject(int row) {
        return dataModel.getOriginObject(row, col);
    }

    @Override
    public int getSize() {
        return dataModel.getRowSize();
    }

    @Override
    public int compare(int row1, int row2) {
        // Comparison is delegated to the model, which takes the column before the two rows.
        return dataModel.compareValue(col, row1, row2);
    }


    /**
     * Picks the typed getter that matches the column type and turns its value into a long with
     * CastUtils; a type other than Date, Time or Timestamp throws IllegalStateException.
     */
    long getDateLong(int row) {
        Type type = getMeta().getType();
        switch (type) {
            case Date:
                return CastUtils.toLong(getDate(row));
            case Time:
                return CastUtils.toLong(getTime(row));
            case Timestamp:
                return CastUtils.toLong(getTimestamp(row));
            default:
                throw new IllegalStateException(String.valueOf(type));
        }
    }

}
