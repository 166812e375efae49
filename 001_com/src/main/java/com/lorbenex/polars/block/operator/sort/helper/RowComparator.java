package com.lorbenex.polars.block.operator.sort.helper;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.column.DataColumn;

/**
 * Built by RowComparatorCompiler. A result of 0 means every sort key tied, and dicts is indexed by
 * column number.
 */
public interface RowComparator {
  /**
   * Compare method, signature
   * int compareTo(Block, int, Block, int);
   */
  int compareTo(Block source1, int position1, Block source2, int position2);

  /**
   * Compare widthDictOrder method, signature
   * int compareTo(Block, int, Block, int, DataColumn[] dicts);
   */
  int compareTo(Block source1, int position1, Block source2, int position2, DataColumn[] dicts);
}
