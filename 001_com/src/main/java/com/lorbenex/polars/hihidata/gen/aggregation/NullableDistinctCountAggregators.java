/*
 * Counts distinct values per group for nullable int, time, timestamp, date, long, float, double
 * and boolean columns, where all nulls in a group together add one extra distinct value. The
 * static block pairs each nullable input type with an INT result and registers the matching
 * aggregator class and the signature. Each aggregator keeps two arrays indexed by group id: a
 * primitive hash set of the non-null values, created when the group's first non-null value
 * arrives, and a flag set once the group has seen a null. Rows are added with execute, or with
 * executeCumulative, which also returns each row's running count. getOutput and getNullableOutput
 * read the totals as set size plus one if the flag is set. reset drops all state.
 */
package com.lorbenex.polars.hihidata.gen.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.ObjectBigArray;
import com.lorbenex.polars.utils.Utils;

import it.unimi.dsi.fastutil.booleans.BooleanOpenHashSet;
import it.unimi.dsi.fastutil.doubles.DoubleOpenHashSet;
import it.unimi.dsi.fastutil.floats.FloatOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

/**
 * Holds only the static registration and the nested aggregators; the registrations happen once,
 * when the class is initialized.
 */
public class NullableDistinctCountAggregators
{
  static {
    // Every signature maps a nullable input type to a plain INT result, and each one is registered
    // both with the aggregator class that computes it and as a known signature.
    AggregateSignature sig = new AggregateSignature(AggregateSignature.Aggregation.DISTINCT_COUNT, DataTypes.NULLABLE_INT, DataTypes.INT);
    Aggregators.register(sig, DistinctCountNullableInt.class);
    AggregateSignature.register(sig);

    // Time, timestamp, date and long all use the long aggregator, which reads each value with
    // getLong.
    sig = new AggregateSignature(AggregateSignature.Aggregation.DISTINCT_COUNT, DataTypes.NULLABLE_TIME, DataTypes.INT);
    Aggregators.register(sig, DistinctCountNullableLong.class);
    AggregateSignature.register(sig);

    sig = new AggregateSignature(AggregateSignature.Aggregation.DISTINCT_COUNT, DataTypes.NULLABLE_TIMESTAMP, DataTypes.INT);
    Aggregators.register(sig, DistinctCountNullableLong.class);
    AggregateSignature.register(sig);

    sig = new AggregateSignature(AggregateSignature.Aggregation.DISTINCT_COUNT, DataTypes.NULLABLE_DATE, DataTypes.INT);
    Aggregators.register(sig, DistinctCountNullableLong.class);
    AggregateSignature.register(sig);

    sig = new AggregateSignature(AggregateSignature.Aggregation.DISTINCT_COUNT, DataTypes.NULLABLE_LONG, DataTypes.INT);
    Aggregators.register(sig, DistinctCountNullableLong.class);
    AggregateSignature.register(sig);

    // Float and double get their own aggregators, which add zero to each value before storing it.
    sig = new AggregateSignature(AggregateSignature.Aggregation.DISTINCT_COUNT, DataTypes.NULLABLE_FLOAT, DataTypes.INT);
    Aggregators.register(sig, DistinctCountNullableFloat.class);
    AggregateSignature.register(sig);


    sig = new AggregateSignature(AggregateSignature.Aggregation.DISTINCT_COUNT, DataTypes.NULLABLE_DOUBLE, DataTypes.INT);
    Aggregators.register(sig, DistinctCountNullableDouble.class);
    AggregateSignature.register(sig);

    // A boolean set holds at most two values, so this count ranges from 0 to 3 once a null is
    // included.
    sig = new AggregateSignature(AggregateSignature.Aggregation.DISTINCT_COUNT, DataTypes.NULLABLE_BOOL, DataTypes.INT);
    Aggregators.register(sig, DistinctCountNullableBoolean.class);
    AggregateSignature.register(sig);
  }

