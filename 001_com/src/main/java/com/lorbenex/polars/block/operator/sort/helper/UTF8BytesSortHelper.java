/*
 * Sorts a string column without nulls. dataPrepare copies each row's bytes into a position-indexed
 * cache, and sort and select pass that cache and the positions to the byte quick sort or quick
 * select, using a comparator fixed by the order. Memory retained by the copies is tracked and
 * reported to the context every BLOCK_ROW_SIZE rows, and updateSplits compares cached neighbours
 * to mark new groups.
 */
package com.lorbenex.polars.block.operator.sort.helper;

import com.lorbenex.polars.block.operator.sort.algorithm.UTF8BytesColumnAscSort;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.SizeOf;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.ComparatorFactory;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.utils.Constants;

import java.util.Comparator;
import java.util.List;

/**
 * 假设 bytes 都是 unicode 编码
 */
public class UTF8BytesSortHelper extends ColumnSortHelper{
    // nonnull column
    private final byte[][] cache;
    private final Context context;
    private final Comparator<byte[]> comparator;
    private long retainedSize =0;
    private  int count = 0;

    public UTF8BytesSortHelper(int rowSize, SortOrder sortOrder, Context context) {
        this.cache = new byte[rowSize][];
        this.context = context;
        retainedSize += SizeOf.sizeOf(cache);
        Comparator<byte[]> tmp = ComparatorFactory.INSTANCE.getBytesComparator();
        // Ascending uses the byte comparator as is; descending negates its result.
        this.comparator = sortOrder.isAscending() ? tmp : (l, r) -> -tmp.compare(l, r);
    }

    @Override
    protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
        final byte[][] data = cache;
        // Rows from the first row's block reuse one column lookup; other blocks are fetched per
        // row.
        final int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
        final DataColumn defaultColumn = columnList.get(defaultBLockId);
        for (int i=from; i<to; i++) {
            int blockId = IntIntPair.decodeFirst(positions[i]);
            int rowId = IntIntPair.decodeSecond(positions[i]);
            final DataColumn dc;
            if (blockId == defaultBLockId) {
                dc = defaultColumn;
            } else {
                dc = columnList.get(blockId);
            }
            // No isNull check here, so every row must yield a slice with bytes.
            data[i] = dc.getSlice(rowId).getBytes();
            // Rounded up to a multiple of 8 bytes, e.g. a size of 13 adds 16.
            retainedSize += (SizeOf.sizeOfByteArray(data[i].length)+7L) >> 3 << 3;
            count ++;
            if (count >= Constants.BLOCK_ROW_SIZE) {
                context.handleMem(this);
                count = 0;
            }
        }

        return null;
    }

    @Override
    public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
        final byte[][] data = cache;
        dataPrepare(positions, from, to, columnList, splits);
        UTF8BytesColumnAscSort.quickSort(data, from, to, positions, comparator);
    }

    @Override
    public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topN) {
        final byte[][] data = cache;
        dataPrepare(positions, from, to, columnList, splits);
        return UTF8BytesColumnAscSort.quickSelect(data, from, to, positions, comparator, topN);
    }

    @Override
    public void updateSplits(byte[] splits, int end) {
        // 新的 col 期望使用这种方法来跟新splits 单使用上一列 splits 的瞬间信息来拆分
        for (int i = 1; i < end; i++) {
            // A null previous entry never starts a split here; otherwise a 0 at i becomes 1 when
            // neighbours compare unequal.
            if (splits[i] == 0 && cache[i - 1]!=null && comparator.compare(cache[i-1], cache[i]) != 0) {
                splits[i] = 1;
            }
        }
    }

    @Override
    public long getRetainedSize() {
        return retainedSize;
    }
}
