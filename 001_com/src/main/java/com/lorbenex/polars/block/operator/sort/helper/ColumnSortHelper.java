package com.lorbenex.polars.block.operator.sort.helper;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;

import java.util.List;

/**
 * Sorts rows by one column. splits holds one byte per position, and a nonzero entry marks where a
 * run of equal sort values ends and the next begins.
 */
public abstract class ColumnSortHelper implements KnownSize {

  /**
   * Prepare caches data by rows and filter nulls
   *
   * @param rows   row indexes to sort
   * @param left   left bound
   * @param right  right bound
   * @param dicts  used for constants prepare
   * @param splits row groups by splitting when equals
   * @return priorities
   */
  protected abstract int[] dataPrepare(long[] rows, int left, int right, List<DataColumn> dicts, byte[] splits);

  /**
   * Main sort function
   *
   * @param rows   row indexes to sort
   * @param left   left bound
   * @param right  right bound
   * @param dicts  used for constants prepare
   * @param splits row groups by splitting when equals
   */
  public abstract void sort(long[] rows, int left, int right, List<DataColumn> dicts, byte[] splits);

  /**
   * Select first k row indexes
   *
   * @param rows   row indexes to sort
   * @param left   left bound
   * @param right  right bound
   * @param dicts  used for constants prepare
   * @param splits row groups by splitting when equals
   * @param k      first k
   * @return index-k
   */
  public abstract int select(long[] rows, int left, int right, List<DataColumn> dicts, byte[] splits, int k);

  /**
   * Scans the whole splits array, so the cached values must be at least as long as splits.
   */
  public final void updateSplits(byte[] splits) {
    updateSplits(splits, splits.length);
  }

  /**
   * Update splits for ensuing sorts
   *
   * @param splits row groups by splitting when equals
   */
  public abstract void updateSplits(byte[] splits, int limit);
}
