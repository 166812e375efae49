package com.lorbenex.polars.block.operator.join.one2n;

/**
 * 批量look up 后记录命中的行号
 */
public class PartBatchLookupResult extends BatchLookupResult {

    /**
     * Indexes of the probe rows that found a match. In FullBatchLookupResult, by contrast, every
     * row matched.
     */
    private final int[] matchedRows;

    /**
     * Instantiates a new Part batch lookup result.
     *
     * @param matchedRows the matched rows
     * @param pos         the pos
     */
    public PartBatchLookupResult(int[] matchedRows, long[] pos) {
        super(pos);
        this.matchedRows = matchedRows;
    }

    /**
     * Get the index of rows that have matches.
     *
     * @return the int [ ]
     */
    public int[] getMatchedRows() {
        // Returns the stored array itself, not a copy.
        return matchedRows;
    }
}
