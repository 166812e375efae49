/*
 * Computes ranks of a value column within groups, for rows that arrive in several blocks, where
 * tied values share a rank and the next distinct value skips ahead. add buffers each block's
 * group-id and value columns. finish is called once afterward: it packs every row into a (block,
 * row) position and sorts the positions by group id. It then sorts each group's slice by value in
 * the requested order and walks the split markers to assign ranks. Ranks are written back by
 * position, so finish returns one int column per added block, in the order the blocks were added.
 */
package com.lorbenex.polars.block.operator.windowBI.executor;

import com.lorbenex.polars.block.operator.sort.helper.ColumnSortHelper;
import com.lorbenex.polars.block.operator.sort.helper.Sorters;
import com.lorbenex.polars.block.operator.windowBI.function.FakeRankingBIProcessor;
import com.lorbenex.polars.gen.aggregation.SortProcessors;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.tools.array.ArrayUtils;
import com.lorbenex.polars.tools.array.IntBigArray;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class RankingRunner {

    /**
     * The two lists run in parallel: index i of both holds the columns of the i-th added block,
     * and that index becomes the block id packed into each position.
     */
    ObjectArrayList<DataColumn> groupIdColumns = new ObjectArrayList<>();
    ObjectArrayList<DataColumn> dataColumns = new ObjectArrayList<>();

    FakeRankingBIProcessor rankingProcessor;
    /**
     * Rows seen per group id, indexed by id and grown to groupCount entries.
     */
    IntBigArray groupIdCounts = new IntBigArray();

    private boolean finished = false;
    private long[] positions;
    private int allRowSize = 0;
    private int groupCount = 0;

    public RankingRunner(FakeRankingBIProcessor rankingProcessor) {
        this.rankingProcessor = rankingProcessor;
    }

    public void add(DataColumn groupIdColumn, DataColumn dataColumn) {
        Preconditions.checkState(!finished);
        Preconditions.checkState(groupIdColumn.rowSize() == dataColumn.rowSize());
        allRowSize += groupIdColumn.rowSize();
        groupIdColumns.add(groupIdColumn);
        dataColumns.add(dataColumn);
        // Counting stops at the first row whose id is -1, so later rows of the same block are not
        // counted even if they carry a valid id.
        for (int i = 0; i < groupIdColumn.rowSize(); i++) {
            int groupId = groupIdColumn.getInt(i);
            if (groupId == -1) {
                break;
            }
            // groupCount is one more than the largest id seen; for example, ids 0 and 4 give 5.
            if (groupId + 1 > groupCount) {
                groupCount = groupId + 1;
                groupIdCounts.ensureCapacity(groupCount);
            }
            groupIdCounts.increment(groupId);
        }
    }

    public ObjectArrayList<IntArrayDataColumn> finish(SortOrder sortOrder, Context context) {
        Preconditions.checkState(!finished);

        // With no rows there is nothing to sort, so each added block gets the same shared empty
        // column instance.
        if (allRowSize == 0) {
            IntArrayDataColumn empty = new IntArrayDataColumn(new int[0], 0, DataTypes.INT);
            IntArrayDataColumn[] result = new IntArrayDataColumn[groupIdColumns.size()];
            ArrayUtils.fill(result, empty);
            return new ObjectArrayList<>(result);
        }

        positions = new long[allRowSize];
        int offset = 0;
        for (int blockId = 0; blockId < groupIdColumns.size(); blockId++) {
            int rowSize = groupIdColumns.get(blockId).rowSize();
            for (int row = 0; row < rowSize; row++) {
                // Positions start in input order, block by block; the sorts below reorder only
                // these packed longs, never the columns themselves.
                positions[offset++] = IntIntPair.encode(blockId, row);
            }
        }

        SortProcessors.IntAscHelper sortHelper = new SortProcessors.IntAscHelper(allRowSize);
        byte[] splits = new byte[allRowSize];
        // The loop below treats each nonzero entry of splits left by this sort as the first row of
        // a new group.
        sortHelper.sort(positions, 0, allRowSize, groupIdColumns, splits);
        sortHelper.updateSplits(splits);

        ColumnSortHelper dataSorter = null;
        if (dataColumns.size() == 0) {
            dataSorter = new SortProcessors.DoubleDescNullsLastHelper(allRowSize);
        } else {
            FieldType inputType;
            inputType = dataColumns.get(0).getFieldType();
            dataSorter = Sorters.newSorter(inputType, sortOrder, allRowSize, context);
        }
        context.handleMem(dataSorter);

        // '9' marks the first row of a group, where the rank restarts
        int startRow = 0;
        // Each group slice from startRow up to endRow is sorted on its own, so the value order
        // never crosses a group boundary.
        for (int endRow = 1; endRow < splits.length; endRow++) {
            if (splits[endRow] != 0) {
                splits[endRow] = '9';
                dataSorter.sort(positions, startRow, endRow, dataColumns, splits);
                startRow = endRow;
            }
        }
        // The last group runs to the end of the array and has no following marker, so it is sorted
        // after the loop.
        dataSorter.sort(positions, startRow, splits.length, dataColumns, splits);
        context.handleMem(dataSorter);
        // In the loop further down, a nonzero entry other than '9' starts a new value within a
        // group, and a zero entry means the row ties with the row before it.
        dataSorter.updateSplits(splits);
        context.releaseMem(dataSorter);
        ObjectArrayList<int[]> ret = new ObjectArrayList<>();
        for (DataColumn groupIdColumn : groupIdColumns) {
            int rowSize = groupIdColumn.rowSize();
            ret.add(new int[rowSize]);
        }
        // Row 0 always starts a group, whether or not a sorter marked it.
        splits[0] = '9';
        int rank = 1;
        int allRank = 1;
        // rank is the value written for the row and allRank is its 1-based place in the group; for
        // example, values 10, 10, 8 in one group with splits '9', 0, nonzero give ranks 1, 1, 3.
        for (int i = 0; i < splits.length; i++) {
            if (splits[i] == '9') {
                rank = 1;
                allRank = 1;
            } else if (splits[i] != 0) {
                rank = ++allRank;
            } else {
                allRank++;
            }
            long position = positions[i];
            int blockId = IntIntPair.decodeFirst(position);
            int rowId = IntIntPair.decodeSecond(position);
            // Writes the rank back to the row's original block and row, which undoes the sort
            // order.
            ret.get(blockId)[rowId] = rank;
        }
        // Dropping the buffered columns releases them once the ranks exist; the finished flag then
        // rejects any further add or finish call.
        groupIdColumns.clear();
        dataColumns.clear();
        finished = true;

        ObjectArrayList<IntArrayDataColumn> ret1 = new ObjectArrayList<>();
        for (int[] ints : ret) {
            ret1.add(new IntArrayDataColumn(ints, ints.length, DataTypes.INT));
        }

        return ret1;
    }

    public int getAllRowSize() {
        return allRowSize;
    }
}
