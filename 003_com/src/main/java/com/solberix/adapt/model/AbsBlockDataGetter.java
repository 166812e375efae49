/*
 * Gives BlockDataGetter implementations a base in which every typed read throws
 * UnsupportedOperationException, so a subclass overrides only the reads its column supports. Each
 * exception message names the getter and ends with the column meta's text, showing which column
 * was read the wrong way.
 */
package com.solberix.adapt.model;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.field.SimpleField;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public abstract class AbsBlockDataGetter implements BlockDataGetter {

    /**
     * Placeholder kept when the no-argument constructor is used, so the messages still have a
     * column to name.
     */
    private ColumnMeta columnMeta = new SimpleField("unknow", Type.String);

    protected AbsBlockDataGetter() {
    }

    /**
     * Replaces the placeholder, so the messages show the given meta.
     */
    protected AbsBlockDataGetter(ColumnMeta columnMeta) {
        this.columnMeta = columnMeta;
    }

    /**
     * The getter name and the column text are joined with no separator: the message is Unsupported
     * getBoolean followed directly by the meta's toString. The row argument is not used.
     */
    @Override
    public boolean getBoolean(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getBoolean" + columnMeta.toString());
    }

    @Override
    public long getLong(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getLong" + columnMeta.toString());
    }

    @Override
    public double getDouble(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getDouble" + columnMeta.toString());
    }

    @Override
    public String getString(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getString" + columnMeta.toString());
    }

    @Override
    public Object getObject(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getObject" + columnMeta.toString());
    }

    @Override
    public int getInt(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getInt" + columnMeta.toString());
    }

    @Override
    public float getFloat(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getFloat" + columnMeta.toString());
    }

    @Override
    public Time getTime(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getTime" + columnMeta.toString());
    }

    @Override
    public Date getDate(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getDate" + columnMeta.toString());
    }

    @Override
    public Timestamp getTimestamp(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getTimestamp" + columnMeta.toString());
    }
}
