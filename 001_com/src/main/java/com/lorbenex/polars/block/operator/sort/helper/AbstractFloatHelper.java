/*
 * Sort helper base for float columns; its cache holds one value per row and marks boundaries
 * between differing adjacent rows in the split array.
 */
package com.lorbenex.polars.block.operator.sort.helper;

import com.lorbenex.polars.block.operator.sort.ColumnCache;
import com.lorbenex.polars.spi.data.SizeOf;

public abstract class AbstractFloatHelper extends ColumnSortHelper {
  public static final class FloatColumnCache implements ColumnCache {
    public final float[] values;

    public FloatColumnCache(int capacity) {
      this.values = new float[capacity];
    }

    public float[] elements() {
      return this.values;
    }

    @Override
    public boolean checkEquals(int index1, int index2) {
      return values[index1] == values[index2];
    }
  }

  protected FloatColumnCache cache;

  @Override
  public final void updateSplits(byte[] splits, int limit) {
    float[] values = cache.values;
    for (int i = 1; i < limit; i++) {
      // Float.compare treats NaN as equal to NaN and 0.0f as distinct from -0.0f; e.g. values
      // [1,1,2] with splits [1,0,0] become [1,0,1].
      if (splits[i] == 0 && Float.compare(values[i], values[i - 1]) != 0) {
        splits[i] = 1;
      }
    }
  }

  @Override
  public long getRetainedSize() {
    return SizeOf.sizeOf(cache.values);
  }
}
