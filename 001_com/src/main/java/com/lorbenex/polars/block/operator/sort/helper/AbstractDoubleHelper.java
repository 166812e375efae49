/*
 * Sort helper base for double columns, caching one value per row and using that cache to split
 * runs of tied rows for later sort keys.
 */
package com.lorbenex.polars.block.operator.sort.helper;

import com.lorbenex.polars.block.operator.sort.ColumnCache;
import com.lorbenex.polars.spi.data.SizeOf;

public abstract class AbstractDoubleHelper extends ColumnSortHelper {
  public static final class DoubleColumnCache implements ColumnCache {
    public final double[] values;

    public DoubleColumnCache(int capacity) {
      this.values = new double[capacity];
    }

    public double[] elements() {
      return this.values;
    }

    @Override
    public boolean checkEquals(int index1, int index2) {
      return values[index1] == values[index2];
    }
  }

  protected DoubleColumnCache cache;

  @Override
  public final void updateSplits(byte[] splits, int limit) {
    double[] values = cache.values;
    for (int i = 1; i < limit; i++) {
      // Double.compare counts two NaNs as equal and 0.0 and -0.0 as different, so a run of NaN
      // stays one group; splits already 1 stay 1.
      if (splits[i] == 0 && Double.compare(values[i], values[i - 1]) != 0) {
        splits[i] = 1;
      }
    }
  }

  @Override
  public long getRetainedSize() {
    return SizeOf.sizeOf(cache.values);
  }
}
