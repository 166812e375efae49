/*
 * Gathers array-valued cells for join output into a per-row array of column references, then
 * writes them in row order into a line-array builder. build sizes that buffer from the Index. It
 * decodes each packed source position into a block number and a row, and calls shuffle for each
 * one. Nulls are kept as null references rather than bits, so the inherited nullBitSet is expected
 * to stay empty.
 */
package com.lorbenex.polars.block.operator.join.appender.rand;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.jsy.LineArrayBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.IntIntPair;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class LineArrayAppender  extends AbstractBufferedColumnAppender {

    private final DataType innerType;
    private DataColumn[] data;

    LineArrayAppender(DataType innerType) {
        super(null);
        this.innerType = innerType;
    }

    @Override
    protected void initExactSize(int rows) {
        data = new DataColumn[rows];
    }

    @Override
    protected void shuffle(DataColumn left, int leftRow, int row) {
        if (left.isNull(leftRow)) {
            data[row] = null;
        } else {
            // Only the reference returned by getArray is stored; its contents are written out when
            // builder runs.
            data[row] = left.getArray(leftRow);
        }
    }

    @Override
    public DataColumn build(ObjectArrayList<DataColumn> data, Index index) {
        initExactSize(index.size());

        LongArrayList positions = index.sourcePositions;

        // 缓存解析结果
        int currentSourceBlockIndex = -1;
        DataColumn currentSourceBlock = null;

        for (int i = 0; i < positions.size(); i++) {
            long position = positions.getLong(i);
            // A position of -1 marks a destination row with no source match, and that row becomes
            // null.
            if (position == -1L) {
                this.data[index.getDestRow(i)] = null;
            } else {
                // 这里有个局部性优化：正常情况下Index中的值都比较连续，这样就能连续取到同一个打包块，减少了操作block的次数
                int sourceBlockIndex = IntIntPair.decodeFirst(position);
                if (sourceBlockIndex != currentSourceBlockIndex) {
                    currentSourceBlock = data.get(sourceBlockIndex);
                    currentSourceBlockIndex = sourceBlockIndex;
                }
                shuffle(currentSourceBlock, IntIntPair.decodeSecond(position), index.getDestRow(i));
            }
        }
        // Neither path in this build touches nullBitSet, so checkState fails if any bit was set
        // before the call.
        Preconditions.checkState(nullBitSet.isEmpty());
        return builder().build();
    }


    @Override
    public DataColumn buildWithIndexBlock(ObjectArrayList<DataColumn> data, Index index) {
        return build(data, index);
    }

    @Override
    protected DataColumnBuilder builder() {
        // The builder type is derived from innerType, and its capacity equals the row count. Null
        // slots, whether unmatched or null in the source, are written with writeNull.
        DataColumnBuilder b = new LineArrayBuilder(DataTypes.createLineArray(innerType), data.length);

        for (DataColumn value : data) {
            if(value == null){
                b.writeNull();
            } else {
                b.writeArray(value);
            }
        }

        return b;
    }

}
