/*
 * A grouper that can also fill group ids by copying rows from a grouper of type T.
 */
package com.lorbenex.polars.block.operator.aggregation.grouper;

public interface SubIDGrouper<T extends IDGrouper> extends IDGrouper {

    void copyRows(int[] groupIds, T subGrouper, int rowSize);
}
