/*
 * Declares one equality check between two int-indexed entries.
 */
package com.lorbenex.polars.block.operator.sort;

public interface ColumnCache {

    /**
     * 返回是否相等
     */
    boolean checkEquals(final int b1, final int b2);
}
