/*
 * Reads each section in one pass through a per-section row filter, loading only the rows it
 * matches. `readBlock` offers all remaining rows of the section. `filterRows` scans until a
 * block's worth of matches is found, and advances `count` by the rows scanned and the non-deleted
 * total by the mark filter's result. Matches are trimmed so that neither `sourceLimit` on
 * non-deleted rows nor `postLimit` on matches is exceeded. Filter resources are rebuilt per
 * section and closed before the column readers.
 */
package com.lorbenex.spider.input;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.spider.column.DicColumnInfo;
import com.lorbenex.spider.column.LoadContext;
import com.lorbenex.spider.column.StreamDataColumnCreator;
import com.lorbenex.spider.column.api.DicDataColumn;
import com.lorbenex.spider.input.filter.GviFilter;
import com.lorbenex.spider.input.filter.SpiderMarkFilter;
import com.lorbenex.spider.input.filter.StreamFilterCreator;
import com.solberix.base.list.IntList;
import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.spider.algorithm.context.ServiceResourceImpl;
import com.solberix.spider.filter.lazy.SpiderFilter;
import com.solberix.utils.CloseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbsStreamSpiderInputStream extends AbsSpiderInputStream {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbsStreamSpiderInputStream.class);


    protected final List<ServiceResource> serviceResourcesToClear = new ArrayList<>();
    /**
     * Rows not marked deleted among those scanned; `hasNext` compares it with `sourceLimit`.
     */
    private final AtomicLong notDeleteCount = new AtomicLong(0L);


    /**
     * May start null: the first `createGviFilter` sees -1 differ from section 0 and short-circuits
     * before calling `isPresent`.
     */
    protected Optional<SpiderFilter> gviFilter;
    protected GviFilter markFilter;

    protected StreamFilterCreator gviFilterCreator;

    protected volatile int lastSectionIndex = -1;


    private long remainingRows() {
        return sectionSizeAcc[currentSectionIndex] - count.get();
    }

    @Override
    protected boolean hasNext() {
        return allRowsMatch() && notDeleteRowMatch() && rowMatchHasRead < postLimit;
    }


    private boolean notDeleteRowMatch() {
        return notDeleteCount.get() < sourceLimit;
    }

    /**
     * Scans from `offset` until the range ends or `min(standardBlockSize, postLimit)` matches are
     * found, storing indices relative to `offset`. `count` advances by every row scanned, matched
     * or not, so the next offset resumes just after the last row examined.
     */
    protected int[] filterRows(SpiderFilter filter, int offset, int remaining) {
        final long start = System.currentTimeMillis();
        IntList intList = new IntList(64);
        int lastRowMatched = rowMatchHasRead;
        int rowRead = 0;
        final long rowToRead = Math.min(standardBlockSize(), postLimit);
        int tmpMatch = 0;
        for (int i = offset; i < offset + remaining && tmpMatch < rowToRead; i++) {
            if (filter.match(i)) {
                intList.add(i - offset);
                rowMatchHasRead++;
                tmpMatch++;
            }
            rowRead++;
        }
        int notDeleteRows = markFilter.notDeleteRows(offset, rowRead);
        // Runs before `notDeleteCount` is updated, so trimming compares this block against the
        // total from earlier blocks only.
        int[] ints = packLastBlock(intList.toArray(), lastRowMatched);
        count.addAndGet(rowRead);
        notDeleteCount.addAndGet(notDeleteRows);
        LOGGER.info("filterRows cost {}", System.currentTimeMillis() - start);
        return ints;
    }
    /**
     * Trims matches to the limits. With `sourceLimit` 100, 90 non-deleted rows seen and 20
     * matches, it keeps 10. With `postLimit` 50 and 40 matched before this block, it keeps 10 even
     * if more matched.
     */
    private int[] packLastBlock(final int[] retains, int lastRowMatched) {
        long nextValidRows = notDeleteCount.get() + retains.length;
        if (nextValidRows >= sourceLimit) {
            long remainingRows = sourceLimit - notDeleteCount.get();
            if (rowMatchHasRead >= postLimit) {
                remainingRows = Math.min(remainingRows, postLimit - lastRowMatched);
            }
            return Arrays.copyOfRange(retains, 0, (int) remainingRows);
        }
        if (rowMatchHasRead >= postLimit) {
            long remainingRows = postLimit - lastRowMatched;
            return Arrays.copyOfRange(retains, 0, (int) remainingRows);
        }
        return retains;
    }

    @Override
    protected Block readBlock() {
        // Offers every remaining row of the section; `filterRows` decides how many are actually
        // consumed.
        if (currentSectionHasRemaining()) {
            return readBlockData(createColumn(getOffset(), (int) remainingRows()));
        }
        currentSectionIndex++;
        updateCurrentColReadServices(currentSectionIndex);
        return readBlock();
    }


    /**
     * Rebuilds the filter and mark filter when the section changes, queuing each new resource for
     * `close`.
     */
    private Optional<SpiderFilter> createGviFilter() {
        if (lastSectionIndex != currentSectionIndex || !gviFilter.isPresent()) {
            lastSectionIndex = currentSectionIndex;
            ServiceResource serviceResource = new ServiceResourceImpl(table.getSectionRandomRead(currentSectionIndex));
            serviceResourcesToClear.add(serviceResource);
            this.gviFilter = this.gviFilterCreator.createGviFilter(serviceResource);
            markFilter = new SpiderMarkFilter(table.getSectionRandomRead(currentSectionIndex));
        }
        return gviFilter;
    }

    @Override
    public DataColumn[] createColumn(int offset, int rowCount) {
        Optional<SpiderFilter> gviFilter = createGviFilter();
        if (gviFilter.isPresent()) {
            int[] retains = filterRows(gviFilter.get(), offset, rowCount);
            // Loads only the retained row indices, never the full range.
            return cacheLoadDataColumn(offset, rowCount, retains, false);
        }
        throw new UnsupportedOperationException("streamInput not support no condition ");
    }

    /**
     * Same as the base loading, except that the column builder is chosen by dispatching the
     * field's data type to `StreamDataColumnCreator`.
     */
    @Override
    protected DataColumn[] cacheLoadDataColumn(int offset, int rowCount, int[] rowIndex, boolean fullLoad) {
        final Set<String> cacheFields = parseCacheFields(properties);
        final Set<String> groupKeys = parseGroupKeys(properties);
        final Set<String> countCols = parseCountCols(properties);
        DataColumn[] dataColumns = new DataColumn[colCount];
        for (int i = 0; i < colCount; i++) {
            final boolean lowCard = FieldTypes.isLowCard(blockMeta.getFieldType(i));
            final LoadContext loadContext = loadCache(cacheFields, groupKeys, countCols, lowCard, blockMeta.getName(i));
            DicColumnInfo dicColumnInfo = new DicColumnInfo(currentColReadServices[i],
                    blockMeta.getFieldType(i),
                    // 常量列groupSize等于1
                    constantCols[i] ? Optional.of(Integer.valueOf(1)) : table.colGroupSize(colIndex[i], convertFunction(timeFunction[i])),
                    tableDicDatas[i]);
            DataColumn dataColumn = blockMeta.getFieldType(i)
                    .getDataType()
                    .accept(new StreamDataColumnCreator(), loadContext)
                    .build(offset, rowCount, dicColumnInfo);
            dataColumns[i] = ((DicDataColumn) dataColumn).optimizedLoad(rowIndex, fullLoad);
            /*
             * 第一个block上报缓存释放器
             * */
            final DicDataColumn absSpiderColumn = (DicDataColumn) dataColumns[i];
            if (offset == 0) {
                absSpiderColumn.shouldCalBaseMemSize();
            }
        }
        return dataColumns;
    }

    @Override
    public void close() {
        if (initial) {
            close = true;
            LOGGER.info("close colReadService {}", table.tableName());
            // Filter resources are released before the column readers.
            CloseUtils.closeSafety(serviceResourcesToClear);
            closeAllColReadService();
        }
    }

}
