/*
 * Base for per-type helpers that keep, for each group, only the rows ranked within topN and
 * produce their rank or dense-rank numbers block by block.
 */
package com.lorbenex.polars.block.operator.windowBI.executor.rank;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import org.openjdk.jol.info.ClassLayout;

public abstract class RankLimitHelper implements KnownSize {

    /**
     * Size of an empty LongArrayList, charged by subclasses for each position list they create.
     */
    protected static final int LONG_ARRAY_LIST_INSTANCE_SIZE = ClassLayout.parseClass(LongArrayList.class).instanceSize();

    protected final SortOrder sortOrder;

    protected final int topN;

    /**
     * Selects dense ranking, with consecutive numbers per distinct value, instead of standard
     * ranking that skips ahead by tied row counts.
     */
    protected final boolean dense;

    public RankLimitHelper(SortOrder sortOrder, int topN, boolean dense) {
        // topN must be at least 1, so rank 1 is always within the limit.
        Preconditions.checkArgument(topN > 0, "topN should be a positive integer");
        this.sortOrder = sortOrder;
        this.topN = topN;
        this.dense = dense;
    }

    /**
     * 每次过来一个blockTask 的数据
     */
    public abstract void add(DataColumn groupIds, DataColumn osColumn);

    /**
     * 返回每一个blockTask 中记录的 rank result
     */
    public abstract DataColumn[] getOutput();


    /**
     * 确保hashTable 容量一致
     */
    public abstract void ensureCapacity(int groupCount);
}
