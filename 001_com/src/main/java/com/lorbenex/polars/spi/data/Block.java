/*
 * Declares a columnar batch of rows: a fixed set of typed, named columns that callers read cell by
 * cell through typed getters indexed by row and column. Implementations report their retained
 * memory through KnownSize, derive new blocks through materialize and copyRows, and supply the
 * BlockEncoding that BlockSerde writes. The default getEncoding and append both throw, so an
 * implementation has to override them before it can be serialized or appended to.
 */
package com.lorbenex.polars.spi.data;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface Block extends KnownSize {
    DataType[] getDataTypes();

    FieldType[] getFieldTypes();

    String[] getColumnNames();

    DataColumn[] getDataColumns();

    DataColumn getDataColumn(int idx);

    BlockMeta getBlockMeta();

    boolean isWritable();

    boolean isReadableOnly();

    boolean getBoolean(int rowIndex, int columnIndex);

    int getInt(int rowIndex, int columnIndex);

    long getLong(int rowIndex, int columnIndex);

    float getFloat(int rowIndex, int columnIndex);

    double getDouble(int rowIndex, int columnIndex);

    String getString(int rowIndex, int columnIndex);

    Date getDate(int rowIndex, int columnIndex);

    Time getTime(int rowIndex, int columnIndex);

    Timestamp getTimestamp(int rowIndex, int columnIndex);

    UTF8String getUTF8String(int rowIndex, int columnIndex);

    Object getObject(int rowIndex, int columnIndex);

    Block materialize(String[] selectedColumn);

    @Deprecated
    Block appendDataColumn(String name, DataColumn column);

    boolean isNull(int rowIndex, int columnIndex);

    int getColumnSize();

    int getRowSize();

    @Override
    long getRetainedSize();

    /**
     * Throws with the class's simple name as the message, so BlockSerde.serialize fails for any
     * implementation that does not override this.
     */
    default BlockEncoding getEncoding() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Deprecated
    default void append(Block src) {
        throw new UnsupportedOperationException();
    }

    Block copyRows(int[] selected);
}
