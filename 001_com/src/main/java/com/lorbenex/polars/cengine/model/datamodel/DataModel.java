/*
 * Gives row and column access to tabular data, with typed reads, row comparison on one dimension
 * and a known size.
 */
package com.lorbenex.polars.cengine.model.datamodel;

import com.lorbenex.polars.spi.data.KnownSize;

public interface DataModel extends KnownSize {

    int getColumnSize();

    int getRowSize();


    int compareValue(int r1, int r2, int dimensionIndex);

    boolean getBoolean(int r, int c);

    int getInt(int r, int c);

    long getLong(int r, int c);

    float getFloat(int r, int c);

    double getDouble(int r, int c);


    String getString(int r, int c);

    java.sql.Date getDate(int r, int c);

    java.sql.Time getTime(int r, int c);

    java.sql.Timestamp getTimestamp(int r, int c);

    Object getObject(int r, int c);

    /**
     * Falls back to getObject unless an implementation overrides it.
     */
    default Object getOriginObject(int r, int c) {
        return getObject(r, c);
    }

    /**
     * Unsupported by default: callers get UnsupportedOperationException unless the implementation
     * overrides it.
     */
    default boolean isNull(int r, int c) {
        throw new UnsupportedOperationException();
    }
}
