/*
 * Counts distinct values per group for low-cardinality columns by storing the dictionary index of
 * each non-null row in a per-group int set, so values themselves are never compared. execute fills
 * the sets, merge folds them into renumbered group ids, and the outputs report set sizes, with 0
 * for groups that never saw a value. The growth of every set is reported to the KnownSizeBigArray,
 * so getRetainedSize is simply that array's total.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.KnownSizeBigArray;
import com.lorbenex.polars.tools.hashsets.KnownSizeIntOpenHashSet;
import com.lorbenex.polars.utils.Utils;

public class LowCardDistinctCountAggregator implements Aggregator {
  /**
   * Indexed by group id; an entry stays null until its group receives its first non-null row.
   */
  KnownSizeBigArray<KnownSizeIntOpenHashSet> sets = new KnownSizeBigArray<>(true);

  @Override
  public void execute(DataColumn dataColumn, int rowSize, int[] groupIds) {
    LowCardinality lowCardinality = (LowCardinality) dataColumn;
    for (int row = 0; row < rowSize; row++) {
      int groupId = groupIds[row];
      if (groupId == -1) {
        continue;
      }

      int lowCardinalityIndex = lowCardinality.getIndex(row);
      // An index of -1 marks a null row, which is not counted.
      if (lowCardinalityIndex == -1) {
        continue;
      }

      KnownSizeIntOpenHashSet set = sets.get(groupId);
      if (set == null) {
        set = new KnownSizeIntOpenHashSet();
        sets.set(groupId, set);
        // A new set's initial size is reported once; later additions report only the change.
        sets.reportRetainedSize(set.getRetainedSize());
      }
      long oldRetainedSize = set.getRetainedSize();
      set.add(lowCardinalityIndex);
      sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
    }
  }

  @Override
  public LowCardDistinctCountAggregator merge(int rowSize, int[] newGroupIds, int newGroupCount) {
    LowCardDistinctCountAggregator result = new LowCardDistinctCountAggregator();
    result.ensureCapacity(newGroupCount);
    for (int oldId = 0; oldId < rowSize; oldId++) {
      int groupId = newGroupIds[oldId];
      if (groupId == -1) {
        continue;
      }
      KnownSizeIntOpenHashSet oldSet = sets.get(oldId);
      if (oldSet == null) {
        continue;
      }
      KnownSizeIntOpenHashSet set = result.sets.get(groupId);
      if (set == null) {
        set = new KnownSizeIntOpenHashSet(1);
        result.sets.set(groupId, set);
        result.sets.reportRetainedSize(set.getRetainedSize());
      }
      long oldRetainedSize = set.getRetainedSize();
      set.addAll(oldSet);
      result.sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
    }

    return result;
  }

  @Override
  public void ensureCapacity(int groupCount) {
    sets.ensureCapacity(groupCount);
  }

  @Override
  public void reset() {
    // Replaces the whole array, dropping every set together with its counted size.
    sets = new KnownSizeBigArray<>(true);
  }

  @Override
  public DataColumn getOutput(int startGroupId, int endGroupId) {
    DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);

    for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
      KnownSizeIntOpenHashSet set = sets.get(groupId);

      // A group with no set writes 0, so the count column never holds nulls.
      if (set == null) {
        ret.writeInt(0);
      } else {
        ret.writeInt(set.size());
      }
    }
    return ret.build();
  }

  @Override
  public DataColumn getNullableOutput(int[] groupIds) {
    DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()));

    for (int groupId : groupIds) {
      // A group id of -1 gives null, while a known group without a set gives 0.
      if (groupId == -1) {
        ret.writeNull();
      } else {
        KnownSizeIntOpenHashSet set = sets.get(groupId);
        if (set == null) {
          ret.writeInt(0);
        } else {
          ret.writeInt(set.size());
        }
      }
    }
    return ret.build();
  }

  @Override
  public DataColumn getEmptyOutput() {
    // Writes a single row holding 0.
    DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
    builder.writeInt(0);
    return builder.build();
  }

  @Override
  public FieldType getResultType() {
    return FieldTypes.createSimplicity(DataTypes.INT);
  }

  @Override
  public long getRetainedSize() {
    return sets.getRetainedSize();
  }

}
