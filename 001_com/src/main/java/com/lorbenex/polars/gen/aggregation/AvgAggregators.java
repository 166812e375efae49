/*
 * Computes per-group averages of int, long, float and double columns for grouped aggregation. Each
 * mean is returned either as a double or, in the detail form, as a two-element double array of sum
 * and count. A static initializer builds each nested class's return type and registers the class
 * with Aggregators by aggregation kind, input field type and return type. Each nested class keeps
 * parallel per-group big arrays of running sum and count; the nullable-input classes also keep a
 * flag that turns true once a group receives a non-null value. Callers size state with
 * ensureCapacity, feed rows through execute or the cumulative methods, regroup with merge, and
 * read results through getOutput or getNullableOutput.
 */
package com.lorbenex.polars.gen.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnCreatorFactory;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.utils.Utils;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no instance state of its own. Loading it runs the static block that registers sixteen
 * average aggregators: four input types, each in nullable and non-nullable form, each with an AVG
 * and an AVG_DETAIL class.
 */
public class AvgAggregators {
    /**
     * Each nested class's static returnType must be assigned before its register call, because
     * register receives the field's current value. getResultType in the nested class later returns
     * that same static value.
     */
    static
    {
        // For nullable input, the AVG result is a nullable double. A plain DOUBLE field type is
        // built first, and the next line replaces the field with a createNullable wrapper around
        // it.
        AvgNullableInt2NullableDouble.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        AvgNullableInt2NullableDouble.returnType = FieldTypes.createNullable(AvgNullableInt2NullableDouble.returnType);

        // Registers the nullable-int mean under AVG. The input key is createSimplicity over the
        // NULLABLE_INT data type, and the output is the nullable double type just built.
        Aggregators.register(
                AggregateSignature.Aggregation.AVG,
                FieldTypes.createSimplicity(DataTypes.NULLABLE_INT),
                AvgNullableInt2NullableDouble.returnType,
                AvgNullableInt2NullableDouble.class
        );

        // The detail return type is built in three assignments, each reading the previous value: a
        // DOUBLE field, then a field whose data type is an array of that double data type, then a
        // nullable wrapper. The result is a nullable array of doubles, which getOutput fills with
        // sum and count.
        AvgNullableInt2NullableDoubleDetails.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        AvgNullableInt2NullableDoubleDetails.returnType = FieldTypes.createSimplicity(DataTypes.createArray(AvgNullableInt2NullableDoubleDetails.returnType.getDataType()));
        AvgNullableInt2NullableDoubleDetails.returnType = FieldTypes.createNullable(AvgNullableInt2NullableDoubleDetails.returnType);

        // Uses the same NULLABLE_INT input key as the AVG registration above, told apart only by
        // the AVG_DETAIL aggregation kind.
        Aggregators.register(
                AggregateSignature.Aggregation.AVG_DETAIL,
                FieldTypes.createSimplicity(DataTypes.NULLABLE_INT),
                AvgNullableInt2NullableDoubleDetails.returnType,
                AvgNullableInt2NullableDoubleDetails.class
        );

        // Non-nullable int input yields a plain DOUBLE result with no nullable wrapper, because
        // AvgInt2Double never writes a per-group null from getOutput.
        AvgInt2Double.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);

        Aggregators.register(
                AggregateSignature.Aggregation.AVG,
                FieldTypes.createSimplicity(DataTypes.INT),
                AvgInt2Double.returnType,
                AvgInt2Double.class
        );

        // Non-nullable detail form: an array of doubles built from the DOUBLE data type, left
        // without the nullable wrapper the NULLABLE_INT variant adds.
        AvgInt2DoubleDetails.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        AvgInt2DoubleDetails.returnType = FieldTypes.createSimplicity(DataTypes.createArray(AvgInt2DoubleDetails.returnType.getDataType()));

        Aggregators.register(
                AggregateSignature.Aggregation.AVG_DETAIL,
                FieldTypes.createSimplicity(DataTypes.INT),
                AvgInt2DoubleDetails.returnType,
                AvgInt2DoubleDetails.class
        );

        // Long inputs follow the same pairing as int. NULLABLE_LONG maps to a nullable double for
        // AVG.
        AvgNullableLong2NullableDouble.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        AvgNullableLong2NullableDouble.returnType = FieldTypes.createNullable(AvgNullableLong2NullableDouble.returnType);

        Aggregators.register(
                AggregateSignature.Aggregation.AVG,
                FieldTypes.createSimplicity(DataTypes.NULLABLE_LONG),
                AvgNullableLong2NullableDouble.returnType,
                AvgNullableLong2NullableDouble.class
        );

        // Nullable array of doubles for NULLABLE_LONG under AVG_DETAIL, built in the same three
        // steps as the int detail type.
        AvgNullableLong2NullableDoubleDetails.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        AvgNullableLong2NullableDoubleDetails.returnType = FieldTypes.createSimplicity(DataTypes.createArray(AvgNullableLong2NullableDoubleDetails.returnType.getDataType()));
        AvgNullableLong2NullableDoubleDetails.returnType = FieldTypes.createNullable(AvgNullableLong2NullableDoubleDetails.returnType);

        Aggregators.register(
                AggregateSignature.Aggregation.AVG_DETAIL,
                FieldTypes.createSimplicity(DataTypes.NULLABLE_LONG),
                AvgNullableLong2NullableDoubleDetails.returnType,
                AvgNullableLong2NullableDoubleDetails.class
        );

