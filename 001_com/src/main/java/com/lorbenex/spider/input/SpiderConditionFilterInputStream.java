/*
 * Streams table rows block by block, keeping only rows a per-section filter passes. Reading stops
 * at two limits: sourceLimit on undeleted rows and postLimit on rows handed on. createColumn
 * builds or reuses the current section's filter, trims the last block so neither limit is passed,
 * and loads columns for the kept row indices. It wraps each column that has an aggregation
 * condition in an AggFilterDataColumn and advances the counters that hasNext checks. Row and
 * aggregation filters are cached per section and rebuilt when currentSectionIndex changes.
 */
package com.lorbenex.spider.input;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.utils.Constants;
import com.lorbenex.spider.column.api.DicDataColumn;
import com.lorbenex.spider.column.common.AggFilterDataColumn;
import com.lorbenex.spider.input.filter.GviFilter;
import com.lorbenex.spider.input.filter.GviFilterCreator;
import com.lorbenex.spider.input.filter.GviFunction;
import com.lorbenex.spider.input.filter.SpiderAggFilter;
import com.lorbenex.spider.input.filter.SpiderConditionFilter;
import com.lorbenex.spider.input.table.SpiderReadableTable;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.utils.ArrayUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;

public class SpiderConditionFilterInputStream extends AbsSpiderInputStream {
    /* 并发要求 云数据通道 -> PushImporter -> CalculationRunner 是多个线程 */

    private final AtomicLong notDeleteCount = new AtomicLong(0);
    private final GviFilterCreator gviFilterCreator;
    /**
     * Section whose row filter is cached in gviFilter. The value -1 means none has been built yet.
     */
    protected volatile int lastSectionIndex = -1;
    /**
     * Per column, the section whose aggregation filter is cached. The constructor sets every entry
     * to -1.
     */
    protected volatile int[] lastAggSectionIndex;
    private GviFilter gviFilter;
    private GviFilter[] aggFilter;
    private int blockSize = Constants.BLOCK_ROW_SIZE;
    /**
     * Starts at sourceLimit. On a section change it becomes the smaller of that section's
     * sectionSizeAcc entry and sourceLimit.
     */
    private long readRowLimit;

