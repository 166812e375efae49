/*
 * Read view of one column of the buffered window input that executors receive through reset, one
 * per column plus one for the call's own input. Besides the column accessors it redeclares from
 * DataColumn, it exposes a group count and start and end positions, which WindowOperator builds
 * from the current partition's row bounds.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface WindowIndex extends DataColumn {
    int getGroupCount();

    int getStart();

    int getEnd();

    @Override
    int rowSize();

    @Override
    DataType getDataType();

    @Override
    FieldType getFieldType();

    @Override
    int getInt(int i);

    @Override
    double getDouble(int i);

    @Override
    long getLong(int i);

    @Override
    float getFloat(int i);

    @Override
    DataColumn getArray(int i);

    @Override
    String getString(int pos);

    @Override
    Slice getSlice(int i);

    @Override
    Date getDate(int i);

    @Override
    Time getTime(int i);

    @Override
    Timestamp getTimestamp(int i);

    @Override
    boolean isNull(int i);

    @Override
    boolean isError(int i);

    @Override
    byte getErrorType(int i);
}