  /**
   * Distinct count over nullable int values, read with getInt.
   */
  public static class DistinctCountNullableInt implements Aggregator
  {
    /**
     * Per-group sets of the non-null values seen; an entry stays null until the group's first
     * non-null value, so groups that only ever see nulls never allocate a set.
     */
    ObjectBigArray<IntOpenHashSet> sets = new ObjectBigArray<>();
    /**
     * Per-group flag for whether any null has been seen; all nulls in a group count as one
     * distinct value, however many there are.
     */
    BooleanBigArray nulls = new BooleanBigArray();

    @Override
    public DataColumn executeCumulative(DataColumn cumulativeSegment, int count, int[] groupIds) {
      // Writes one result per input row: the group's distinct count after that row has been added.
      // For example, rows 5, null, 5, 7 in the same group give 1, 2, 2, 3.
      DataColumnBuilder bb = Utils.create(getResultType(), groupIds.length);
      for (int p = 0; p < count; p++) {
        int groupId = groupIds[p];
        // Group id -1 marks a row that belongs to no group; writing 0 keeps the output aligned
        // with the input positions.
        if (groupId == -1) {
          bb.writeInt(0);
        } else if (cumulativeSegment.isNull(p)) {
          // The flag only ever goes from false to true here and stays set until reset, so a second
          // null in the group leaves the count unchanged.
          if (!nulls.get(groupId)) {
            nulls.set(groupId, true);
          }
          IntOpenHashSet set = this.sets.get(groupId);
          // The set can still be null when the group has only seen nulls; two nulls and nothing
          // else give 0 + 1 = 1.
          bb.writeInt((set == null ? 0 : set.size()) + (nulls.get(groupId) ? 1 : 0));
        } else {
          IntOpenHashSet set = this.sets.get(groupId);
          if (set == null) {
            // Sets start with capacity 1 and grow as values are added.
            set = new IntOpenHashSet(1);
            this.sets.set(groupId, set);
          }
          set.add(cumulativeSegment.getInt(p));
          // A duplicate value leaves the set size, and so the written count, unchanged.
          bb.writeInt(set.size() + (nulls.get(groupId) ? 1 : 0));
        }
      }
      return bb.build();
    }

    @Override
    public void execute(DataColumn cumulativeSegment, int count, int[] groupIds) {
      for (int p = 0; p < count; p++) {
        int groupId = groupIds[p];
        if (groupId == -1) {
          continue;
        }
        // A null row only raises the flag and never touches the set.
        if (cumulativeSegment.isNull(p)) {
          if (!nulls.get(groupId)) {
            nulls.set(groupId, true);
          }
          continue;
        }
        IntOpenHashSet set = sets.get(groupId);
        if (set == null) {
          set = new IntOpenHashSet(1);
          sets.set(groupId, set);
        }
        set.add(cumulativeSegment.getInt(p));
      }
    }

    @Override
    public void ensureCapacity(int count) {
      sets.ensureCapacity(count);
      nulls.ensureCapacity(count);
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId)
    {
      // Covers the half-open range from startGroupId to endGroupId; start 10 and end 13 write
      // groups 10, 11 and 12.
      DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
      for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
        IntOpenHashSet set = sets.get(groupId);
        int nullCount = nulls.get(groupId) ? 1 : 0;
        // A group with no set writes only its null flag: 1 if it saw a null, else 0.
        if (set == null) {
          ret.writeInt(nullCount);
        } else {
          ret.writeInt(set.size() + nullCount);
        }
      }
      return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds)
    {
      // Writes one value per entry of groupIds in the given order, repeated ids included; the
      // result type is the nullable form of the INT result.
      DataColumnBuilder ret = DataColumnCreator.create(FieldTypes.createNullable(getResultType()));
      for (int groupId : groupIds) {
        // Here group id -1 becomes a null result rather than the 0 that executeCumulative writes.
        if (groupId == -1) {
          ret.writeNull();
        } else {
          IntOpenHashSet set = sets.get(groupId);
          int nullCount = nulls.get(groupId) ? 1 : 0;
          if (set == null) {
            ret.writeInt(nullCount);
          } else {
            ret.writeInt(set.size() + nullCount);
          }
        }
      }
      return ret.build();
    }


    @Override
    public DataColumn getEmptyOutput()
    {
      // A single row holding 0: the distinct count of an input with no rows.
      DataColumnBuilder bb = DataColumnCreator.create(getResultType(), 1);
      bb.writeInt(0);
      return bb.build();
    }