        // Plain DOUBLE result for non-nullable LONG input.
        AvgLong2Double.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);

        Aggregators.register(
                AggregateSignature.Aggregation.AVG,
                FieldTypes.createSimplicity(DataTypes.LONG),
                AvgLong2Double.returnType,
                AvgLong2Double.class
        );

        // Non-nullable LONG detail result: an array of doubles with no nullable wrapper.
        AvgLong2DoubleDetails.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        AvgLong2DoubleDetails.returnType = FieldTypes.createSimplicity(DataTypes.createArray(AvgLong2DoubleDetails.returnType.getDataType()));

        Aggregators.register(
                AggregateSignature.Aggregation.AVG_DETAIL,
                FieldTypes.createSimplicity(DataTypes.LONG),
                AvgLong2DoubleDetails.returnType,
                AvgLong2DoubleDetails.class
        );

        // NULLABLE_FLOAT input maps to a nullable double. Float values are widened to double when
        // summed, so the result type is DOUBLE rather than FLOAT.
        AvgNullableFloat2NullableDouble.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        AvgNullableFloat2NullableDouble.returnType = FieldTypes.createNullable(AvgNullableFloat2NullableDouble.returnType);

        Aggregators.register(
                AggregateSignature.Aggregation.AVG,
                FieldTypes.createSimplicity(DataTypes.NULLABLE_FLOAT),
                AvgNullableFloat2NullableDouble.returnType,
                AvgNullableFloat2NullableDouble.class
        );

        // Nullable double-array detail type for NULLABLE_FLOAT input.
        AvgNullableFloat2NullableDoubleDetails.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        AvgNullableFloat2NullableDoubleDetails.returnType = FieldTypes.createSimplicity(DataTypes.createArray(AvgNullableFloat2NullableDoubleDetails.returnType.getDataType()));
        AvgNullableFloat2NullableDoubleDetails.returnType = FieldTypes.createNullable(AvgNullableFloat2NullableDoubleDetails.returnType);

        Aggregators.register(
                AggregateSignature.Aggregation.AVG_DETAIL,
                FieldTypes.createSimplicity(DataTypes.NULLABLE_FLOAT),
                AvgNullableFloat2NullableDoubleDetails.returnType,
                AvgNullableFloat2NullableDoubleDetails.class
        );

        // Plain DOUBLE result for non-nullable FLOAT input.
        AvgFloat2Double.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);

        Aggregators.register(
                AggregateSignature.Aggregation.AVG,
                FieldTypes.createSimplicity(DataTypes.FLOAT),
                AvgFloat2Double.returnType,
                AvgFloat2Double.class
        );

        // Array-of-double detail type for non-nullable FLOAT input.
        AvgFloat2DoubleDetails.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        AvgFloat2DoubleDetails.returnType = FieldTypes.createSimplicity(DataTypes.createArray(AvgFloat2DoubleDetails.returnType.getDataType()));

        Aggregators.register(
                AggregateSignature.Aggregation.AVG_DETAIL,
                FieldTypes.createSimplicity(DataTypes.FLOAT),
                AvgFloat2DoubleDetails.returnType,
                AvgFloat2DoubleDetails.class
        );

        // For NULLABLE_DOUBLE, input and output share the DOUBLE data type; only the
        // createNullable wrapper on the result distinguishes it.
        AvgNullableDouble2NullableDouble.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        AvgNullableDouble2NullableDouble.returnType = FieldTypes.createNullable(AvgNullableDouble2NullableDouble.returnType);

        Aggregators.register(
                AggregateSignature.Aggregation.AVG,
                FieldTypes.createSimplicity(DataTypes.NULLABLE_DOUBLE),
                AvgNullableDouble2NullableDouble.returnType,
                AvgNullableDouble2NullableDouble.class
        );

        // Nullable double-array detail type for NULLABLE_DOUBLE input, built like the other
        // nullable detail types.
        AvgNullableDouble2NullableDoubleDetails.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        AvgNullableDouble2NullableDoubleDetails.returnType = FieldTypes.createSimplicity(DataTypes.createArray(AvgNullableDouble2NullableDoubleDetails.returnType.getDataType()));
        AvgNullableDouble2NullableDoubleDetails.returnType = FieldTypes.createNullable(AvgNullableDouble2NullableDoubleDetails.returnType);

        Aggregators.register(
                AggregateSignature.Aggregation.AVG_DETAIL,
                FieldTypes.createSimplicity(DataTypes.NULLABLE_DOUBLE),
                AvgNullableDouble2NullableDoubleDetails.returnType,
                AvgNullableDouble2NullableDoubleDetails.class
        );

        // Plain DOUBLE result for non-nullable DOUBLE input.
        AvgDouble2Double.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);

        Aggregators.register(
                AggregateSignature.Aggregation.AVG,
                FieldTypes.createSimplicity(DataTypes.DOUBLE),
                AvgDouble2Double.returnType,
                AvgDouble2Double.class
        );

        // Array-of-double detail type for non-nullable DOUBLE input. This is the last of the
        // sixteen registrations.
        AvgDouble2DoubleDetails.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        AvgDouble2DoubleDetails.returnType = FieldTypes.createSimplicity(DataTypes.createArray(AvgDouble2DoubleDetails.returnType.getDataType()));

        Aggregators.register(
                AggregateSignature.Aggregation.AVG_DETAIL,
                FieldTypes.createSimplicity(DataTypes.DOUBLE),
                AvgDouble2DoubleDetails.returnType,
                AvgDouble2DoubleDetails.class
        );
    }

    /**
     * Averages a nullable int column per group. sum and count grow only for non-null values, and
     * nulls is set to true for a group at its first non-null value. Output methods write null for
     * any group whose flag is still false, so a group that saw only nulls, or no rows at all,
     * reports null rather than an average.
     */
    public static class AvgNullableInt2NullableDouble implements Aggregator
    {
        /**
         * Assigned only in the static initializer of AvgAggregators, so it holds null until that
         * enclosing class has been initialized. All instances share it.
         */
        static FieldType returnType;

        /**
         * Running per-group total, indexed directly by group id. Each non-null int is added here,
         * so the mean is always recomputed as sum divided by count rather than stored.
         */
        DoubleBigArray sum = new DoubleBigArray();

        /**
         * Per-group number of non-null values added to sum. It is the divisor of every average
         * this class writes.
         */
        IntBigArray count = new IntBigArray();

        /**
         * Per-group flag set to true whenever a non-null value is accumulated for that group.
         * getOutput and getNullableOutput treat false as "no value" and write null for it.
         */
        BooleanBigArray nulls = new BooleanBigArray();

        int outputCursor = 0;

        /**
         * Writes a running average for each row in the order given by sortedPositions, which may
         * interleave rows from several blocks. Each packed position names a block index and a row.
         * groupIds and valueColumn are both indexed by that block index, and one output column per
         * block is returned in the same order. sum, count and nulls persist across calls, so
         * averages continue from any earlier input.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions)
        {
            // Creates one builder per block, sized to that block's row count. Rows are written by
            // position with setDouble and setNull rather than appended, because sortedPositions
            // reaches rows out of block order.
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }

            // Iteration goes through the boxed Iterator<Long>, unboxing each packed position. The
            // order of this list fixes the order in which values enter each group's running sum.
            Iterator<Long> iterator = sortedPositions.iterator();
            while (iterator.hasNext()) {
                long position = iterator.next();
                // decodeFirst gives the block index into both lists, and decodeSecond gives the
                // row inside that block.
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                // Group id -1 marks a row outside every group. It gets a null and leaves all state
                // unchanged.
                if (groupId == -1) {
                    builder.setNull(row);
                } else {
                    // A null value leaves the group untouched. The row shows the average so far,
                    // or null if the group has no value yet. Example: values null, 3, null, 5 in
                    // one group give null, 3.0, 3.0, 4.0.
                    if (dc.isNull(row)) {
                        int c = count.get(groupId);
                        if (c == 0) {
                            builder.setNull(row);
                        } else {
                            builder.setDouble(row, sum.get(groupId) / c);
                        }
                    } else {
                        // The flag, sum and count are all updated before the average is read, so
                        // this row's own value is included in what it shows.
                        nulls.set(groupId, true);
                        sum.add(groupId, dc.getInt(row));
                        count.increment(groupId);
                        builder.setDouble(row, sum.get(groupId) / count.get(groupId));
                    }
                }
            }

            // Builders are finished only after every position has been handled, because any later
            // position may still write into any block's builder.
            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder builder : result) {
                columns.add(builder.build());
            }
            return columns;
        }
        /**
         * Single-block form of the running average: rows are taken in index order from 0 to
         * rowSize-1, and exactly one value is appended per row. Example for one group with values
         * 2, null, 4: outputs 2.0, 2.0, 3.0, and sum 6 with count 2 remain in the state for later
         * calls.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Rows outside any group append null, so output row i stays aligned with input row
                // i.
                if (groupId == -1) {
                    builder.writeNull();
                } else {
                    // Because the average is derived from sum and count at each step, a null row
                    // can repeat the last average without any extra stored state.
                    if (dc.isNull(row)) {
                        int c = count.get(groupId);
                        if (c == 0) {
                            builder.writeNull();
                        } else {
                            builder.writeDouble(sum.get(groupId) / c);
                        }
                    } else {
                        nulls.set(groupId, true);
                        sum.add(groupId, dc.getInt(row));
                        count.increment(groupId);
                        builder.writeDouble(sum.get(groupId) / count.get(groupId));
                    }
                }
            }

            return builder.build();
        }

        /**
         * Folds a block into the per-group totals without producing output. Rows with group -1 or
         * a null value are skipped. Example: groupIds [0, 1, 0] with values 4, null, 6 leave group
         * 0 at sum 10, count 2, flagged; group 1 gets no change.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Both conditions are tested before any array access, so a -1 id is never used as
                // an index.
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    sum.add(groupId, dc.getInt(row));
                    count.increment(groupId);
                }
            }
        }

        /**
         * Builds and returns a fresh aggregator for a new grouping, leaving this instance
         * unchanged. newGroupIds maps each old group id from 0 to rowSize-1 to a new id, or to -1
         * to drop that group. Totals of old groups that share a new id are added together.
         * Example: mapping [1, -1, 1] with sums 3, 7, 5 and counts 1, 2, 1 gives new group 1 sum
         * 8, count 2; old group 1 is dropped.
         */
        @Override
        public AvgNullableInt2NullableDouble merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            AvgNullableInt2NullableDouble result = new AvgNullableInt2NullableDouble();
            // The result's arrays are sized to newGroupCount before any write, so every target id
            // below that count can be indexed.
            result.ensureCapacity(newGroupCount);

            // In merge, rowSize counts old groups rather than data rows. newGroupIds needs at
            // least that many entries.
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                // Only flagged old groups are copied, and the result's flag is set with them. A
                // new group fed only by unflagged old groups therefore stays unflagged and reads
                // as null.
                if (nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    result.sum.add(groupId, sum.get(oldId));
                    result.count.add(groupId, count.get(oldId));
                }
            }
            return result;
        }

        /**
         * Grows all three arrays together, so any group id below groupCount indexes each of them.
         * merge relies on this for its new instance.
         */
        @Override
        public void ensureCapacity(int groupCount)
        {
            sum.ensureCapacity(groupCount);
            count.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Drops all group state by replacing the three arrays with new instances instead of
         * clearing them. Afterwards getRetainedSize measures only the new arrays.
         */
        @Override
        public void reset()
        {
            sum = new DoubleBigArray();
            count = new IntBigArray();
            outputCursor = 0;
            nulls = new BooleanBigArray();
        }

        /**
         * Writes one value per group id in the half-open range [startGroupId, endGroupId): null
         * for unflagged groups, otherwise sum/count. Example: sum 10 and count 4 give 2.5, a
         * floating-point division because the sum comes from a DoubleBigArray. The flag check
         * comes first, so a group with count zero never reaches the division.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);

            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(sum.get(i)/ count.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Produces one output row per entry of groupIds, in order, looking up that entry's group.
         * Negative ids and unflagged groups both yield null. The builder is created from a
         * nullable wrapper of the result type so that row-level nulls can be written.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                } else if (!nulls.get(groupIds[i])){
                    ret.writeNull();
                } else {
                    ret.writeDouble(sum.get(groupIds[i])/count.get(groupIds[i]));
                }
            }

            return ret.build();
        }

        /**
         * Returns the shared static type set during registration, not a per-instance value.
         */
        @Override
        public FieldType getResultType() {
            return returnType;
        }

        /**
         * Counts only the three per-group arrays. The static returnType is shared and not
         * included.
         */
        @Override
        public long getRetainedSize()
        {
            return sum.getRetainedSize() + count.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Keeps the same per-group state and accumulation as AvgNullableInt2NullableDouble. Its
     * getOutput and getNullableOutput report the pair [sum, count] as a two-element double array
     * instead of their quotient, so sum and count can be read separately. A group that never
     * received a non-null value still reports null.
     */
    public static class AvgNullableInt2NullableDoubleDetails implements Aggregator
    {
        static FieldType returnType;

        /**
         * Shared factory for the inner DOUBLE columns that hold each group's sum and count. It is
         * created once for the class.
         */
        final static DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        DoubleBigArray sum = new DoubleBigArray();

        IntBigArray count = new IntBigArray();

        BooleanBigArray nulls = new BooleanBigArray();

        int outputCursor = 0;

        /**
         * Running average in sortedPositions order, with the same null handling and state updates
         * as AvgNullableInt2NullableDouble.executeCumulativeWithOrder: -1 rows get null, null
         * values repeat the current average or null, and non-null values update flag, sum and
         * count first.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions)
        {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }

            Iterator<Long> iterator = sortedPositions.iterator();
            while(iterator.hasNext()) {
                long position = iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                // Rows outside any group are set to null by position and change no state.
                if(groupId == -1) {
                    builder.setNull(row);
                } else {
                    if(dc.isNull(row)) {
                        int c = count.get(groupId);
                        if(c == 0) {
                            builder.setNull(row);
                        } else {
                            builder.setDouble(row, sum.get(groupId)/c);
                        }
                    } else {
                        // The value is recorded in all three arrays before the running figure is
                        // read, so the row's own value counts.
                        nulls.set(groupId, true);
                        sum.add(groupId, dc.getInt(row));
                        count.increment(groupId);
                        builder.setDouble(row, sum.get(groupId)/count.get(groupId));
                    }
                }
            }

            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder builder :result) {
                columns.add(builder.build());
            }
            return columns;
        }
        /**
         * Appends one running value per row in index order. Group -1 rows and null rows in an
         * empty group append null, so output rows stay aligned with input rows.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if(groupId == -1) {
                    builder.writeNull();
                } else {
                    if (dc.isNull(row)) {
                        int c = count.get(groupId);
                        if (c == 0) {
                            builder.writeNull();
                        } else {
                            builder.writeDouble(sum.get(groupId) / c);
                        }
                    } else {
                        nulls.set(groupId, true);
                        sum.add(groupId, dc.getInt(row));
                        count.increment(groupId);
                        builder.writeDouble(sum.get(groupId) / count.get(groupId));
                    }
                }
            }

            return builder.build();
        }

        /**
         * Accumulation is identical to the non-detail class. The array form only appears when
         * results are read.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if(groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    sum.add(groupId, dc.getInt(row));
                    count.increment(groupId);
                }
            }
        }

        /**
         * Because sum and count add component-wise, a merged group's pair equals what direct
         * accumulation of all its rows would give. Example: mapping [0, 0] over pairs [4, 2] and
         * [6, 1] yields new group 0 with [10.0, 3.0]. Unflagged old groups are skipped, as in
         * AvgNullableInt2NullableDouble.merge.
         */
        @Override
        public AvgNullableInt2NullableDoubleDetails merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            AvgNullableInt2NullableDoubleDetails result = new AvgNullableInt2NullableDoubleDetails();
            result.ensureCapacity(newGroupCount);

            for(int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if(groupId == -1) {
                    continue;
                }
                if(nulls.get(oldId)){
                    result.nulls.set(groupId, true);
                    result.sum.add(groupId, sum.get(oldId));
                    result.count.add(groupId, count.get(oldId));
                }
            }
            return result;
        }

        /**
         * Grows sum, count and nulls together, so any id below groupCount indexes all three.
         */
        @Override
        public void ensureCapacity(int groupCount)
        {
            sum.ensureCapacity(groupCount);
            count.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Replaces every per-group array with a new instance, dropping all accumulated totals and
         * flags.
         */
        @Override
        public void reset()
        {
            sum = new DoubleBigArray();
            count = new IntBigArray();
            outputCursor = 0;
            nulls = new BooleanBigArray();
        }

        /**
         * For each flagged group in [startGroupId, endGroupId), builds a two-row DOUBLE column
         * holding sum then count and writes it as one array element. Unflagged groups get null.
         * Example: sum 15, count 3 give [15.0, 3.0]; the average 5.0 is left to whoever reads the
         * array.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    // A new element builder is made for every group, sized for exactly the two
                    // values. It is not reused across groups.
                    DataColumnBuilder builder = elementBuilderFactory.create(2);
                    builder.writeDouble(sum.get(i));
                    // The int count is written through writeDouble, so it appears as a double such
                    // as 3.0.
                    builder.writeDouble(count.get(i));
                    ret.writeArray(builder.build());
                }
            }
            return ret.build();
        }

        /**
         * Same row mapping as the non-detail getNullableOutput: negative ids and unflagged groups
         * give null, and every other row gets its group's [sum, count] array.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for(int i = 0; i< rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                } else if (!nulls.get(groupIds[i])) {
                    ret.writeNull();
                } else {
                    DataColumnBuilder builder = elementBuilderFactory.create(2);
                    builder.writeDouble(sum.get(groupIds[i]));
                    builder.writeDouble(count.get(groupIds[i]));
                    ret.writeArray(builder.build());
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        /**
         * Includes the flag array as well as sum and count. The shared element factory is not
         * counted.
         */
        @Override
        public long getRetainedSize()
        {
            return sum.getRetainedSize() + count.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Averages a non-nullable int column. There is no flag array and isNull is never consulted:
     * every row whose group id is not -1 is added to its group's sum and count.
     */
    public static class AvgInt2Double implements Aggregator
    {
        /**
         * Assigned by the enclosing static initializer to a plain DOUBLE field type.
         */
        static FieldType returnType;

        /**
         * Per-group running total, indexed by group id.
         */
        DoubleBigArray sum = new DoubleBigArray();

        /**
         * Per-group row count used as the divisor.
         */
        IntBigArray count = new IntBigArray();

        int outputCursor = 0;

        /**
         * Running average in sortedPositions order across blocks, like the nullable variant but
         * with no null path. Each grouped row updates its group, then its block's builder receives
         * sum/count at that row's position.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions)
        {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }

            Iterator<Long> iterator = sortedPositions.iterator();
            while (iterator.hasNext()) {
                long position = iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                // Only rows that belong to a group update state and receive a value.
                if (groupId != -1) {
                    sum.add(groupId, dc.getInt(row));
                    count.increment(groupId);
                    builder.setDouble(row, sum.get(groupId) / count.get(groupId));
                }
            }

            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder builder : result) {
                columns.add(builder.build());
            }
            return columns;
        }
        /**
         * Appends a running average for each grouped row in index order. Example for one group
         * with values 1, 2, 6: 1.0, 1.5, 3.0, leaving sum 9 and count 3 in the state.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    sum.add(groupId, dc.getInt(row));
                    count.increment(groupId);
                    builder.writeDouble(sum.get(groupId) / count.get(groupId));
                }
            }

            return builder.build();
        }

        /**
         * Adds every grouped row to its group's totals. Example: groupIds [2, 2, -1] with values
         * 5, 7, 9 leave group 2 at sum 12, count 2; the -1 row is ignored.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    sum.add(groupId, dc.getInt(row));
                    count.increment(groupId);
                }
            }
        }

        /**
         * Folds old groups into new ids with no flag check, because every group here has only real
         * values. Old ids mapped to -1 are dropped. Example: mapping [0, 0, 1] with counts 1, 2, 3
         * gives new counts 3 and 3.
         */
        @Override
        public AvgInt2Double merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            AvgInt2Double result = new AvgInt2Double();
            // Sizes the new instance's arrays before writing any target id into them.
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                result.sum.add(groupId, sum.get(oldId));
                result.count.add(groupId, count.get(oldId));
            }

            return result;
        }

        /**
         * Grows both arrays together, so ids below groupCount index each of them.
         */
        @Override
        public void ensureCapacity(int groupCount)
        {
            sum.ensureCapacity(groupCount);
            count.ensureCapacity(groupCount);
        }

        /**
         * Replaces sum and count with new arrays, dropping every group's totals.
         */
        @Override
        public void reset()
        {
            sum = new DoubleBigArray();
            count = new IntBigArray();
            outputCursor = 0;
        }

        /**
         * Writes sum/count for every group in the half-open range, with no null path. Example: sum
         * 7, count 2 give 3.5.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeDouble(sum.get(i)/count.get(i));
            }
            return ret.build();
        }

        /**
         * Only negative group ids produce null, because this class keeps no per-group empty state.
         * The result type is wrapped nullable so that those nulls can be written.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);

            for(int i = 0; i < rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(sum.get(groupIds[i])/count.get(groupIds[i]));
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        /**
         * Counts the two per-group arrays only.
         */
        @Override
        public long getRetainedSize()
        {
            return sum.getRetainedSize() + count.getRetainedSize();
        }
    }

    /**
     * Non-nullable int input with [sum, count] array output. Accumulation and merging match
     * AvgInt2Double. getOutput writes an array for every group in range and never writes null.
     */
    public static class AvgInt2DoubleDetails implements Aggregator
    {
        static FieldType returnType;

        /**
         * Shared factory for the two-element DOUBLE columns written as array elements.
         */
        final static DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        DoubleBigArray sum = new DoubleBigArray();

        IntBigArray count = new IntBigArray();

        int outputCursor = 0;

        /**
         * Running average in sorted order, with the same updates as
         * AvgInt2Double.executeCumulativeWithOrder. Builders come from this class's array result
         * type.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions)
        {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }

            Iterator<Long> iterator = sortedPositions.iterator();
            while (iterator.hasNext()) {
                long position = iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if (groupId != -1) {
                    sum.add(groupId, dc.getInt(row));
                    count.increment(groupId);
                    builder.setDouble(row, sum.get(groupId) / count.get(groupId));
                }
            }

            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder builder : result) {
                columns.add(builder.build());
            }
            return columns;
        }
        /**
         * Appends a running sum/count value for each grouped row in index order. State carries
         * over to later calls.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    sum.add(groupId, dc.getInt(row));
                    count.increment(groupId);
                    builder.writeDouble(sum.get(groupId) / count.get(groupId));
                }
            }

            return builder.build();
        }

        /**
         * Adds each grouped row to its group's totals. The array form only matters when results
         * are read.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    sum.add(groupId, dc.getInt(row));
                    count.increment(groupId);
                }
            }
        }

        /**
         * Component-wise addition of sum and count into the regrouped instance. Example: mapping
         * [0, -1] over pairs [8, 4] and [1, 1] gives new group 0 with [8.0, 4.0].
         */
        @Override
        public AvgInt2DoubleDetails merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            AvgInt2DoubleDetails result = new AvgInt2DoubleDetails();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                result.sum.add(groupId, sum.get(oldId));
                result.count.add(groupId, count.get(oldId));
            }

            return result;
        }

        /**
         * Keeps sum and count the same length for ids below groupCount.
         */
        @Override
        public void ensureCapacity(int groupCount)
        {
            sum.ensureCapacity(groupCount);
            count.ensureCapacity(groupCount);
        }

        /**
         * Drops all totals by swapping in new arrays.
         */
        @Override
        public void reset()
        {
            sum = new DoubleBigArray();
            count = new IntBigArray();
            outputCursor = 0;
        }

        /**
         * For each group in range, writes the pair [sum, count] as a two-element array. Example:
         * sum 9, count 3 give [9.0, 3.0].
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int i = startGroupId; i < endGroupId; i++) {
                // Allocates one fresh inner column per group, since each array element is built
                // and handed over separately.
                DataColumnBuilder builder = elementBuilderFactory.create(2);
                builder.writeDouble(sum.get(i));
                builder.writeDouble(count.get(i));
                ret.writeArray(builder.build());
            }

            return ret.build();
        }

        /**
         * Negative group ids give null. Every other row receives its group's [sum, count] array,
         * in the order of groupIds.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);

            for(int i = 0; i < rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                } else {
                    DataColumnBuilder builder = elementBuilderFactory.create(2);
                    builder.writeDouble(sum.get(groupIds[i]));
                    builder.writeDouble(count.get(groupIds[i]));
                    ret.writeArray(builder.build());
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        /**
         * Sums the retained sizes of the two per-group arrays.
         */
        @Override
        public long getRetainedSize()
        {
            return sum.getRetainedSize() + count.getRetainedSize();
        }
    }

    /**
     * Averages a nullable long column, with the same flag, sum and count logic as
     * AvgNullableInt2NullableDouble; values are read with getLong. The sum is held in a
     * DoubleBigArray, so long values are totalled as doubles, and magnitudes beyond 2^53 are not
     * represented exactly.
     */
    public static class AvgNullableLong2NullableDouble implements Aggregator
    {
        /**
         * Nullable DOUBLE field type, set by the enclosing static initializer before registration.
         */
        static FieldType returnType;

        DoubleBigArray sum = new DoubleBigArray();

        IntBigArray count = new IntBigArray();

        /**
         * Becomes true for a group at its first non-null long. While it is false, output methods
         * write null for that group.
         */
        BooleanBigArray nulls = new BooleanBigArray();

        int outputCursor = 0;

        /**
         * Running average across blocks in sortedPositions order. Positions pack a block index and
         * a row; state persists between calls, and each block's builder is filled by position.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions)
        {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }

            Iterator<Long> iterator = sortedPositions.iterator();
            while (iterator.hasNext()) {
                long position = iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                // No-group rows are set null and skip the accumulators.
                if (groupId == -1) {
                    builder.setNull(row);
                } else {
                    // A null long shows the current average, or null when the group has no value
                    // yet.
                    if (dc.isNull(row)) {
                        int c = count.get(groupId);
                        if (c == 0) {
                            builder.setNull(row);
                        } else {
                            builder.setDouble(row, sum.get(groupId) / c);
                        }
                    } else {
                        nulls.set(groupId, true);
                        // The long value is added into the double sum before the average is
                        // recomputed, so the row includes itself.
                        sum.add(groupId, dc.getLong(row));
                        count.increment(groupId);
                        builder.setDouble(row, sum.get(groupId) / count.get(groupId));
                    }
                }
            }

            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder builder : result) {
                columns.add(builder.build());
            }
            return columns;
        }
        /**
         * Appends one running value per row in index order. Example for one group with values 10,
         * null, 20: outputs 10.0, 10.0, 15.0.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                } else {
                    if (dc.isNull(row)) {
                        int c = count.get(groupId);
                        if (c == 0) {
                            builder.writeNull();
                        } else {
                            builder.writeDouble(sum.get(groupId) / c);
                        }
                    } else {
                        nulls.set(groupId, true);
                        sum.add(groupId, dc.getLong(row));
                        count.increment(groupId);
                        builder.writeDouble(sum.get(groupId) / count.get(groupId));
                    }
                }
            }

            return builder.build();
        }

        /**
         * Accumulates non-null longs per group with no output. Rows with -1 or null are skipped.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    sum.add(groupId, dc.getLong(row));
                    count.increment(groupId);
                }
            }
        }

        /**
         * Returns a new instance in which flagged old groups are summed into their mapped ids.
         * Example: mapping [0, 0] with counts 2 and 3 and sums 4 and 11 gives sum 15, count 5,
         * average 3.0.
         */
        @Override
        public AvgNullableLong2NullableDouble merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            AvgNullableLong2NullableDouble result = new AvgNullableLong2NullableDouble();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                // Skips unflagged old groups so the new group's flag reflects only real values.
                if (nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    result.sum.add(groupId, sum.get(oldId));
                    result.count.add(groupId, count.get(oldId));
                }
            }
            return result;
        }

        /**
         * Grows the three arrays to a shared capacity.
         */
        @Override
        public void ensureCapacity(int groupCount)
        {
            sum.ensureCapacity(groupCount);
            count.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Resets by allocating new arrays, dropping every total and flag.
         */
        @Override
        public void reset()
        {
            sum = new DoubleBigArray();
            count = new IntBigArray();
            outputCursor = 0;
            nulls = new BooleanBigArray();
        }

        /**
         * Writes null for unflagged groups and sum/count for the rest, over [startGroupId,
         * endGroupId).
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);

            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(sum.get(i)/ count.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Produces one row per groupIds entry: null for negative or unflagged groups, otherwise
         * the group's current average.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                } else if (!nulls.get(groupIds[i])){
                    ret.writeNull();
                } else {
                    ret.writeDouble(sum.get(groupIds[i])/count.get(groupIds[i]));
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        /**
         * Total retained size of sum, count and the flag array.
         */
        @Override
        public long getRetainedSize()
        {
            return sum.getRetainedSize() + count.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Nullable long input with detail output: accumulation and merging as in
     * AvgNullableLong2NullableDouble, but results are [sum, count] double arrays, or null for
     * groups that never received a non-null value.
     */
    public static class AvgNullableLong2NullableDoubleDetails implements Aggregator
    {
        static FieldType returnType;

        /**
         * Factory for the inner two-value DOUBLE columns, shared across all instances.
         */
        final static DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        DoubleBigArray sum = new DoubleBigArray();

        IntBigArray count = new IntBigArray();

        BooleanBigArray nulls = new BooleanBigArray();

        int outputCursor = 0;

        /**
         * Running average in sorted order across blocks, with the same null handling and per-group
         * updates as the other nullable classes.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions)
        {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }

            Iterator<Long> iterator = sortedPositions.iterator();
            while(iterator.hasNext()) {
                long position = iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if(groupId == -1) {
                    builder.setNull(row);
                } else {
                    if(dc.isNull(row)) {
                        int c = count.get(groupId);
                        if(c == 0) {
                            builder.setNull(row);
                        } else {
                            builder.setDouble(row, sum.get(groupId)/c);
                        }
                    } else {
                        nulls.set(groupId, true);
                        sum.add(groupId, dc.getLong(row));
                        count.increment(groupId);
                        builder.setDouble(row, sum.get(groupId)/count.get(groupId));
                    }
                }
            }

            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder builder :result) {
                columns.add(builder.build());
            }
            return columns;
        }
        /**
         * Appends one value per row in index order. Null rows in a group that already has values
         * repeat its current average.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if(groupId == -1) {
                    builder.writeNull();
                } else {
                    if (dc.isNull(row)) {
                        int c = count.get(groupId);
                        if (c == 0) {
                            builder.writeNull();
                        } else {
                            builder.writeDouble(sum.get(groupId) / c);
                        }
                    } else {
                        nulls.set(groupId, true);
                        sum.add(groupId, dc.getLong(row));
                        count.increment(groupId);
                        builder.writeDouble(sum.get(groupId) / count.get(groupId));
                    }
                }
            }

            return builder.build();
        }

        /**
         * Adds each non-null long to its group's sum and count and sets the flag.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if(groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    sum.add(groupId, dc.getLong(row));
                    count.increment(groupId);
                }
            }
        }

        /**
         * Combines flagged old groups into the mapped new ids, adding sums and counts pairwise.
         * This instance is not modified.
         */
        @Override
        public AvgNullableLong2NullableDoubleDetails merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            AvgNullableLong2NullableDoubleDetails result = new AvgNullableLong2NullableDoubleDetails();
            result.ensureCapacity(newGroupCount);

            for(int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if(groupId == -1) {
                    continue;
                }
                // An unflagged old group contributes nothing, and its new group stays unflagged
                // unless another source sets it.
                if(nulls.get(oldId)){
                    result.nulls.set(groupId, true);
                    result.sum.add(groupId, sum.get(oldId));
                    result.count.add(groupId, count.get(oldId));
                }
            }
            return result;
        }

        @Override
        public void ensureCapacity(int groupCount)
        {
            sum.ensureCapacity(groupCount);
            count.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        @Override
        public void reset()
        {
            sum = new DoubleBigArray();
            count = new IntBigArray();
            outputCursor = 0;
            nulls = new BooleanBigArray();
        }

        /**
         * Flagged groups become [sum, count] arrays and unflagged groups become null. Example:
         * longs 5 and 6 give [11.0, 2.0].
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    // A fresh two-slot element column per group receives sum first, then count.
                    DataColumnBuilder builder = elementBuilderFactory.create(2);
                    builder.writeDouble(sum.get(i));
                    builder.writeDouble(count.get(i));
                    ret.writeArray(builder.build());
                }
            }
            return ret.build();
        }

        /**
         * Row-wise lookup: negative ids and unflagged groups yield null, and all others yield the
         * group's [sum, count] array.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for(int i = 0; i< rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                } else if (!nulls.get(groupIds[i])) {
                    ret.writeNull();
                } else {
                    DataColumnBuilder builder = elementBuilderFactory.create(2);
                    builder.writeDouble(sum.get(groupIds[i]));
                    builder.writeDouble(count.get(groupIds[i]));
                    ret.writeArray(builder.build());
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        /**
         * Counts sum, count and the flag array.
         */
        @Override
        public long getRetainedSize()
        {
            return sum.getRetainedSize() + count.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Averages a non-nullable long column. Every grouped row counts and isNull is never called.
     * Sums are kept as doubles in a DoubleBigArray.
     */
    public static class AvgLong2Double implements Aggregator
    {
        static FieldType returnType;

        DoubleBigArray sum = new DoubleBigArray();

        IntBigArray count = new IntBigArray();

        int outputCursor = 0;

        /**
         * Running average in sortedPositions order. Only grouped rows update state and receive a
         * value at their position in their block's builder.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions)
        {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }

            Iterator<Long> iterator = sortedPositions.iterator();
            while (iterator.hasNext()) {
                long position = iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if (groupId != -1) {
                    // The long value is totalled in the double sum array before the new average is
                    // read.
                    sum.add(groupId, dc.getLong(row));
                    count.increment(groupId);
                    builder.setDouble(row, sum.get(groupId) / count.get(groupId));
                }
            }

            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder builder : result) {
                columns.add(builder.build());
            }
            return columns;
        }
        /**
         * Appends a running average per grouped row. Example for one group with values 4, 8:
         * outputs 4.0 then 6.0.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    sum.add(groupId, dc.getLong(row));
                    count.increment(groupId);
                    builder.writeDouble(sum.get(groupId) / count.get(groupId));
                }
            }

            return builder.build();
        }

        /**
         * Adds every grouped long to its group's totals and produces no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    sum.add(groupId, dc.getLong(row));
                    count.increment(groupId);
                }
            }
        }

        /**
         * Regroups into a new instance by adding totals of old groups that map to the same id. Ids
         * mapped to -1 are dropped.
         */
        @Override
        public AvgLong2Double merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            AvgLong2Double result = new AvgLong2Double();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                result.sum.add(groupId, sum.get(oldId));
                result.count.add(groupId, count.get(oldId));
            }

            return result;
        }

        /**
         * Grows sum and count together.
         */
        @Override
        public void ensureCapacity(int groupCount)
        {
            sum.ensureCapacity(groupCount);
            count.ensureCapacity(groupCount);
        }

        /**
         * Replaces both arrays, clearing all groups.
         */
        @Override
        public void reset()
        {
            sum = new DoubleBigArray();
            count = new IntBigArray();
            outputCursor = 0;
        }

        /**
         * Writes sum/count for each group in [startGroupId, endGroupId). Example: sum 30 and count
         * 4 give 7.5.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeDouble(sum.get(i)/count.get(i));
            }
            return ret.build();
        }

        /**
         * Null only for negative group ids. Every other row gets its group's average.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);

            for(int i = 0; i < rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(sum.get(groupIds[i])/count.get(groupIds[i]));
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        /**
         * Retained size of the two per-group arrays.
         */
        @Override
        public long getRetainedSize()
        {
            return sum.getRetainedSize() + count.getRetainedSize();
        }
    }

    /**
     * Non-nullable long input with [sum, count] array output. It shares AvgLong2Double's
     * accumulation, and getOutput writes an array for every group in range, never null.
     */
    public static class AvgLong2DoubleDetails implements Aggregator
    {
        static FieldType returnType;

        /**
         * Shared factory for the two-element DOUBLE inner columns.
         */
        final static DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        DoubleBigArray sum = new DoubleBigArray();

        IntBigArray count = new IntBigArray();

        int outputCursor = 0;

        /**
         * Running average in sorted order, with the same per-row updates as
         * AvgLong2Double.executeCumulativeWithOrder.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions)
        {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }

            Iterator<Long> iterator = sortedPositions.iterator();
            while (iterator.hasNext()) {
                long position = iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if (groupId != -1) {
                    sum.add(groupId, dc.getLong(row));
                    count.increment(groupId);
                    builder.setDouble(row, sum.get(groupId) / count.get(groupId));
                }
            }

            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder builder : result) {
                columns.add(builder.build());
            }
            return columns;
        }
        /**
         * Appends a running value per grouped row in index order, carrying sums across calls.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    sum.add(groupId, dc.getLong(row));
                    count.increment(groupId);
                    builder.writeDouble(sum.get(groupId) / count.get(groupId));
                }
            }

            return builder.build();
        }

        /**
         * Accumulates each grouped long into its group's totals.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    sum.add(groupId, dc.getLong(row));
                    count.increment(groupId);
                }
            }
        }

        /**
         * Adds old groups' sums and counts into their mapped new ids in a fresh instance. Example:
         * mapping [1, 1] with pairs [3, 1] and [5, 1] gives new group 1 with [8.0, 2.0].
         */
        @Override
        public AvgLong2DoubleDetails merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            AvgLong2DoubleDetails result = new AvgLong2DoubleDetails();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                result.sum.add(groupId, sum.get(oldId));
                result.count.add(groupId, count.get(oldId));
            }

            return result;
        }

        @Override
        public void ensureCapacity(int groupCount)
        {
            sum.ensureCapacity(groupCount);
            count.ensureCapacity(groupCount);
        }

        @Override
        public void reset()
        {
            sum = new DoubleBigArray();
            count = new IntBigArray();
            outputCursor = 0;
        }

        /**
         * Writes one [sum, count] array per group in range, with no null case.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int i = startGroupId; i < endGroupId; i++) {
                // Each group gets its own fresh inner column, sized for the two doubles.
                DataColumnBuilder builder = elementBuilderFactory.create(2);
                builder.writeDouble(sum.get(i));
                builder.writeDouble(count.get(i));
                ret.writeArray(builder.build());
            }

            return ret.build();
        }

        /**
         * Null for negative ids. Every other row receives its group's [sum, count] array.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);

            for(int i = 0; i < rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                } else {
                    DataColumnBuilder builder = elementBuilderFactory.create(2);
                    builder.writeDouble(sum.get(groupIds[i]));
                    builder.writeDouble(count.get(groupIds[i]));
                    ret.writeArray(builder.build());
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        /**
         * Sum of the two per-group arrays' retained sizes.
         */
        @Override
        public long getRetainedSize()
        {
            return sum.getRetainedSize() + count.getRetainedSize();
        }
    }

    /**
     * Averages a nullable float column, with the same flag, sum and count handling as the nullable
     * int class. Each float is widened to double when added to the sum, so averages are computed
     * in double precision; for example 0.1f enters the sum as 0.10000000149011612.
     */
    public static class AvgNullableFloat2NullableDouble implements Aggregator
    {
        static FieldType returnType;

        DoubleBigArray sum = new DoubleBigArray();

        IntBigArray count = new IntBigArray();

        BooleanBigArray nulls = new BooleanBigArray();

        int outputCursor = 0;

        /**
         * Running average in sortedPositions order across blocks. Null handling and state updates
         * match the other nullable classes.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions)
        {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }

            Iterator<Long> iterator = sortedPositions.iterator();
            while (iterator.hasNext()) {
                long position = iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if (groupId == -1) {
                    builder.setNull(row);
                } else {
                    if (dc.isNull(row)) {
                        int c = count.get(groupId);
                        if (c == 0) {
                            builder.setNull(row);
                        } else {
                            builder.setDouble(row, sum.get(groupId) / c);
                        }
                    } else {
                        nulls.set(groupId, true);
                        // getFloat's value is added into the double sum, then the average is
                        // recomputed including it.
                        sum.add(groupId, dc.getFloat(row));
                        count.increment(groupId);
                        builder.setDouble(row, sum.get(groupId) / count.get(groupId));
                    }
                }
            }

            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder builder : result) {
                columns.add(builder.build());
            }
            return columns;
        }
        /**
         * Appends one running value per row. Example for one group with floats 1.5, null, 2.5:
         * outputs 1.5, 1.5, 2.0.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                } else {
                    if (dc.isNull(row)) {
                        int c = count.get(groupId);
                        if (c == 0) {
                            builder.writeNull();
                        } else {
                            builder.writeDouble(sum.get(groupId) / c);
                        }
                    } else {
                        nulls.set(groupId, true);
                        sum.add(groupId, dc.getFloat(row));
                        count.increment(groupId);
                        builder.writeDouble(sum.get(groupId) / count.get(groupId));
                    }
                }
            }

            return builder.build();
        }

        /**
         * Accumulates non-null floats into each group's totals and sets its flag.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    // Widening from float to double happens here, before any division.
                    sum.add(groupId, dc.getFloat(row));
                    count.increment(groupId);
                }
            }
        }

        /**
         * Builds a regrouped instance from flagged old groups only. Sums and counts of old groups
         * sharing a new id are added.
         */
        @Override
        public AvgNullableFloat2NullableDouble merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            AvgNullableFloat2NullableDouble result = new AvgNullableFloat2NullableDouble();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                if (nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    result.sum.add(groupId, sum.get(oldId));
                    result.count.add(groupId, count.get(oldId));
                }
            }
            return result;
        }

        /**
         * Grows sum, count and flags together.
         */
        @Override
        public void ensureCapacity(int groupCount)
        {
            sum.ensureCapacity(groupCount);
            count.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Replaces all three arrays, discarding every group's state.
         */
        @Override
        public void reset()
        {
            sum = new DoubleBigArray();
            count = new IntBigArray();
            outputCursor = 0;
            nulls = new BooleanBigArray();
        }

        /**
         * Null for unflagged groups, otherwise sum/count, over the half-open group range.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);

            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(sum.get(i)/ count.get(i));
                }
            }
            return ret.build();
        }

        /**
         * One output row per groupIds entry: null for negative or unflagged groups, else the
         * average.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                } else if (!nulls.get(groupIds[i])){
                    ret.writeNull();
                } else {
                    ret.writeDouble(sum.get(groupIds[i])/count.get(groupIds[i]));
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        /**
         * Includes the flag array in the retained size.
         */
        @Override
        public long getRetainedSize()
        {
            return sum.getRetainedSize() + count.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Nullable float input with detail output: accumulation as in AvgNullableFloat2NullableDouble,
     * with results given as [sum, count] arrays, or null for groups without any non-null value.
     */
    public static class AvgNullableFloat2NullableDoubleDetails implements Aggregator
    {
        static FieldType returnType;

        /**
         * Shared factory creating the inner DOUBLE columns for sum and count.
         */
        final static DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        DoubleBigArray sum = new DoubleBigArray();

        IntBigArray count = new IntBigArray();

        BooleanBigArray nulls = new BooleanBigArray();

        int outputCursor = 0;

        /**
         * Running average across blocks in sorted order, with the same null and -1 handling as the
         * other nullable classes.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions)
        {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }

            Iterator<Long> iterator = sortedPositions.iterator();
            while(iterator.hasNext()) {
                long position = iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if(groupId == -1) {
                    builder.setNull(row);
                } else {
                    if(dc.isNull(row)) {
                        int c = count.get(groupId);
                        if(c == 0) {
                            builder.setNull(row);
                        } else {
                            builder.setDouble(row, sum.get(groupId)/c);
                        }
                    } else {
                        nulls.set(groupId, true);
                        sum.add(groupId, dc.getFloat(row));
                        count.increment(groupId);
                        builder.setDouble(row, sum.get(groupId)/count.get(groupId));
                    }
                }
            }

            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder builder :result) {
                columns.add(builder.build());
            }
            return columns;
        }
        /**
         * Appends one running value per input row, keeping output rows aligned with input rows.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if(groupId == -1) {
                    builder.writeNull();
                } else {
                    if (dc.isNull(row)) {
                        int c = count.get(groupId);
                        if (c == 0) {
                            builder.writeNull();
                        } else {
                            builder.writeDouble(sum.get(groupId) / c);
                        }
                    } else {
                        nulls.set(groupId, true);
                        sum.add(groupId, dc.getFloat(row));
                        count.increment(groupId);
                        builder.writeDouble(sum.get(groupId) / count.get(groupId));
                    }
                }
            }

            return builder.build();
        }

        /**
         * Adds non-null floats, widened to double, to their group's sum, and counts them.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if(groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    sum.add(groupId, dc.getFloat(row));
                    count.increment(groupId);
                }
            }
        }

        /**
         * Combines flagged old groups by adding sums and counts into their mapped ids.
         */
        @Override
        public AvgNullableFloat2NullableDoubleDetails merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            AvgNullableFloat2NullableDoubleDetails result = new AvgNullableFloat2NullableDoubleDetails();
            result.ensureCapacity(newGroupCount);

            for(int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if(groupId == -1) {
                    continue;
                }
                if(nulls.get(oldId)){
                    result.nulls.set(groupId, true);
                    result.sum.add(groupId, sum.get(oldId));
                    result.count.add(groupId, count.get(oldId));
                }
            }
            return result;
        }

        @Override
        public void ensureCapacity(int groupCount)
        {
            sum.ensureCapacity(groupCount);
            count.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        @Override
        public void reset()
        {
            sum = new DoubleBigArray();
            count = new IntBigArray();
            outputCursor = 0;
            nulls = new BooleanBigArray();
        }

        /**
         * Writes [sum, count] for flagged groups and null otherwise. Example: floats 0.5 and 1.5
         * give [2.0, 2.0].
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    DataColumnBuilder builder = elementBuilderFactory.create(2);
                    builder.writeDouble(sum.get(i));
                    builder.writeDouble(count.get(i));
                    ret.writeArray(builder.build());
                }
            }
            return ret.build();
        }

        /**
         * Negative ids and unflagged groups give null rows. The rest get their group's pair.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for(int i = 0; i< rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                } else if (!nulls.get(groupIds[i])) {
                    ret.writeNull();
                } else {
                    DataColumnBuilder builder = elementBuilderFactory.create(2);
                    builder.writeDouble(sum.get(groupIds[i]));
                    builder.writeDouble(count.get(groupIds[i]));
                    ret.writeArray(builder.build());
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        /**
         * Retained size of sum, count and the flag array.
         */
        @Override
        public long getRetainedSize()
        {
            return sum.getRetainedSize() + count.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Averages a non-nullable float column. Every grouped row is widened to double and counted,
     * with no flag array.
     */
    public static class AvgFloat2Double implements Aggregator
    {
        static FieldType returnType;

        DoubleBigArray sum = new DoubleBigArray();

        IntBigArray count = new IntBigArray();

        int outputCursor = 0;

        /**
         * Running average in sorted order. Only grouped rows change state and receive a value at
         * their block position.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions)
        {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }

            Iterator<Long> iterator = sortedPositions.iterator();
            while (iterator.hasNext()) {
                long position = iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if (groupId != -1) {
                    // Each float is widened to double as it joins the sum.
                    sum.add(groupId, dc.getFloat(row));
                    count.increment(groupId);
                    builder.setDouble(row, sum.get(groupId) / count.get(groupId));
                }
            }

            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder builder : result) {
                columns.add(builder.build());
            }
            return columns;
        }
        /**
         * Appends a running average per grouped row. Example for one group with values 1.0, 3.0:
         * outputs 1.0 then 2.0.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    sum.add(groupId, dc.getFloat(row));
                    count.increment(groupId);
                    builder.writeDouble(sum.get(groupId) / count.get(groupId));
                }
            }

            return builder.build();
        }

        /**
         * Adds each grouped float into its group's totals.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    sum.add(groupId, dc.getFloat(row));
                    count.increment(groupId);
                }
            }
        }

        /**
         * Regroups by adding totals into mapped ids in a new instance. Groups mapped to -1 are
         * dropped.
         */
        @Override
        public AvgFloat2Double merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            AvgFloat2Double result = new AvgFloat2Double();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                result.sum.add(groupId, sum.get(oldId));
                result.count.add(groupId, count.get(oldId));
            }

            return result;
        }

        /**
         * Keeps both arrays sized to at least groupCount entries.
         */
        @Override
        public void ensureCapacity(int groupCount)
        {
            sum.ensureCapacity(groupCount);
            count.ensureCapacity(groupCount);
        }

        /**
         * Clears all groups by replacing sum and count.
         */
        @Override
        public void reset()
        {
            sum = new DoubleBigArray();
            count = new IntBigArray();
            outputCursor = 0;
        }

        /**
         * Writes sum/count for every group in range, with no null output.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeDouble(sum.get(i)/count.get(i));
            }
            return ret.build();
        }

        /**
         * Only negative group ids become null. Every other row gets its group's average.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);

            for(int i = 0; i < rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(sum.get(groupIds[i])/count.get(groupIds[i]));
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        /**
         * Retained size of the two per-group arrays.
         */
        @Override
        public long getRetainedSize()
        {
            return sum.getRetainedSize() + count.getRetainedSize();
        }
    }

    /**
     * Non-nullable float input with [sum, count] array output. Accumulation matches
     * AvgFloat2Double, and every group in range gets an array.
     */
    public static class AvgFloat2DoubleDetails implements Aggregator
    {
        static FieldType returnType;

        /**
         * Shared factory for the two-value inner DOUBLE columns.
         */
        final static DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        DoubleBigArray sum = new DoubleBigArray();

        IntBigArray count = new IntBigArray();

        int outputCursor = 0;

        /**
         * Running average in sorted order, with the same updates as
         * AvgFloat2Double.executeCumulativeWithOrder.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions)
        {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }

            Iterator<Long> iterator = sortedPositions.iterator();
            while (iterator.hasNext()) {
                long position = iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if (groupId != -1) {
                    sum.add(groupId, dc.getFloat(row));
                    count.increment(groupId);
                    builder.setDouble(row, sum.get(groupId) / count.get(groupId));
                }
            }

            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder builder : result) {
                columns.add(builder.build());
            }
            return columns;
        }
        /**
         * Appends running values per grouped row in index order.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    sum.add(groupId, dc.getFloat(row));
                    count.increment(groupId);
                    builder.writeDouble(sum.get(groupId) / count.get(groupId));
                }
            }

            return builder.build();
        }

        /**
         * Accumulates grouped floats, widened to double, into the totals.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    sum.add(groupId, dc.getFloat(row));
                    count.increment(groupId);
                }
            }
        }

        /**
         * Adds sums and counts of old groups into their new ids in a fresh instance. This instance
         * is untouched.
         */
        @Override
        public AvgFloat2DoubleDetails merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            AvgFloat2DoubleDetails result = new AvgFloat2DoubleDetails();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                result.sum.add(groupId, sum.get(oldId));
                result.count.add(groupId, count.get(oldId));
            }

            return result;
        }

        @Override
        public void ensureCapacity(int groupCount)
        {
            sum.ensureCapacity(groupCount);
            count.ensureCapacity(groupCount);
        }

        @Override
        public void reset()
        {
            sum = new DoubleBigArray();
            count = new IntBigArray();
            outputCursor = 0;
        }

        /**
         * One [sum, count] array per group in range. Example: floats 2.0, 4.0, 6.0 give [12.0,
         * 3.0].
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int i = startGroupId; i < endGroupId; i++) {
                DataColumnBuilder builder = elementBuilderFactory.create(2);
                builder.writeDouble(sum.get(i));
                builder.writeDouble(count.get(i));
                ret.writeArray(builder.build());
            }

            return ret.build();
        }

        /**
         * Null for negative ids; otherwise the group's [sum, count] array, one per groupIds entry.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);

            for(int i = 0; i < rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                } else {
                    DataColumnBuilder builder = elementBuilderFactory.create(2);
                    builder.writeDouble(sum.get(groupIds[i]));
                    builder.writeDouble(count.get(groupIds[i]));
                    ret.writeArray(builder.build());
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        /**
         * Sum of sum and count retained sizes.
         */
        @Override
        public long getRetainedSize()
        {
            return sum.getRetainedSize() + count.getRetainedSize();
        }
    }


    /**
     * Averages a nullable double column. Input and sum are both doubles, so no widening occurs;
     * the flag, null handling and merging match the other nullable classes.
     */
    public static class AvgNullableDouble2NullableDouble implements Aggregator
    {
        /**
         * Nullable DOUBLE result type, set by the static initializer.
         */
        static FieldType returnType;

        DoubleBigArray sum = new DoubleBigArray();

        IntBigArray count = new IntBigArray();

        BooleanBigArray nulls = new BooleanBigArray();

        int outputCursor = 0;

        /**
         * Running average across blocks in sortedPositions order. State persists between calls,
         * and output is written by block and row position.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions)
        {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }

            Iterator<Long> iterator = sortedPositions.iterator();
            while (iterator.hasNext()) {
                long position = iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if (groupId == -1) {
                    builder.setNull(row);
                } else {
                    if (dc.isNull(row)) {
                        int c = count.get(groupId);
                        if (c == 0) {
                            builder.setNull(row);
                        } else {
                            builder.setDouble(row, sum.get(groupId) / c);
                        }
                    } else {
                        nulls.set(groupId, true);
                        // getDouble's value goes straight into the double sum.
                        sum.add(groupId, dc.getDouble(row));
                        count.increment(groupId);
                        builder.setDouble(row, sum.get(groupId) / count.get(groupId));
                    }
                }
            }

            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder builder : result) {
                columns.add(builder.build());
            }
            return columns;
        }
        /**
         * Appends one value per row. Example for one group with values 0.5, null, 1.5: outputs
         * 0.5, 0.5, 1.0.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                } else {
                    if (dc.isNull(row)) {
                        int c = count.get(groupId);
                        if (c == 0) {
                            builder.writeNull();
                        } else {
                            builder.writeDouble(sum.get(groupId) / c);
                        }
                    } else {
                        nulls.set(groupId, true);
                        sum.add(groupId, dc.getDouble(row));
                        count.increment(groupId);
                        builder.writeDouble(sum.get(groupId) / count.get(groupId));
                    }
                }
            }

            return builder.build();
        }

        /**
         * Adds non-null doubles to their group's totals and sets its flag.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    sum.add(groupId, dc.getDouble(row));
                    count.increment(groupId);
                }
            }
        }

        /**
         * Creates the regrouped instance from flagged old groups, adding their sums and counts
         * into the mapped ids.
         */
        @Override
        public AvgNullableDouble2NullableDouble merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            AvgNullableDouble2NullableDouble result = new AvgNullableDouble2NullableDouble();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                if (nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    result.sum.add(groupId, sum.get(oldId));
                    result.count.add(groupId, count.get(oldId));
                }
            }
            return result;
        }

        /**
         * Grows the three per-group arrays together.
         */
        @Override
        public void ensureCapacity(int groupCount)
        {
            sum.ensureCapacity(groupCount);
            count.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Replaces all arrays, dropping totals and flags.
         */
        @Override
        public void reset()
        {
            sum = new DoubleBigArray();
            count = new IntBigArray();
            outputCursor = 0;
            nulls = new BooleanBigArray();
        }

        /**
         * Null for unflagged groups, else sum/count, for each id in [startGroupId, endGroupId).
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);

            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(sum.get(i)/ count.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Row-wise results: null for negative or unflagged groups, else the group's average.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                } else if (!nulls.get(groupIds[i])){
                    ret.writeNull();
                } else {
                    ret.writeDouble(sum.get(groupIds[i])/count.get(groupIds[i]));
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        /**
         * Retained size of sum, count and flags.
         */
        @Override
        public long getRetainedSize()
        {
            return sum.getRetainedSize() + count.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Nullable double input with detail output: [sum, count] arrays for groups with at least one
     * non-null value and null for the rest. Accumulation matches AvgNullableDouble2NullableDouble.
     */
    public static class AvgNullableDouble2NullableDoubleDetails implements Aggregator
    {
        static FieldType returnType;

        /**
         * Shared factory for each group's two-slot DOUBLE column.
         */
        final static DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        DoubleBigArray sum = new DoubleBigArray();

        IntBigArray count = new IntBigArray();

        BooleanBigArray nulls = new BooleanBigArray();

        int outputCursor = 0;

        /**
         * Running average in sorted order across blocks, with the same null and -1 rules as the
         * other nullable classes.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions)
        {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }

            Iterator<Long> iterator = sortedPositions.iterator();
            while(iterator.hasNext()) {
                long position = iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if(groupId == -1) {
                    builder.setNull(row);
                } else {
                    if(dc.isNull(row)) {
                        int c = count.get(groupId);
                        if(c == 0) {
                            builder.setNull(row);
                        } else {
                            builder.setDouble(row, sum.get(groupId)/c);
                        }
                    } else {
                        nulls.set(groupId, true);
                        sum.add(groupId, dc.getDouble(row));
                        count.increment(groupId);
                        builder.setDouble(row, sum.get(groupId)/count.get(groupId));
                    }
                }
            }

            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder builder :result) {
                columns.add(builder.build());
            }
            return columns;
        }
        /**
         * Appends one running value per input row, including null rows, so positions stay aligned.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if(groupId == -1) {
                    builder.writeNull();
                } else {
                    if (dc.isNull(row)) {
                        int c = count.get(groupId);
                        if (c == 0) {
                            builder.writeNull();
                        } else {
                            builder.writeDouble(sum.get(groupId) / c);
                        }
                    } else {
                        nulls.set(groupId, true);
                        sum.add(groupId, dc.getDouble(row));
                        count.increment(groupId);
                        builder.writeDouble(sum.get(groupId) / count.get(groupId));
                    }
                }
            }

            return builder.build();
        }

        /**
         * Adds each non-null double to its group and flags the group.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if(groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    sum.add(groupId, dc.getDouble(row));
                    count.increment(groupId);
                }
            }
        }

        /**
         * Merges flagged old groups pairwise into their new ids. Example: mapping [0, 1, 0] with
         * pairs [1.5, 1], [2, 1] and [2.5, 2] gives group 0 [4.0, 3.0] and group 1 [2.0, 1.0].
         */
        @Override
        public AvgNullableDouble2NullableDoubleDetails merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            AvgNullableDouble2NullableDoubleDetails result = new AvgNullableDouble2NullableDoubleDetails();
            result.ensureCapacity(newGroupCount);

            for(int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if(groupId == -1) {
                    continue;
                }
                if(nulls.get(oldId)){
                    result.nulls.set(groupId, true);
                    result.sum.add(groupId, sum.get(oldId));
                    result.count.add(groupId, count.get(oldId));
                }
            }
            return result;
        }

        @Override
        public void ensureCapacity(int groupCount)
        {
            sum.ensureCapacity(groupCount);
            count.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        @Override
        public void reset()
        {
            sum = new DoubleBigArray();
            count = new IntBigArray();
            outputCursor = 0;
            nulls = new BooleanBigArray();
        }

        /**
         * Flagged groups give [sum, count] arrays and unflagged groups give null.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    DataColumnBuilder builder = elementBuilderFactory.create(2);
                    builder.writeDouble(sum.get(i));
                    builder.writeDouble(count.get(i));
                    ret.writeArray(builder.build());
                }
            }
            return ret.build();
        }

        /**
         * Per-row lookup: null for negative ids or unflagged groups, otherwise the pair for that
         * group.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for(int i = 0; i< rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                } else if (!nulls.get(groupIds[i])) {
                    ret.writeNull();
                } else {
                    DataColumnBuilder builder = elementBuilderFactory.create(2);
                    builder.writeDouble(sum.get(groupIds[i]));
                    builder.writeDouble(count.get(groupIds[i]));
                    ret.writeArray(builder.build());
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        /**
         * Counts the flag array along with sum and count.
         */
        @Override
        public long getRetainedSize()
        {
            return sum.getRetainedSize() + count.getRetainedSize() + nulls.getRetainedSize();
        }
    }


    /**
     * Averages a non-nullable double column with no flag array. Every grouped row joins its
     * group's sum and count.
     */
    public static class AvgDouble2Double implements Aggregator
    {
        static FieldType returnType;

        DoubleBigArray sum = new DoubleBigArray();

        IntBigArray count = new IntBigArray();

        int outputCursor = 0;

        /**
         * Running average in sortedPositions order. Grouped rows update state and are written at
         * their block position.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions)
        {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }

            Iterator<Long> iterator = sortedPositions.iterator();
            while (iterator.hasNext()) {
                long position = iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if (groupId != -1) {
                    // The double value is added as is, with no widening step.
                    sum.add(groupId, dc.getDouble(row));
                    count.increment(groupId);
                    builder.setDouble(row, sum.get(groupId) / count.get(groupId));
                }
            }

            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder builder : result) {
                columns.add(builder.build());
            }
            return columns;
        }
        /**
         * Appends a running average per grouped row. Example for one group with values 2.0, 2.0,
         * 5.0: outputs 2.0, 2.0, 3.0.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    sum.add(groupId, dc.getDouble(row));
                    count.increment(groupId);
                    builder.writeDouble(sum.get(groupId) / count.get(groupId));
                }
            }

            return builder.build();
        }

        /**
         * Accumulates every grouped double into its group's totals.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    sum.add(groupId, dc.getDouble(row));
                    count.increment(groupId);
                }
            }
        }

        /**
         * Adds old groups' totals into their mapped ids in a new instance, dropping groups mapped
         * to -1.
         */
        @Override
        public AvgDouble2Double merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            AvgDouble2Double result = new AvgDouble2Double();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                result.sum.add(groupId, sum.get(oldId));
                result.count.add(groupId, count.get(oldId));
            }

            return result;
        }

        /**
         * Grows sum and count to cover ids below groupCount.
         */
        @Override
        public void ensureCapacity(int groupCount)
        {
            sum.ensureCapacity(groupCount);
            count.ensureCapacity(groupCount);
        }

        /**
         * Discards all group totals by allocating fresh arrays.
         */
        @Override
        public void reset()
        {
            sum = new DoubleBigArray();
            count = new IntBigArray();
            outputCursor = 0;
        }

        /**
         * Writes sum/count for each group in range. Example: sum 9.0 and count 2 give 4.5.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeDouble(sum.get(i)/count.get(i));
            }
            return ret.build();
        }

        /**
         * Null only for negative group ids. Every other row gets its group's average.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);

            for(int i = 0; i < rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(sum.get(groupIds[i])/count.get(groupIds[i]));
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        /**
         * Retained size of the two per-group arrays.
         */
        @Override
        public long getRetainedSize()
        {
            return sum.getRetainedSize() + count.getRetainedSize();
        }
    }


    /**
     * Non-nullable double input with [sum, count] array output. Accumulation and merging match
     * AvgDouble2Double, and getOutput never writes null.
     */
    public static class AvgDouble2DoubleDetails implements Aggregator
    {
        static FieldType returnType;

        /**
         * Shared factory for the inner DOUBLE columns that hold sum and count.
         */
        final static DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        DoubleBigArray sum = new DoubleBigArray();

        IntBigArray count = new IntBigArray();

        int outputCursor = 0;

        /**
         * Running average in sorted order, with the same per-row updates as
         * AvgDouble2Double.executeCumulativeWithOrder.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions)
        {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }

            Iterator<Long> iterator = sortedPositions.iterator();
            while (iterator.hasNext()) {
                long position = iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if (groupId != -1) {
                    sum.add(groupId, dc.getDouble(row));
                    count.increment(groupId);
                    builder.setDouble(row, sum.get(groupId) / count.get(groupId));
                }
            }

            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder builder : result) {
                columns.add(builder.build());
            }
            return columns;
        }
        /**
         * Appends running values for grouped rows in index order, with state kept across calls.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    sum.add(groupId, dc.getDouble(row));
                    count.increment(groupId);
                    builder.writeDouble(sum.get(groupId) / count.get(groupId));
                }
            }

            return builder.build();
        }

        /**
         * Adds every grouped double into its group's sum and count.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    sum.add(groupId, dc.getDouble(row));
                    count.increment(groupId);
                }
            }
        }

        /**
         * Builds a regrouped instance by adding sums and counts into their mapped ids. This
         * instance keeps its own state.
         */
        @Override
        public AvgDouble2DoubleDetails merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            AvgDouble2DoubleDetails result = new AvgDouble2DoubleDetails();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                result.sum.add(groupId, sum.get(oldId));
                result.count.add(groupId, count.get(oldId));
            }

            return result;
        }

        /**
         * Grows sum and count together.
         */
        @Override
        public void ensureCapacity(int groupCount)
        {
            sum.ensureCapacity(groupCount);
            count.ensureCapacity(groupCount);
        }

        /**
         * Replaces sum and count, clearing all groups.
         */
        @Override
        public void reset()
        {
            sum = new DoubleBigArray();
            count = new IntBigArray();
            outputCursor = 0;
        }

        /**
         * Writes one [sum, count] array per group in range. Example: values 1.0 and 4.0 give [5.0,
         * 2.0].
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int i = startGroupId; i < endGroupId; i++) {
                DataColumnBuilder builder = elementBuilderFactory.create(2);
                builder.writeDouble(sum.get(i));
                builder.writeDouble(count.get(i));
                ret.writeArray(builder.build());
            }

            return ret.build();
        }

        /**
         * Negative group ids yield null. Every other row gets its group's [sum, count] array, in
         * groupIds order.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for(int i = 0; i < rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                } else {
                    DataColumnBuilder builder = elementBuilderFactory.create(2);
                    builder.writeDouble(sum.get(groupIds[i]));
                    builder.writeDouble(count.get(groupIds[i]));
                    ret.writeArray(builder.build());
                }
            }

            return ret.build();
        }

        /**
         * Returns the shared array-of-double type set during static registration.
         */
        @Override
        public FieldType getResultType() {
            return returnType;
        }


        /**
         * Counts the two per-group arrays. The static type and element factory are not included.
         */
        @Override
        public long getRetainedSize()
        {
            return sum.getRetainedSize() + count.getRetainedSize();
        }
    }
}
