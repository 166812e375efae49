/*
 * Sorts or selects row positions by one UTF-8 bytes column that may hold errors and nulls, and
 * puts nulls last in both directions. Each sort or select call first copies the keys for the range
 * into a cache indexed like the positions array. It then runs the shared quick sort or quick
 * select over that cache, moving positions along with it. updateSplits later reads the same cache,
 * and memory held by cached arrays is tallied in retainedSize and reported to the context every
 * BLOCK_ROW_SIZE prepared rows.
 */
package com.lorbenex.polars.hihidata.data.operator.sort;

import com.lorbenex.polars.block.operator.sort.algorithm.UTF8BytesColumnAscSort;
import com.lorbenex.polars.block.operator.sort.helper.ColumnSortHelper;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.SizeOf;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.ComparatorFactory;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.utils.Constants;

import java.util.Comparator;
import java.util.List;

public class SupportErrorUTF8BytesNullsSortHelper extends ColumnSortHelper {
    /**
     * Holds one key per position slot and is sized by rowSize, so every index up to the largest to
     * passed in must be below rowSize.
     */
    private final byte[][] cache;
    private final Context context;
    private long retainedSize;
    private final Comparator<byte[]> comparator;
    /**
     * Shared keys for error rows, one per error type; an error type outside its six entries throws
     * ArrayIndexOutOfBoundsException. Error keys go through the same bytes comparator as ordinary
     * strings.
     */
    private final byte[][] errorTable = new byte[][]{
            new byte[]{-1, 0},
            new byte[]{-1, 1},
            new byte[]{-1, 2},
            new byte[]{-1, 3},
            new byte[]{-1, 4},
            new byte[]{-1, 5},
    };

    /**
     * Counts rows prepared since the last memory report and carries over between calls.
     */
    private int count = 0;

    public SupportErrorUTF8BytesNullsSortHelper(int rowSize, SortOrder sortOrder, Context context) {
        this.cache = new byte[rowSize][];
        this.context = context;
        this.retainedSize = SizeOf.sizeOfObjectArray(rowSize);
        switch (sortOrder) {
            case ASC_NULLS_LAST:
            case DESC_NULLS_LAST:
                Comparator<byte[]> tmp = ComparatorFactory.INSTANCE.getBytesComparator();
                // Both lambdas return a positive result for a null left key, so nulls stay after
                // non-null keys whatever the direction; only the non-null comparison is negated
                // for descending.
                this.comparator = sortOrder.isAscending() ? ((l, r) -> {
                    if (l == null) {
                        return r == null ? 0 : 1;
                    } else if (r == null) {
                        return -1;
                    }
                    return tmp.compare(l, r);
                }) : ((l, r) -> {
                    if (l == null) {
                        return r == null ? 0 : 1;
                    } else if (r == null) {
                        return -1;
                    }
                    return -tmp.compare(l, r);
                });
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
        byte[][] data = cache;
        // 优化行存的写法
        int defaultBlockId = IntIntPair.decodeFirst(positions[from]);
        DataColumn defaultColumn = columnList.get(defaultBlockId);
        for (int i = from; i < to; i++) {
            int blockId = IntIntPair.decodeFirst(positions[i]);
            int rowId = IntIntPair.decodeSecond(positions[i]);
            DataColumn dc = blockId == defaultBlockId ?
                    defaultColumn : columnList.get(blockId);
            if (dc.isError(rowId)) {
                data[i] = errorTable[dc.getErrorType(rowId)];
            } else if (dc.isNull(rowId)) {
                data[i] = null;
            } else {
                data[i] = dc.getSlice(rowId).getBytes();
                // Rounds each array's size up to a multiple of eight bytes; for example, 21
                // becomes (21+7)>>3=3, then 3<<3=24.
                retainedSize += ((SizeOf.sizeOfByteArray(data[i].length) + 7L) >> 3) << 3;
            }
            count++;
            if (count >= Constants.BLOCK_ROW_SIZE) {
                context.handleMem(this);
                count = 0;
            }
        }
        return null;
    }

    @Override
    public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] ignore) {
        byte[][] data = this.cache;
        this.dataPrepare(positions, from, to, columnList, ignore);
        UTF8BytesColumnAscSort.quickSort(data, from, to, positions, comparator);
    }

    @Override
    public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] ignore, int topN) {
        byte[][] data = this.cache;
        this.dataPrepare(positions, from, to, columnList, ignore);
        return UTF8BytesColumnAscSort.quickSelect(data, from, to, positions, comparator, topN);
    }

    @Override
    public void updateSplits(byte[] splits, final int end) {
        for (int i = 1; i < end; i++) {
            // Sets a boundary only where none is set yet and the neighbouring cached keys compare
            // unequal, so the cache must already hold sorted keys for every index below end.
            if (splits[i] == 0 && comparator.compare(cache[i - 1], cache[i]) != 0) {
                splits[i] = 1;
            }
        }
    }

    @Override
    public long getRetainedSize() {
        return retainedSize;
    }
}
