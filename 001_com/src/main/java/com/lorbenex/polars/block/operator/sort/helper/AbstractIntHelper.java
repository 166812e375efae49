/*
 * Sort helper base for int columns: values are cached per row and compared with their predecessor
 * to split groups of tied rows.
 */
package com.lorbenex.polars.block.operator.sort.helper;

import com.lorbenex.polars.block.operator.sort.ColumnCache;
import com.lorbenex.polars.spi.data.SizeOf;

public abstract class AbstractIntHelper extends ColumnSortHelper {
  public static final class IntColumnCache implements ColumnCache {
    public final int[] values;

    public IntColumnCache(int capacity) {
      this.values = new int[capacity];
    }

    public int[] elements() {
      return this.values;
    }

    @Override
    public boolean checkEquals(int index1, int index2) {
      return values[index1] == values[index2];
    }
  }

  protected IntColumnCache cache;

  @Override
  public final void updateSplits(byte[] splits, int limit) {
    int[] values = cache.values;
    // Index 0 is skipped as it has no predecessor; the cache must hold at least limit values, or
    // the loop throws ArrayIndexOutOfBoundsException.
    for (int i = 1; i < limit; i++) {
      if (splits[i] == 0 && values[i - 1] != values[i]) {
        splits[i] = 1;
      }
    }
  }

  @Override
  public long getRetainedSize() {
    return SizeOf.sizeOf(cache.values);
  }
}
