/*
 * Combines a sequential writer with a readable column and build, which produces the finished
 * column. The positional setters overwrite a given row and throw UnsupportedOperationException
 * unless a builder overrides them.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.type.DataType;

public interface DataColumnBuilder extends DataBufBuilder, DataColumn {

    /**
     * Each set method below throws by default, so only builders that allow writing to a chosen row
     * override them.
     */
    default void setNull(int i){
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void setInt(int pos, int s){
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void setFloat(int pos, float f){
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void setLong(int pos, long l){
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void setDouble(int pos, double d){
        throw new UnsupportedOperationException(getClass().getName());
    }

    DataColumn build();

    long getRetainedSize();

    int rowSize();

    DataType getDataType();

    /**
     * The return type is narrowed so that a filtered builder is still a builder.
     */
    @Deprecated
    DataColumnBuilder filter(int[] rows);

}
