/*
 * Base for the top-N helpers. It keeps the limit n and a counter of blocks seen, and for
 * single-column sorts it runs the column-level add and then filter, which compacts the block to
 * the rows still kept.
 */
package com.lorbenex.polars.block.operator.topn.helper;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;

public abstract class TopNSortHelper implements KnownSize {

    protected final int n;
    protected int blockId = 0;

    protected TopNSortHelper(int n) {
        this.n = n;
    }

    public Block add(Block block, int[] sortCols) {
        if (sortCols.length != 1) {
            throw new UnsupportedOperationException();
        }
        add(block.getDataColumn(sortCols[0]));
        // The column add used up blockId with a post-increment, so blockId - 1 is the id just
        // given to this block.
        return filter(block, blockId - 1);
    }

    /**
     * 过滤属于该blockId的数据
     */
    protected abstract Block filter(Block block, int blockId);

    /**
     * 新增一个block的排序列
     */
    protected abstract void add(DataColumn dataColumn);

    /**
     * 返回保留行的位置，每个位置由IntIntPair编码为[block，row]
     */
    public abstract long[] finish();

}
