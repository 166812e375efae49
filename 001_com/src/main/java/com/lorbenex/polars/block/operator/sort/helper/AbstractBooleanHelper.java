/*
 * Sort helper base for boolean columns: a per-row cache of values drives how groups of tied rows
 * are split for later sort keys.
 */
package com.lorbenex.polars.block.operator.sort.helper;

import com.lorbenex.polars.block.operator.sort.ColumnCache;
import com.lorbenex.polars.spi.data.SizeOf;

public abstract class AbstractBooleanHelper extends ColumnSortHelper {
  public static final class BooleanColumnCache implements ColumnCache {
    public final boolean[] values;

    public BooleanColumnCache(int capacity) {
      this.values = new boolean[capacity];
    }

    public boolean[] elements() {
      return this.values;
    }

    @Override
    public boolean checkEquals(int index1, int index2) {
      return values[index1] == values[index2];
    }
  }

  protected BooleanColumnCache cache;

  @Override
  public final void updateSplits(byte[] splits, int limit) {
    boolean[] values = cache.values;
    // A zero split marks a row tied with its predecessor; it becomes 1 where values differ, e.g.
    // [T,T,F] with splits [1,0,0] gives [1,0,1]. Splits already set are never cleared.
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
