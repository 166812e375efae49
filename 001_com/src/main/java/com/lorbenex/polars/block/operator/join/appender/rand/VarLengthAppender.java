/*
 * Gathers variable-length byte values for join output. For each destination row it records the
 * base object, address and length of a source slice, then copies all the bytes into one contiguous
 * array described by an offsets table. build resets row, walks the Index and marks unmatched
 * positions in the inherited nullBitSet. It calls shuffle for matched positions, then wraps the
 * concatenated result with the bit set. The builder is always typed STRING.
 */
package com.lorbenex.polars.block.operator.join.appender.rand;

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

public class VarLengthAppender extends AbstractBufferedColumnAppender {

    private int tail = 0;
    /**
     * Counts the positions visited in build and is passed to the builder as its row count.
     */
    private int row = 0;
    private Object[] sliceBases;
    /**
     * A null cell gets address -1 with length 0, so its bytes are never copied.
     */
    private long[] sliceAddresses;
    private int[] sliceLengths;

    VarLengthAppender() {
        super(null);
    }

    @Override
    protected void initExactSize(int rows) {
        sliceBases = new Object[rows];
        sliceAddresses = new long[rows];
        sliceLengths = new int[rows];
    }

    @Override
    public DataColumn build(ObjectArrayList<DataColumn> data, Index index) {
        // The arrays are recreated on every build, so an unmatched or null row keeps length 0 and
        // adds no bytes.
        initExactSize(index.size());
        row = 0;

        LongArrayList positions = index.sourcePositions;

        // 缓存解析结果
        int currentSourceBlockIndex = -1;
        DataColumn currentSourceBlock = null;

        for (int i = 0; i < positions.size(); i++) {
            long position = positions.getLong(i);
            int destRow = index.getDestRow(i);
            if (position == -1L) {
                nullBitSet.set(destRow);
            } else {
                // 这里有个局部性优化：正常情况下Index中的值都比较连续，这样就能连续取到同一个打包块，减少了操作block的次数
                int sourceBlockIndex = IntIntPair.decodeFirst(position);
                if (sourceBlockIndex != currentSourceBlockIndex) {
                    currentSourceBlock = data.get(sourceBlockIndex);
                    currentSourceBlockIndex = sourceBlockIndex;
                }

                shuffle(currentSourceBlock, IntIntPair.decodeSecond(position), destRow);
            }
            row++;
        }
        // Null rows are applied over the concatenated values through nullBitSet, so their empty
        // offsets ranges are not read as values.
        return new NullableDataColumnBuilder(builder(), nullBitSet).build();
    }


    @Override
    public DataColumn buildWithIndexBlock(ObjectArrayList<DataColumn> data, Index index) {
        return build(data, index);
    }


    @Override
    protected void shuffle(DataColumn left, int leftRow, int row) {
        if (left.isNull(leftRow)) {
            nullBitSet.set(row);
            sliceAddresses[row] = -1L;
        } else {
            Slice value = left.getSlice(leftRow);
            sliceBases[row] = value.getBase();
            sliceAddresses[row] = value.getAddress();
            sliceLengths[row] = value.getLength();
        }
    }

    @Override
    protected DataColumnBuilder builder() {
        // Offsets are prefix sums of the lengths. For example, lengths [3,0,2] give offsets
        // [0,3,3,5] and a 5-byte array.
        int cumlen = 0;
        int[] offsets = new int[sliceLengths.length + 1];
        for (int i = 0; i < sliceLengths.length; i++) {
            offsets[i] = cumlen;
            cumlen += sliceLengths[i];
        }
        offsets[sliceLengths.length] = cumlen;

        byte[] data = new byte[cumlen];
        // The target address starts at the byte-array base offset so that copyMemory addresses
        // into data. Zero-length cells are skipped, so a null base or a -1 address is never read.
        int address = Platform.BYTE_ARRAY_OFFSET;
        for (int i = 0; i < sliceLengths.length; i++) {
            int cellLength = sliceLengths[i];
            if (cellLength != 0) {
                Platform.copyMemory(sliceBases[i], sliceAddresses[i], data, address, cellLength);
                address += cellLength;
            }
        }
        return new VarLengthDataColumnBuilder(DataTypes.STRING, offsets, new SliceBuilder(Slices.wrappedBuffer(data)), row);

    }
}
