/*
 * Wraps a columnar result and a per-column type array so that each column can be read through any
 * typed getter. A getter whose type matches the column's declared type reads straight from the
 * wrapped model. Any other getter first reads the column in its own type through getValueByType
 * and then converts that value with CastUtils. Row and column counts and comparisons are passed to
 * the wrapped model unchanged.
 */
package com.solberix.direct.impl.procedure;

import com.solberix.api.model.DataModel;
import com.solberix.constant.Type;
import com.solberix.impl.datamodel.ColumnarDataModel;
import com.solberix.utils.CastUtils;
import com.solberix.utils.data.NullUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * @Description: 包装暂存的结果，可以进行数据迁移
 */
public class BlockDataModel implements DataModel {
    private ColumnarDataModel dataModel;
    /**
     * Indexed by column; each entry chooses the native read for that column, so it needs at least
     * getColumnSize entries.
     */
    private Type[] types;

    private BlockDataModel() {
    }

    public BlockDataModel(ColumnarDataModel dataModel, Type[] types) {
        this.dataModel = dataModel;
        this.types = types;
    }

    @Override
    public int getColumnSize() {
        return dataModel.getColumnSize();
    }

    @Override
    public int getRowSize() {
        return dataModel.getRowSize();
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        // Compares the wrapped model's stored values, without the conversions that the getters
        // apply.
        return dataModel.compareValue(column, row1, row2);
    }


    @Override
    public boolean getBoolean(int row, int column) {
        // For example, on an Int column getBoolean falls through here, getValueByType reads the
        // int natively via getInt, and CastUtils.toBoolean converts it.
        if (types[column] == Type.Bool) {
            return dataModel.getBoolean(row, column);
        }
        Object value = getValueByType(row, column);
        return CastUtils.toBoolean(value);
    }

    @Override
    public int getInt(int row, int column) {
        if (types[column] == Type.Int) {
            return dataModel.getInt(row, column);
        }
        Object value = getValueByType(row, column);
        return CastUtils.toInt(value);
    }

    @Override
    public long getLong(int row, int column) {
        if (types[column] == Type.Long) {
            return dataModel.getLong(row, column);
        }
        Object value = getValueByType(row, column);
        return CastUtils.toLong(value);
    }

    @Override
    public float getFloat(int row, int column) {
        if (types[column] == Type.Float) {
            return dataModel.getFloat(row, column);
        }
        Object value = getValueByType(row, column);
        return CastUtils.toFloat(value);
    }

    @Override
    public double getDouble(int row, int column) {
        if (types[column] == Type.Double) {
            return dataModel.getDouble(row, column);
        }
        Object value = getValueByType(row, column);
        return CastUtils.toDouble(value);
    }

    @Override
    public String getString(int row, int column) {
        if (types[column] == Type.String) {
            return dataModel.getString(row, column);
        }
        Object value = getValueByType(row, column);
        return CastUtils.toString(value);
    }

    @Override
    public Date getDate(int row, int column) {
        if (types[column] == Type.Date) {
            return dataModel.getDate(row, column);
        }
        Object value = getValueByType(row, column);
        return CastUtils.toDate(value);
    }

    @Override
    public Time getTime(int row, int column) {
        if (types[column] == Type.Time) {
            return dataModel.getTime(row, column);
        }
        Object value = getValueByType(row, column);
        return CastUtils.toTime(value);
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        if (types[column] == Type.Timestamp) {
            return dataModel.getTimestamp(row, column);
        }
        Object value = getValueByType(row, column);
        return CastUtils.toTimestamp(value);
    }

    @Override
    public Object getObject(int row, int column) {
        return getValueByType(row, column);
    }

    /**
     * Reads the value in the column's declared type by calling the typed getter for that type,
     * which takes its direct branch to the wrapped model, so this method never calls back into
     * itself.
     */
    private Object getValueByType(int row, int column) {
        if (types[column] == Type.Bool) {
            // Boolean columns come back in their numeric double form rather than as a Boolean.
            return CastUtils.toDouble(this.getBoolean(row, column));
        } else if (types[column] == Type.Int) {
            int value = getInt(row, column);
            // Primitive values that NullUtils reports as null markers become a real null; the same
            // holds for the long, float and double cases below.
            return NullUtils.isNull(value) ? null : value;
        } else if (types[column] == Type.Long) {
            long value = getLong(row, column);
            return NullUtils.isNull(value) ? null : value;
        } else if (types[column] == Type.Float) {
            float value = getFloat(row, column);
            return NullUtils.isNull(value) ? null : value;
        } else if (types[column] == Type.Double) {
            double value = getDouble(row, column);
            return NullUtils.isNull(value) ? null : value;
        } else if (types[column] == Type.String) {
            return getString(row, column);
        } else if (types[column] == Type.Date) {
            return getDate(row, column);
        } else if (types[column] == Type.Time) {
            return getTime(row, column);
        } else if (types[column] == Type.Timestamp) {
            return getTimestamp(row, column);
        }
        // A column of any other type reads as null, which the typed getters then hand to
        // CastUtils.
        return null;
    }
}