    @Override
    public FieldType getResultType()
    {
      // Plain INT, the same result type that the static block registers for every signature.
      return FieldTypes.createSimplicity(DataTypes.INT);
    }

    @Override
    public long getRetainedSize() {
      // Sums the memory that the set array and the flag array each report.
      return sets.getRetainedSize() + nulls.getRetainedSize();
    }

    @Override
    public void reset()
    {
      // Replaces both arrays instead of clearing them, so every set and flag from before is
      // dropped along with any capacity reserved by ensureCapacity.
      sets = new ObjectBigArray<>();
      nulls = new BooleanBigArray();
    }
  }

  /**
   * Distinct count over nullable values read with getLong; the static block registers it for time,
   * timestamp, date and long inputs.
   */
  public static class DistinctCountNullableLong implements Aggregator
  {
    ObjectBigArray<LongOpenHashSet> sets = new ObjectBigArray<>();
    BooleanBigArray nulls = new BooleanBigArray();

    @Override
    public DataColumn executeCumulative(DataColumn cumulativeSegment, int count, int[] groupIds) {
      DataColumnBuilder bb = Utils.create(getResultType(), groupIds.length);
      for (int p = 0; p < count; p++) {
        int groupId = groupIds[p];
        if (groupId == -1) {
          bb.writeInt(0);
        } else if (cumulativeSegment.isNull(p)) {
          if (!nulls.get(groupId)) {
            nulls.set(groupId, true);
          }
          LongOpenHashSet set = this.sets.get(groupId);
          bb.writeInt((set == null ? 0 : set.size()) + (nulls.get(groupId) ? 1 : 0));
        } else {
          LongOpenHashSet set = this.sets.get(groupId);
          if (set == null) {
            set = new LongOpenHashSet(1);
            this.sets.set(groupId, set);
          }
          // Values are compared as longs, so two time, date or timestamp values count as one only
          // if their long forms are equal.
          set.add(cumulativeSegment.getLong(p));
          bb.writeInt(set.size() + (nulls.get(groupId) ? 1 : 0));
        }
      }
      return bb.build();
    }

    @Override
    public void execute(DataColumn cumulativeSegment, int count, int[] groupIds) {
      for (int p = 0; p < count; p++) {
        int groupId = groupIds[p];
        if (groupId == -1) {
          continue;
        }
        // Null rows only set the flag and never create a set.
        if (cumulativeSegment.isNull(p)) {
          if (!nulls.get(groupId)) {
            nulls.set(groupId, true);
          }
          continue;
        }
        LongOpenHashSet set = sets.get(groupId);
        if (set == null) {
          set = new LongOpenHashSet(1);
          sets.set(groupId, set);
        }
        set.add(cumulativeSegment.getLong(p));
      }
    }

    @Override
    public void ensureCapacity(int count)
    {
      sets.ensureCapacity(count);
      nulls.ensureCapacity(count);
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId)
    {
      // Reads totals for the group range from startGroupId up to but not including endGroupId, as
      // set size plus the null flag.
      DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
      for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
        LongOpenHashSet set = sets.get(groupId);
        int nullCount = nulls.get(groupId) ? 1 : 0;
        if (set == null) {
          ret.writeInt(nullCount);
        } else {
          ret.writeInt(set.size() + nullCount);
        }
      }
      return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds)
    {
      DataColumnBuilder ret = DataColumnCreator.create(FieldTypes.createNullable(getResultType()));
      for (int groupId : groupIds) {
        // Ids of -1 become null results, and all other ids are read the same way as in getOutput.
        if (groupId == -1) {
          ret.writeNull();
        } else {
          LongOpenHashSet set = sets.get(groupId);
          int nullCount = nulls.get(groupId) ? 1 : 0;
          if (set == null) {
            ret.writeInt(nullCount);
          } else {
            ret.writeInt(set.size() + nullCount);
          }
        }
      }
      return ret.build();
    }

    @Override
    public DataColumn getEmptyOutput()
    {
      DataColumnBuilder bb = DataColumnCreator.create(getResultType(), 1);
      bb.writeInt(0);
      return bb.build();
    }

    @Override
    public FieldType getResultType()
    {
      return FieldTypes.createSimplicity(DataTypes.INT);
    }

    @Override
    public long getRetainedSize() {
      return sets.getRetainedSize() + nulls.getRetainedSize();
    }

    @Override
    public void reset()
    {
      // Fresh arrays discard every group's set and null flag.
      sets = new ObjectBigArray<>();
      nulls = new BooleanBigArray();
    }
  }

  /**
   * Distinct count over nullable float values, read with getFloat.
   */
  public static class DistinctCountNullableFloat implements Aggregator
  {
    ObjectBigArray<FloatOpenHashSet> sets = new ObjectBigArray<>();
    BooleanBigArray nulls = new BooleanBigArray();

    @Override
    public DataColumn executeCumulative(DataColumn cumulativeSegment, int count, int[] groupIds) {
      DataColumnBuilder bb = Utils.create(getResultType(), groupIds.length);
      for (int p = 0; p < count; p++) {
        int groupId = groupIds[p];
        if (groupId == -1) {
          bb.writeInt(0);
        } else if (cumulativeSegment.isNull(p)) {
          if (!nulls.get(groupId)) {
            nulls.set(groupId, true);
          }
          FloatOpenHashSet set = this.sets.get(groupId);
          bb.writeInt((set == null ? 0 : set.size()) + (nulls.get(groupId) ? 1 : 0));
        } else {
          FloatOpenHashSet set = this.sets.get(groupId);
          if (set == null) {
            set = new FloatOpenHashSet(1);
            this.sets.set(groupId, set);
          }
          // adding zero folds -0.0 into 0.0
          set.add(cumulativeSegment.getFloat(p) + 0f);
          // The count is read after the add, so with the folding above, values of -0.0 and 0.0 in
          // one group give 1, not 2.
          bb.writeInt(set.size() + (nulls.get(groupId) ? 1 : 0));
        }
      }
      return bb.build();
    }

    @Override
    public void execute(DataColumn cumulativeSegment, int count, int[] groupIds) {
      for (int p = 0; p < count; p++) {
        int groupId = groupIds[p];
        if (groupId == -1) {
          continue;
        }
        // Null rows mark the group and skip the add, so nulls never enter the set.
        if (cumulativeSegment.isNull(p)) {
          if (!nulls.get(groupId)) {
            nulls.set(groupId, true);
          }
          continue;
        }
        FloatOpenHashSet set = sets.get(groupId);
        if (set == null) {
          set = new FloatOpenHashSet(1);
          sets.set(groupId, set);
        }
        // adding zero folds -0.0 into 0.0
        set.add(cumulativeSegment.getFloat(p) + 0f);
      }
    }

    @Override
    public void ensureCapacity(int count)
    {
      sets.ensureCapacity(count);
      nulls.ensureCapacity(count);
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId)
    {
      // Totals are set size plus one if the group's null flag is set.
      DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
      for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
        FloatOpenHashSet set = sets.get(groupId);
        int nullCount = nulls.get(groupId) ? 1 : 0;
        if (set == null) {
          ret.writeInt(nullCount);
        } else {
          ret.writeInt(set.size() + nullCount);
        }
      }
      return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds)
    {
      DataColumnBuilder ret = DataColumnCreator.create(FieldTypes.createNullable(getResultType()));
      for (int groupId : groupIds) {
        // Unmatched ids, given as -1, produce a null result.
        if (groupId == -1) {
          ret.writeNull();
        } else {
          FloatOpenHashSet set = sets.get(groupId);
          int nullCount = nulls.get(groupId) ? 1 : 0;
          if (set == null) {
            ret.writeInt(nullCount);
          } else {
            ret.writeInt(set.size() + nullCount);
          }
        }
      }
      return ret.build();
    }

    @Override
    public DataColumn getEmptyOutput()
    {
      DataColumnBuilder bb = DataColumnCreator.create(getResultType(), 1);
      bb.writeInt(0);
      return bb.build();
    }

    @Override
    public FieldType getResultType()
    {
      return FieldTypes.createSimplicity(DataTypes.INT);
    }

    @Override
    public long getRetainedSize() {
      return sets.getRetainedSize() + nulls.getRetainedSize();
    }

    @Override
    public void reset()
    {
      // reset discards all sets and flags by replacing the arrays.
      sets = new ObjectBigArray<>();
      nulls = new BooleanBigArray();
    }
  }

  /**
   * Distinct count over nullable double values, read with getDouble and folded the same way as
   * floats.
   */
  public static class DistinctCountNullableDouble implements Aggregator
  {
    ObjectBigArray<DoubleOpenHashSet> sets = new ObjectBigArray<>();
    BooleanBigArray nulls = new BooleanBigArray();

    @Override
    public DataColumn executeCumulative(DataColumn cumulativeSegment, int count, int[] groupIds) {
      DataColumnBuilder bb = Utils.create(getResultType(), groupIds.length);
      for (int p = 0; p < count; p++) {
        int groupId = groupIds[p];
        if (groupId == -1) {
          bb.writeInt(0);
        } else if (cumulativeSegment.isNull(p)) {
          if (!nulls.get(groupId)) {
            nulls.set(groupId, true);
          }
          DoubleOpenHashSet set = this.sets.get(groupId);
          bb.writeInt((set == null ? 0 : set.size()) + (nulls.get(groupId) ? 1 : 0));
        } else {
          DoubleOpenHashSet set = this.sets.get(groupId);
          if (set == null) {
            set = new DoubleOpenHashSet(1);
            this.sets.set(groupId, set);
          }
          // adding zero folds -0.0 into 0.0
          set.add(cumulativeSegment.getDouble(p) + 0d);
          // For example, a group that receives 1.5, -0.0, 0.0 and null reports 1, 2, 2, 3.
          bb.writeInt(set.size() + (nulls.get(groupId) ? 1 : 0));
        }
      }
      return bb.build();
    }

    @Override
    public void execute(DataColumn cumulativeSegment, int count, int[] groupIds) {
      for (int p = 0; p < count; p++) {
        int groupId = groupIds[p];
        if (groupId == -1) {
          continue;
        }
        // Null rows only raise the flag.
        if (cumulativeSegment.isNull(p)) {
          if (!nulls.get(groupId)) {
            nulls.set(groupId, true);
          }
          continue;
        }
        DoubleOpenHashSet set = sets.get(groupId);
        if (set == null) {
          set = new DoubleOpenHashSet(1);
          sets.set(groupId, set);
        }
        // adding zero folds -0.0 into 0.0
        set.add(cumulativeSegment.getDouble(p) + 0d);
      }
    }

    @Override
    public void ensureCapacity(int count)
    {
      sets.ensureCapacity(count);
      nulls.ensureCapacity(count);
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId)
    {
      // Writes endGroupId minus startGroupId results, one per group in the range.
      DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
      for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
        DoubleOpenHashSet set = sets.get(groupId);
        int nullCount = nulls.get(groupId) ? 1 : 0;
        if (set == null) {
          ret.writeInt(nullCount);
        } else {
          ret.writeInt(set.size() + nullCount);
        }
      }
      return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds)
    {
      DataColumnBuilder ret = DataColumnCreator.create(FieldTypes.createNullable(getResultType()));
      for (int groupId : groupIds) {
        // Ids of -1 give a null result; all other ids give set size plus the null flag.
        if (groupId == -1) {
          ret.writeNull();
        } else {
          DoubleOpenHashSet set = sets.get(groupId);
          int nullCount = nulls.get(groupId) ? 1 : 0;
          if (set == null) {
            ret.writeInt(nullCount);
          } else {
            ret.writeInt(set.size() + nullCount);
          }
        }
      }
      return ret.build();
    }

    @Override
    public DataColumn getEmptyOutput()
    {
      DataColumnBuilder bb = DataColumnCreator.create(getResultType(), 1);
      bb.writeInt(0);
      return bb.build();
    }

    @Override
    public FieldType getResultType()
    {
      return FieldTypes.createSimplicity(DataTypes.INT);
    }

    @Override
    public long getRetainedSize() {
      return sets.getRetainedSize() + nulls.getRetainedSize();
    }

    @Override
    public void reset()
    {
      // reset drops all per-group state at once.
      sets = new ObjectBigArray<>();
      nulls = new BooleanBigArray();
    }
  }

  /**
   * Distinct count over nullable boolean values, read with getBoolean.
   */
  public static class DistinctCountNullableBoolean implements Aggregator
  {
    ObjectBigArray<BooleanOpenHashSet> sets = new ObjectBigArray<>();
    BooleanBigArray nulls = new BooleanBigArray();

    @Override
    public DataColumn executeCumulative(DataColumn cumulativeSegment, int count, int[] groupIds) {
      DataColumnBuilder bb = Utils.create(getResultType(), groupIds.length);
      for (int p = 0; p < count; p++) {
        int groupId = groupIds[p];
        if (groupId == -1) {
          bb.writeInt(0);
        } else if (cumulativeSegment.isNull(p)) {
          if (!nulls.get(groupId)) {
            nulls.set(groupId, true);
          }
          BooleanOpenHashSet set = this.sets.get(groupId);
          bb.writeInt((set == null ? 0 : set.size()) + (nulls.get(groupId) ? 1 : 0));
        } else {
          BooleanOpenHashSet set = this.sets.get(groupId);
          if (set == null) {
            set = new BooleanOpenHashSet(1);
            this.sets.set(groupId, set);
          }
          // Only true and false can be stored, so the set size never goes above 2.
          set.add(cumulativeSegment.getBoolean(p));
          bb.writeInt(set.size() + (nulls.get(groupId) ? 1 : 0));
        }
      }
      return bb.build();
    }

    @Override
    public void execute(DataColumn cumulativeSegment, int count, int[] groupIds) {
      for (int p = 0; p < count; p++) {
        int groupId = groupIds[p];
        if (groupId == -1) {
          continue;
        }
        // Null rows raise the flag and skip the set.
        if (cumulativeSegment.isNull(p)) {
          if (!nulls.get(groupId)) {
            nulls.set(groupId, true);
          }
          continue;
        }
        BooleanOpenHashSet set = sets.get(groupId);
        if (set == null) {
          set = new BooleanOpenHashSet(1);
          sets.set(groupId, set);
        }
        set.add(cumulativeSegment.getBoolean(p));
      }
    }

    @Override
    public void ensureCapacity(int count)
    {
      sets.ensureCapacity(count);
      nulls.ensureCapacity(count);
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId)
    {
      // Each group's total is at most 3: both boolean values plus one for nulls.
      DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
      for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
        BooleanOpenHashSet set = sets.get(groupId);
        int nullCount = nulls.get(groupId) ? 1 : 0;
        if (set == null) {
          ret.writeInt(nullCount);
        } else {
          ret.writeInt(set.size() + nullCount);
        }
      }
      return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds)
    {
      DataColumnBuilder ret = DataColumnCreator.create(FieldTypes.createNullable(getResultType()));
      for (int groupId : groupIds) {
        // Ids of -1 give a null result.
        if (groupId == -1) {
          ret.writeNull();
        } else {
          BooleanOpenHashSet set = sets.get(groupId);
          int nullCount = nulls.get(groupId) ? 1 : 0;
          if (set == null) {
            ret.writeInt(nullCount);
          } else {
            ret.writeInt(set.size() + nullCount);
          }
        }
      }
      return ret.build();
    }

    @Override
    public DataColumn getEmptyOutput()
    {
      // A single 0 row stands for the distinct count of an input with no rows.
      DataColumnBuilder bb = DataColumnCreator.create(getResultType(), 1);
      bb.writeInt(0);
      return bb.build();
    }

    @Override
    public FieldType getResultType()
    {
      return FieldTypes.createSimplicity(DataTypes.INT);
    }

    @Override
    public long getRetainedSize() {
      return sets.getRetainedSize() + nulls.getRetainedSize();
    }

    @Override
    public void reset()
    {
      // reset replaces both arrays, so any later use needs ensureCapacity again before rows
      // arrive.
      sets = new ObjectBigArray<>();
      nulls = new BooleanBigArray();
    }
  }
}
