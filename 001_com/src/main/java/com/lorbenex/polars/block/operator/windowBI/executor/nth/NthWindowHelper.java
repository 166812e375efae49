/*
 * Base for per-group nth-value trackers used in window evaluation. Callers size the per-group
 * state with ensureCapacity, then feed column batches through add or distinctAdd with one group id
 * per row. They then read one result per listed group with getData, and KnownSize lets each
 * tracker report its retained size.
 */
package com.lorbenex.polars.block.operator.windowBI.executor.nth;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

/**
 * NthWindowHelper 并不同于 PriorityQueue，只保存 n 个有序元素
 * 而是保存每个组 n 个元素，每个组的元素按照大小往队列里插入，一旦队列大于 n 则取最顶的元素移除队列。
 * 最终返回顶元素。
 */
public abstract class NthWindowHelper implements KnownSize {
    /**
     * Rank counted from the top or the bottom depending on isTop; the constructor rejects anything
     * below 1.
     */
    protected final int n;
    protected final boolean isTop;
    protected final boolean distinct;

    public NthWindowHelper(int n, boolean isTop, boolean distinct) {
        Preconditions.checkArgument(n >= 1,
                "NthWindowHelper need top number greater than 1, but found %s",
                n);
        this.n = n;
        this.isTop = isTop;
        this.distinct = distinct;
    }

    public abstract void add(DataColumn dataColumn, int[] groupIds);

    /**
     * Only subclasses that override this accept distinct input; the base version always throws.
     */
    public void distinctAdd(DataColumn dataColumn, int[] groupIds) {
        throw new UnsupportedOperationException();
    }

    public abstract void getData(DataColumnBuilder dataColumnBuilder, int[] groupIds);

    public abstract void ensureCapacity(int groupCount);
}