    public SpiderConditionFilterInputStream(long taskId, GviFunction gviFunction, Map<String, String> properties, SpiderReadableTable table, Column[] columns) {
        this.taskId = taskId;
        this.table = table;
        this.finalTotalCount = table.totalRowCount();
        this.properties = properties;
        gviFilterCreator = new GviFilterCreator(properties, gviFunction);
        this.blockSizeCalculator = new FilterBlockSizeCalculator();
        init(columns);
        readRowLimit = sourceLimit;
        aggFilter = new GviFilter[columns.length];
        lastAggSectionIndex = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            lastAggSectionIndex[i] = -1;
        }
    }

    //If push process does not end, this method should be overwritten
    @Override
    protected boolean hasNext() {
        // Reading continues only while allRowsMatch holds, fewer than sourceLimit undeleted rows
        // are counted, and fewer than postLimit rows have been returned.
        return allRowsMatch() && notDeleteRowMatch() && rowMatchHasRead < postLimit;
    }

    private boolean notDeleteRowMatch() {
        return notDeleteCount.get() < sourceLimit;
    }

    public GviFilter createGviFilter() {
        if (lastSectionIndex != this.currentSectionIndex || this.gviFilter == null) {
            lastSectionIndex = this.currentSectionIndex;
            this.gviFilter = gviFilterCreator.createGviFilter(this.table.getSectionRandomRead(this.currentSectionIndex));
        }
        return this.gviFilter;
    }

    @Override
    protected int standardBlockSize() {
        // createGviFilter also moves lastSectionIndex. So the block size is recomputed only if
        // this runs before createColumn on a new section; otherwise the previous size is kept.
        if (lastSectionIndex != currentSectionIndex) {
            GviFilter gviFilter = createGviFilter();
            // E.g. a sectionSizeAcc entry of 8000 and a sourceLimit of 5000 give a readRowLimit of
            // 5000 for the calculator.
            readRowLimit = Math.min(this.sectionSizeAcc[currentSectionIndex], sourceLimit);
            BlockSizeInfo blockSizeInfo = new BlockSizeInfo(onlyHasSelect, postLimit, Optional.of(gviFilter), readRowLimit);
            blockSize = blockSizeCalculator.blockSize(blockSizeInfo);
        }
        return blockSize;
    }

    private GviFilter createAggFilter(int index, Condition condition) {
        if (lastAggSectionIndex[index] != this.currentSectionIndex || this.aggFilter[index] == null) {
            lastAggSectionIndex[index] = this.currentSectionIndex;
            // Combines the column's condition on the current section with the current row filter.
            // The gviFilter field must therefore already be built for this section, as
            // createColumn ensures.
            this.aggFilter[index] = new SpiderAggFilter(new SpiderConditionFilter(Optional.of(condition), this.table.getSectionRandomRead(this.currentSectionIndex)), gviFilter);
        }
        return this.aggFilter[index];
    }

    protected DataColumn[] aggFilterDataColumn(int offset, int rowCount, int[] rowIndex, boolean fullLoad) {
        DataColumn[] oriDataColumn = cacheLoadDataColumn(offset, rowCount, rowIndex, fullLoad);
        for (int i = 0; i < colCount; i++) {
            if (colAggFilterCondition[i] != null) {
                GviFilter aggFilter = createAggFilter(i, colAggFilterCondition[i]);
                oriDataColumn[i] = createAggFilterDataColumn(offset, rowCount, rowIndex, aggFilter, oriDataColumn[i]);

            }
        }
        return oriDataColumn;
    }

    private AggFilterDataColumn createAggFilterDataColumn(int offset, int rowCount, int[] authIndex, GviFilter aggFilter, DataColumn oriDataColumn) {
        boolean noneNull = false;
        if (oriDataColumn instanceof DicDataColumn) {
            noneNull = ((DicDataColumn) oriDataColumn).noneNull();
        }
        // With a full row filter, the aggregation filter's own indices for this range pick the
        // rows. Otherwise each kept index is looked up in the aggregation filter to mark which
        // values pass.
        if (gviFilter.isFull()) {
            int[] aggFilterFilterIndex = aggFilter.getFilterIndex(offset, rowCount);
            return new AggFilterDataColumn(oriDataColumn, aggFilterFilterIndex, noneNull);
        } else {
            GroupValueIndex filter = aggFilter.filter();
            boolean[] notNulls = new boolean[authIndex.length];
            for (int i = 0; i < authIndex.length; i++) {
                // authIndex holds positions relative to the block start. E.g. offset 1000 and
                // index 5 test absolute row 1005.
                notNulls[i] = filter.contains(authIndex[i] + offset);
            }
            return new AggFilterDataColumn(oriDataColumn, notNulls, noneNull);
        }
    }

    /**
     * Truncates the kept indices so neither limit is passed. E.g. sourceLimit 100 with 90 counted,
     * 20 kept, 40 returned and postLimit 45: 110 reaches the source limit, giving 10. Then 60
     * reaches the post limit, giving min(10, 5) = 5 indices.
     */
    private int[] packLastBlock(int[] retains) {
        long nextValidRows = notDeleteCount.get() + retains.length;
        int nextCount = rowMatchHasRead + retains.length;
        if (nextValidRows >= sourceLimit) {
            long remainingRows = sourceLimit - notDeleteCount.get();
            if (nextCount >= postLimit) {
                remainingRows = Math.min(remainingRows, postLimit - rowMatchHasRead);
            }
            return Arrays.copyOfRange(retains, 0, (int) remainingRows);
        } else if (nextCount >= postLimit) {
            long remainingRows = postLimit - rowMatchHasRead;
            return Arrays.copyOfRange(retains, 0, (int) remainingRows);
        } else {
            return retains;
        }
    }

    private boolean isLastBlock(int rowCount) {
        long nextReadRows = notDeleteCount.get() + rowCount;
        // The comparisons are strict, so a block that exactly reaches a limit is still read as a
        // normal full block.
        return nextReadRows > sourceLimit || (long) rowMatchHasRead + rowCount > postLimit;
    }

    @Override
    public DataColumn[] createColumn(int offset, int rowCount) {
        DataColumn[] dataColumns;
        GviFilter gviFilter = createGviFilter();
        if (!gviFilter.isFull()) {
            int[] retains = packLastBlock(gviFilter.getFilterIndex(offset, rowCount));
            dataColumns = aggFilterDataColumn(offset, rowCount, retains, false);
            rowMatchHasRead += retains.length;
            // The undeleted count comes from the filter's notDeleteRows over the whole block
            // range, not from the number of indices kept.
            notDeleteCount.addAndGet(gviFilter.notDeleteRows(offset, rowCount));
        } else {
            if (isLastBlock(rowCount)) {
                // 统计这次读取到的行数=真实限制行数-已经出去的代表行
                int lastBlockSize = (int) Math.min(sourceLimit - notDeleteCount.get(), postLimit - rowMatchHasRead);
                rowMatchHasRead = rowMatchHasRead + lastBlockSize;
                dataColumns = aggFilterDataColumn(offset, rowCount, ArrayUtils.createIncreaseValues(lastBlockSize), false);
            } else {
                dataColumns = aggFilterDataColumn(offset, rowCount, new int[0], true);
                rowMatchHasRead += rowCount;
            }
            // With a full filter the whole block counts as undeleted, even when the last block was
            // trimmed.
            notDeleteCount.addAndGet(rowCount);
        }
        // count advances by the full block size in both branches, however many rows were kept.
        count.addAndGet(rowCount);
        return dataColumns;
    }


}
