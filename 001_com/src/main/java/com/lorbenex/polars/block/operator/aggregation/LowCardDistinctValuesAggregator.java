/*
 * Collects, for each group, the distinct dictionary indexes of a low-cardinality column and
 * outputs each group's set as an array of longs. The elements are the indexes returned by
 * getIndex, not decoded values, and they follow the hash set's iteration order. Each set's growth
 * is reported to the KnownSizeBigArray, whose total getRetainedSize returns.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.LongArrayDataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.KnownSizeBigArray;
import com.lorbenex.polars.tools.hashsets.KnownSizeIntOpenHashSet;

import it.unimi.dsi.fastutil.ints.IntIterator;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

public class LowCardDistinctValuesAggregator implements Aggregator {
  KnownSizeBigArray<KnownSizeIntOpenHashSet> sets = new KnownSizeBigArray<>(true);

  /**
   * The array length equals the set size, so the iterator is consumed exactly once per element and
   * each index is widened to long.
   */
  private static DataColumn toArray(IntOpenHashSet set) {
    IntIterator iterator = set.iterator();
    long[] data = new long[set.size()];

    for (int i = 0; i < data.length; i++) {
      data[i] = iterator.nextInt();
    }

    return new LongArrayDataColumn(data, data.length, DataTypes.LONG);
  }

  @Override
  public void execute(DataColumn dataColumn, int rowSize, int[] groupIds) {
    LowCardinality lowCardinality = (LowCardinality) dataColumn;
    for (int row = 0; row < rowSize; row++) {
      int groupId = groupIds[row];
      if (groupId == -1) {
        continue;
      }
      KnownSizeIntOpenHashSet set = sets.get(groupId);
      // A set is created for every group that has a row, even a null row, so such a group outputs
      // an empty array rather than null.
      if (set == null) {
        set = new KnownSizeIntOpenHashSet();
        sets.set(groupId, set);
        sets.reportRetainedSize(set.getRetainedSize());
      }

      // A null row only creates the set; nothing is added to it.
      if (!dataColumn.isNull(row)) {
        long oldRetainedSize = set.getRetainedSize();
        set.add(lowCardinality.getIndex(row));
        sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
      }
    }
  }

  @Override
  public void ensureCapacity(int groupCount) {
    sets.ensureCapacity(groupCount);
  }

  @Override
  public DataColumn getOutput(int startGroupId, int endGroupId) {
    DataColumnBuilder retBuilder = DataColumnCreator.create(getResultType(),
        endGroupId - startGroupId);

    for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
      IntOpenHashSet set = sets.get(groupId);
      // Only a group that received no rows at all outputs null.
      if (set == null) {
        retBuilder.writeNull();
      } else {
        retBuilder.writeArray(toArray(set));
      }
    }
    return retBuilder.build();
  }

  @Override
  public DataColumn getNullableOutput(int[] groupIds) {
    throw new UnsupportedOperationException(getClass().toString());
  }

  @Override
  public FieldType getResultType() {
    return FieldTypes.createSimplicity(DataTypes.createArray(DataTypes.LONG));
  }

  @Override
  public long getRetainedSize() {
    return sets.getRetainedSize();
  }
}
