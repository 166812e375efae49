/*
 * Write-side contract for a column buffer. A reader sizes it with initDataArray, fills slots by
 * index with the typed setters or setNull, records the row count with setValueCount, then calls
 * toDataColumn for the finished column. isConstant lets callers tell single-value contents from
 * per-row ones.
 */
package com.lorbenex.polars.lake.data.storage.reader.vectorized.container;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;

import java.nio.ByteBuffer;

public interface DataColumnContent extends KnownSize {
    void initDataArray(int size);

    DataType getDatatype();

    DataColumn toDataColumn();

    void setValueCount(int valueCount);

    int getValueCount();

    void setBytes(int index, ByteBuffer src);

    void setSafeBytes(int index, byte[] src, int offset, int length);

    /**
     * Copies the whole array from offset 0; a null array throws NullPointerException before
     * delegating.
     */
    default void setSafeBytes(int index, byte bytes[]) {
        this.setSafeBytes(index, bytes, 0, bytes.length);
    }


    void setByte(int idx, byte value);

    void setNull(int index);

    void setLong(int idx, long value);

    void setInt(int idx, int value);

    void setDataType(DataType dataType);

    boolean isConstant();
}
