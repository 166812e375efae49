/*
 * Base for BlockDataGetter implementations in which every typed read throws
 * UnsupportedOperationException. A subclass overrides only the reads its column type supports. Any
 * other read fails at once with a message naming the method, rather than returning a guessed
 * value.
 */
package com.lorbenex.polars.cengine.model.datamodel.blocks;

import com.lorbenex.polars.spi.data.column.DataColumn;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The getters built in BlockColumnObjectGetterCreator extend this class anonymously. For example,
 * the int getter overrides getObject, getLong, getDouble, getInt and getFloat, so calling
 * getString on an int column throws "Unsupported getString".
 */
public abstract class AbsBlockDataGetter implements BlockDataGetter {

    @Override
    public boolean getBoolean(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getBoolean");
    }

    @Override
    public long getLong(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getLong");
    }

    @Override
    public double getDouble(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getDouble");
    }

    @Override
    public String getString(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getString");
    }

    /**
     * This default also throws, but every getter built by BlockColumnObjectGetterCreator overrides
     * getObject, so generic reads like those in ArrayColumnHelper work for each visited type.
     */
    @Override
    public Object getObject(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getObject");
    }


    @Override
    public int getInt(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getInt");
    }

    @Override
    public float getFloat(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getFloat");
    }

    @Override
    public Time getTime(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getTime");
    }

    @Override
    public Date getDate(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getDate");
    }

    @Override
    public Timestamp getTimestamp(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException("Unsupported getTimestamp");
    }
}
