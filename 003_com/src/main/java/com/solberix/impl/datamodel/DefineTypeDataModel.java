/*
 * Wraps a delegate data model together with an array of declared column types. Sizes, comparisons,
 * null checks and the typed getters go straight to the delegate. Only getObject consults getType
 * and may convert the value, through CastUtils or, for Decimal, through BigDecimal. getColumnSize
 * and getRowSize report 0 for a null delegate, while every other read calls the delegate directly.
 */
package com.solberix.impl.datamodel;

import com.solberix.api.model.DataModel;
import com.solberix.constant.Type;
import com.solberix.utils.CastUtils;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A view of a data model whose columns are read as the given types: {@link #getObject} converts
 * each value to the Java class of its column's type. Columns past the end of the type array, or
 * with a null type, are read as the delegate returns them. The typed getters forward to the
 * delegate.
 */
public class DefineTypeDataModel implements DataModel {

    private static final long serialVersionUID = 1L;

    private final DataModel delegate;
    private final Type[] types;

    public DefineTypeDataModel(DataModel delegate, Type[] types) {
        this.delegate = delegate;
        // A null type array becomes empty, so getType returns null for every column and getObject
        // passes every value through.
        this.types = types == null ? new Type[0] : types;
    }

    public DataModel getDelegate() {
        return delegate;
    }

    /**
     * The declared types, one per column.
     */
    public Type[] getTypes() {
        // A copy of the array is returned, so callers cannot change the types used for conversion.
        return types.clone();
    }

    public Type getType(int column) {
        // Negative or out-of-range columns give null rather than throwing; with two types, for
        // example, getType(2) and getType(-1) are both null.
        return column >= 0 && column < types.length ? types[column] : null;
    }

    @Override
    public int getColumnSize() {
        return delegate == null ? 0 : delegate.getColumnSize();
    }

    @Override
    public int getRowSize() {
        return delegate == null ? 0 : delegate.getRowSize();
    }

    @Override
    public int compareValue(int columnIndex, int row1, int row2) {
        return delegate.compareValue(columnIndex, row1, row2);
    }

    @Override
    public boolean getBoolean(int row, int column) {
        return delegate.getBoolean(row, column);
    }

    @Override
    public int getInt(int row, int column) {
        return delegate.getInt(row, column);
    }

    @Override
    public long getLong(int row, int column) {
        return delegate.getLong(row, column);
    }

    @Override
    public float getFloat(int row, int column) {
        return delegate.getFloat(row, column);
    }

    @Override
    public double getDouble(int row, int column) {
        return delegate.getDouble(row, column);
    }

    @Override
    public String getString(int row, int column) {
        return delegate.getString(row, column);
    }

    @Override
    public Object getOriginObject(int row, int column) {
        return delegate.getOriginObject(row, column);
    }

    @Override
    public Date getDate(int row, int column) {
        return delegate.getDate(row, column);
    }

    @Override
    public Time getTime(int row, int column) {
        return delegate.getTime(row, column);
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        return delegate.getTimestamp(row, column);
    }

    @Override
    public boolean isNull(int row, int column) {
        return delegate.isNull(row, column);
    }

    /**
     * The value converted to the declared type of the column; null stays null.
     */
    @Override
    public Object getObject(int row, int column) {
        Object value = delegate.getObject(row, column);
        Type type = getType(column);
        // This check runs before the switch, so a value already of the column's class is returned
        // without any CastUtils call.
        if (value == null || type == null || type.getTypeClass().isInstance(value)) {
            return value;
        }
        switch (type) {
            case Bool:
                return CastUtils.toBoolean(value);
            case Int:
                return CastUtils.toInt(value);
            case Long:
                return CastUtils.toLong(value);
            case Float:
                return CastUtils.toFloat(value);
            case Double:
                return CastUtils.toDouble(value);
            case String:
                return CastUtils.toString(value);
            case Date:
                return CastUtils.toDate(value);
            case Time:
                return CastUtils.toTime(value);
            case Timestamp:
                return CastUtils.toTimestamp(value);
            case Decimal:
                // Numbers are converted from their toString text, so a Double 0.1 gives BigDecimal
                // 0.1 rather than the long binary expansion new BigDecimal(double) would give.
                // Other values go through CastUtils.toString and trim, so " 3.50 " becomes 3.50.
                // Text that is not a decimal number makes the constructor throw
                // NumberFormatException.
                return value instanceof Number ? new BigDecimal(value.toString())
                        : new BigDecimal(CastUtils.toString(value).trim());
            default:
                // Any declared type with no case above returns the delegate's value unconverted.
                return value;
        }
    }
}
