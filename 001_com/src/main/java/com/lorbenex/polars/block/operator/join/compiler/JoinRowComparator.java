/*
 * Orders one row of a block against one row of another block.
 */
package com.lorbenex.polars.block.operator.join.compiler;

import com.lorbenex.polars.spi.data.Block;

/**
 * 比较两个表的dataColumn之间的大小
 */
public interface JoinRowComparator {

    int compareTo(Block left, int leftRow, Block right, int rightRow);
}
