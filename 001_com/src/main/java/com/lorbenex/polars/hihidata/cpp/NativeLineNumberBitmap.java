/*
 * Turns a one-row column whose single value holds a serialized RoaringBitmap into a
 * LineNumberBitmapDataColumn by deserializing that row's bytes with the RoaringBitmap library.
 */
package com.lorbenex.polars.hihidata.cpp;

import com.lorbenex.polars.hihidata.data.lineNumber.LineNumberBitmapDataColumn;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.column.DataColumn;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.roaringbitmap.RoaringBitmap;

public class NativeLineNumberBitmap {
    public static DataColumn convert2LineNumberBitmap(DataColumn bitMap) {
        // Zero rows or several rows are rejected, since the whole bitmap must sit in row 0.
        Preconditions.checkArgument(bitMap.rowSize() == 1,
                "LineNumberBitmapDataColumn accept only one row, but got " + bitMap.rowSize());
        Slice slice = bitMap.getSlice(0);
        try {
            RoaringBitmap roaringBitmap = new RoaringBitmap();
            roaringBitmap.deserialize(ByteBuffer.wrap(slice.getBytes()));
            return new LineNumberBitmapDataColumn(roaringBitmap);
        } catch (IOException e) {
            // Deserialization failures are rethrown unchecked, wrapping the IOException.
            throw new RuntimeException(e);
        }
    }
}
