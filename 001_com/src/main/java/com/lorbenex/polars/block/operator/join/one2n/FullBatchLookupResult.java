package com.lorbenex.polars.block.operator.join.one2n;

/**
 * 批量look up 的结果，全部命中，直接使用输入的坐标即可。
 */
public class FullBatchLookupResult extends BatchLookupResult {
    /**
     * Instantiates a new Full batch lookup result.
     *
     * @param pos the pos
     */
    public FullBatchLookupResult(long[] pos) {
        super(pos);
    }

    /**
     * Gets matched row count.
     *
     * @return the matched row count
     */
    @Override
    public int getMatchedRowCount() {
        // Every probe row matched, so the matched count is just the number of positions in pos.
        return pos.length;
    }

    /**
     * Is full boolean.
     *
     * @return the boolean
     */
    @Override
    public boolean isFull() {
        return true;
    }
}
