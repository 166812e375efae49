/*
 * Sort helper base for long columns, caching one value per row; its retained size counts just that
 * cached array.
 */
package com.lorbenex.polars.block.operator.sort.helper;

import com.lorbenex.polars.block.operator.sort.ColumnCache;
import com.lorbenex.polars.spi.data.SizeOf;

public abstract class AbstractLongHelper extends ColumnSortHelper {
  public static final class LongColumnCache implements ColumnCache {
    public final long[] values;

    public LongColumnCache(int capacity) {
      this.values = new long[capacity];
    }

    public long[] elements() {
      return this.values;
    }

    @Override
    public boolean checkEquals(int index1, int index2) {
      return values[index1] == values[index2];
    }
  }

  protected LongColumnCache cache;

  @Override
  public final void updateSplits(byte[] splits, int limit) {
    long[] values = cache.values;
    // Only zero entries can change: a row equal to the previous one stays in its group, e.g.
    // [7,7,9] with splits [1,0,0] gives [1,0,1].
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
