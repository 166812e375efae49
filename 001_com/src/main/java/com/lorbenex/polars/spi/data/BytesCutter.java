/*
 * Produces a DataColumn from length bytes of value, starting at offset.
 */
package com.lorbenex.polars.spi.data;

import com.lorbenex.polars.spi.data.column.DataColumn;

public interface BytesCutter {
    DataColumn cut(byte[] value, int offset, int length);
}
