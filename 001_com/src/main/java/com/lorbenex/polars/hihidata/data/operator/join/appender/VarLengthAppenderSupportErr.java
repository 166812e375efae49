/*
 * Gathers string cells from several source column blocks into one new column, following a join
 * index that maps each destination row either to a packed block-and-row position or to -1 for no
 * match. Each build sizes per-row buffers and records the base, address and length of each matched
 * row's source slice. Unmatched, null and error rows are marked in the inherited null bit set. All
 * recorded bytes are then concatenated into one array behind an offsets table, and the errable
 * build also wraps the result with the per-row error values.
 */
package com.lorbenex.polars.hihidata.data.operator.join.appender;

import com.lorbenex.polars.block.operator.join.appender.rand.Index;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportError;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.SliceBuilder;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.NullableDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.utils.Platform;
import com.lorbenex.polars.tools.IntIntPair;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class VarLengthAppenderSupportErr extends AbstractBufferedColumnAppender{

    /**
     * Counts the index entries processed in the current build, and becomes the row count of the
     * built column.
     */
    private int row = 0;

    /**
     * For each destination row, the source bytes are located by base object plus address; rows
     * that never get a slice keep length 0 and add no bytes.
     */
    private Object[] sliceBases;
    private long[] sliceAddresses;
    private int[] sliceLengths;

    VarLengthAppenderSupportErr() {
        super(null);

    }

    @Override
    protected void initExactSize(int size) {
        // The arrays are new on each build because getInnerBuilder relies on lengths that were
        // never set being zero.
        row = 0;
        sliceBases = new  Object[size];
        sliceAddresses = new long[size];
        sliceLengths = new int[size];
    }

    @Override
    protected DataColumn buildNullableDc(ObjectArrayList<DataColumn> source, Index index) {
        initExactSize(index.size());
        LongArrayList sourcePositions = index.getSourcePositions();
        int previousBlockId = -1;
        DataColumn sourceColumn = null;
        for (int i = 0; i < sourcePositions.size(); i++) {
            long position = sourcePositions.getLong(i);
            int destRow = index.getDestRow(i);
            // -1 marks a destination row with no matching source row, so that row becomes null.
            if (position == -1L) {
                nullBitSet.set(destRow);
            } else {
                int blockId = IntIntPair.decodeFirst(position);
                // The column lookup is skipped while consecutive positions share the same block
                // id.
                if (blockId != previousBlockId) {
                    sourceColumn = source.get(blockId);
                    previousBlockId = blockId;
                }
                int sourceRow = IntIntPair.decodeSecond(position);
                shuffle(sourceColumn, sourceRow, destRow);
            }
            row++;
        }

        return new NullableDataColumnBuilder(getInnerBuilder(), nullBitSet).build();
    }

    @Override
    protected DataColumn buildErrableDc(ObjectArrayList<DataColumn> source, Index index) {
        initExactSize(index.size());
        LongArrayList sourcePositions = index.getSourcePositions();
        int previousBlockId = -1;
        DataColumn sourceColumn = null;
        for (int i = 0; i < sourcePositions.size(); i++) {
            long position = sourcePositions.getLong(i);
            int destRow = index.getDestRow(i);
            if (position == -1L) {
                nullBitSet.set(destRow);
            } else {
                int blockId = IntIntPair.decodeFirst(position);
                if (blockId != previousBlockId) {
                    sourceColumn = source.get(blockId);
                    previousBlockId = blockId;
                }
                int sourceRow = IntIntPair.decodeSecond(position);
                shuffle(sourceColumn, sourceRow, destRow);
            }
            row++;
        }
        return new DataColumnSupportError(new NullableDataColumnBuilder(getInnerBuilder(), nullBitSet).build(), errorValue, HiDataTypes.ERRABLE_NULLABLE_STRING);
    }

    @Override
    protected void shuffle(DataColumn source, int sourceRow, int destRow) {
        if (source.isError(sourceRow)) {
            nullBitSet.set(destRow);
            // Error rows are also flagged null, and their error type is kept in errorValue for the
            // errable wrapper; the length stays 0, so no bytes are copied.
            errorValue[destRow] = source.getErrorType(sourceRow);
            sliceAddresses[destRow] = -1;
        } else if (source.isNull(sourceRow)) {
            nullBitSet.set(destRow);
            sliceAddresses[destRow] = -1;
        } else {
            Slice slice = source.getSlice(sourceRow);
            sliceBases[destRow] = slice.getBase();
            sliceAddresses[destRow] = slice.getAddress();
            sliceLengths[destRow] = slice.getLength();
        }
    }

    @Override
    protected DataColumnBuilder getInnerBuilder() {
        // Offsets are prefix sums of the lengths plus one end entry; lengths 3, 0, 2 give offsets
        // 0, 3, 3, 5 and a 5-byte data array.
        int offset = 0;
        int[] offsets = new int[sliceLengths.length + 1];
        for (int i = 0; i < sliceLengths.length; i++) {
            offsets[i] = offset;
            offset += sliceLengths[i];
        }
        offsets[sliceLengths.length] = offset;
        byte[] data = new byte[offset];
        // Copying starts at the byte array's base offset so that the raw memory copy writes from
        // element 0, and skipping zero-length cells keeps null and error rows out of the data.
        int address = Platform.BYTE_ARRAY_OFFSET;
        for (int i = 0; i < sliceLengths.length; i++) {
            int cellLength = sliceLengths[i];
            if (cellLength != 0) {
                Platform.copyMemory(sliceBases[i], sliceAddresses[i], data, address, cellLength);
                address+=cellLength;
            }
        }
        return new VarLengthDataColumnBuilder(
                DataTypes.STRING, offsets,
                new SliceBuilder(Slices.wrappedBuffer(data)), row);
    }
}
