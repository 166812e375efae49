/*
 * Grouped SUM and SUM_SQUARE accumulators, one nested class per pair of input and output numeric
 * types, each registered with the Aggregators table in the static block. Every class keeps one
 * running total per group id in an AggregatorArrays array. The nullable classes add a boolean
 * array, so a group with no non-null input can be told apart from one whose total is zero. execute
 * folds a batch into the totals, the two cumulative methods also emit the running total for each
 * row, merge remaps old group ids onto new ones in a fresh instance, and getOutput or
 * getNullableOutput read the totals out. A group id of -1 marks a row that belongs to no group.
 */
package com.lorbenex.polars.gen.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.utils.Utils;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.openjdk.jol.info.ClassLayout;

/**
 * Has no fields of its own. Each nested class is a separate accumulator, and the static
 * initializer at the bottom registers all twenty of them when this class is initialized.
 */
public class SumAggregators {
    /**
     * Per-group sum of squares over a nullable int column, giving a nullable long. A group's
     * result is null until some non-null row has reached it. Null rows and rows with group id -1
     * change no total.
     */
    public static class SumSquareNullableInt2NullableLong implements Aggregator {
        /**
         * Shallow size of one instance as measured by JOL, worked out once for the class.
         * getRetainedSize adds the two arrays' own sizes on top of it.
         */
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumSquareNullableInt2NullableLong.class).instanceSize();
        /**
         * Running sum of squares, indexed by group id. A 0 here is ambiguous on its own, and
         * notNulls is what settles it.
         */
        AggregatorArrays.LongAggregatorArray values = AggregatorArrays.LongAggregatorArray.create();
        /**
         * Marks groups whose total is 0 but which have seen a non-null row. It is set only when an
         * update lands exactly on zero, because a nonzero total already shows the group has input,
         * and once set it stays set until reset. Example: a single non-null row of 0 gives total 0
         * with the flag true, so the output is 0. A group that reads 0 and has had no non-null row
         * outputs null.
         */
        AggregatorArrays.BooleanAggregatorArray notNulls = AggregatorArrays.BooleanAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Running totals over several blocks, taken in the order of sortedPositions and written
         * back at each row's own place. Each long in sortedPositions packs a block index and a
         * row. The group id is read at that block and row, and the result cell at the same block
         * and row gets the group's total after this row. Example: group 0 with value 2 at block 0,
         * row 3, listed before value 1 at block 0, row 0, gives row 3 = 4 and row 0 = 5.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            // One builder per block, sized to that block's group-id row count so setNull and
            // setLong can address any row in it. The loop bound comes from valueColumn while the
            // size comes from groupIds, so the two lists are expected to hold one entry per block
            // in the same order.
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            // The raw iterator hands back each element as an object, and the cast on the next line
            // unboxes it to the packed position.
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                // The first half selects the block; the same index picks the group-id column, the
                // value column and the builder. The second half is the row inside that block.
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                // A row outside any group gets a null cell and leaves every group untouched.
                if (groupId == -1) {
                    builder.setNull(row);
                } else {
                    long value = values.get(groupId);
                    // Casting the first factor to long makes the product 64-bit, so 50000 squared
                    // gives 2,500,000,000 instead of wrapping past the int maximum of
                    // 2,147,483,647. The product is formed even for a null row, but it is kept
                    // only in the branch below.
                    value += (long) dc.getInt(row) * dc.getInt(row);
                    // Only a non-null row writes the new total back. For a null row the running
                    // total and the flag stay as they were.
                    if (!dc.isNull(row)) {
                        // Zero is the one total that cannot show on its own that input arrived, so
                        // the flag is raised here. Any nonzero total already counts as having
                        // input.
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    // Same rule as getOutput: a zero total without the flag means no non-null
                    // input yet, so the cell is null. Example: a first row that is null gives
                    // null, and a following row of 3 gives 9.
                    if (values.get(groupId) == 0L && !notNulls.get(groupId)) {
                        builder.setNull(row);
                    } else {
                        builder.setLong(row, values.get(groupId));
                    }
                }
            }

            // Builders are finished in list order, so entry i of the returned list is block i of
            // the inputs.
            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Single-block cumulative pass in row order. It appends one entry per row, holding the
         * row's group total after that row is applied, so entry i lines up with input row i. Rows
         * run up to rowSize, while the builder is sized from groupIds.length. Example: group 0
         * with rows 2, null, -1 yields 4, 4, 5.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // A null placeholder for an ungrouped row keeps every later entry aligned with
                    // its input row.
                    builder.writeNull();
                } else {
                    long value = values.get(groupId);
                    value += (long) dc.getInt(row) * dc.getInt(row);
                    // A null row is read but not applied, so its entry repeats the group's
                    // previous total, or null if the group has none yet.
                    if (!dc.isNull(row)) {
                        if (value == 0L) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    // Reads back the stored total, which already includes this row when the row
                    // was non-null.
                    if (values.get(groupId) == 0L && !notNulls.get(groupId)) {
                        builder.writeNull();
                    } else {
                        builder.writeLong(values.get(groupId));
                    }
                }
            }

            return builder.build();
        }

        /**
         * Folds a batch into the totals using the same update rule as the cumulative methods, but
         * produces no output. Each group id other than -1 is used directly as an index into the
         * arrays sized by ensureCapacity.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                // Rows with group id -1 are skipped entirely.
                if (groupId != -1) {
                    long value = values.get(groupId);
                    value += (long) dc.getInt(row) * dc.getInt(row);
                    if (!dc.isNull(row)) {
                        if (value == 0L) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }
                }
            }

        }

        /**
         * Combines this instance's groups into a new instance laid out for a new grouping. Each
         * old group oldId below rowSize is added into group newGroupIds[oldId], and a target of -1
         * drops it. This instance is only read. Example: old groups 0 and 1 with totals 4 and 9,
         * both mapped to new group 0, give 13.
         */
        public SumSquareNullableInt2NullableLong merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumSquareNullableInt2NullableLong result = new SumSquareNullableInt2NullableLong();
            // The new arrays are sized for every id in newGroupIds before any value is read or
            // written at those ids.
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    long value = result.values.get(groupId);
                    value += values.get(oldId);
                    // An old group takes part only if it had input by the output rule: a nonzero
                    // total or a set flag. An old group with total 0 and no flag is skipped, so a
                    // new group fed only by such groups still outputs null.
                    if (values.get(oldId) != 0L || notNulls.get(oldId)) {
                        // If the combined total is zero, for example an old group whose only
                        // non-null row was 0, the flag carries that over so the new group outputs
                        // 0 rather than null.
                        if (value == 0L) {
                            result.notNulls.set(groupId, true);
                        }

                        result.values.set(groupId, value);
                    }
                }
            }

            return result;
        }

        /**
         * Both arrays grow together, so every group id that has a total also has a flag slot.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            notNulls.ensureCapacity(groupCount);
        }

        /**
         * Emits one entry per group from startGroupId up to, but not including, endGroupId. For 3
         * and 6 that is groups 3, 4 and 5, and nothing when the two are equal.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                // A zero total without the flag means the group had no non-null input, so it is
                // written as null.
                if (values.get(i) == 0L && !notNulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }

            return ret.build();
        }

        /**
         * Emits one entry per element of groupIds, giving each row its group's final total. Any
         * negative id, not only -1, yields null.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (values.get(groupId) == 0L && !notNulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Nullable long. The cumulative builders and getOutput all build their columns with this
         * type.
         */
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.LONG);
        }

        /**
         * Instance size plus what the two arrays report, for memory accounting.
         */
        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize() + this.notNulls.getRetainedSize();
        }

        /**
         * Replaces both arrays with new ones instead of clearing them, so every group total and
         * flag from before is gone.
         */
        public void reset() {
            this.values = AggregatorArrays.LongAggregatorArray.create();
            this.notNulls = AggregatorArrays.BooleanAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    /**
     * Nullable int to nullable double form of the sum of squares. Totals are doubles, and nulls
     * follow the same total-plus-flag rule as the long form.
     */
    public static class SumSquareNullableInt2NullableDouble implements Aggregator {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumSquareNullableInt2NullableDouble.class).instanceSize();
        /**
         * Per-group double totals. A 0.0 here means null output unless the matching flag is set.
         */
        AggregatorArrays.DoubleAggregatorArray values = AggregatorArrays.DoubleAggregatorArray.create();
        /**
         * Raised only when a non-null row leaves a group's double total at exactly zero.
         */
        AggregatorArrays.BooleanAggregatorArray notNulls = AggregatorArrays.BooleanAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Cross-block running totals in sortedPositions order, each written at its own block and
         * row, with double cells.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                // An ungrouped row gives a null cell and changes no state.
                if (groupId == -1) {
                    builder.setNull(row);
                } else {
                    double value = values.get(groupId);
                    // The cast applies to the first factor before the multiply, so the square is
                    // computed in double. 100000 squared gives 1.0E10 rather than a wrapped int.
                    value += (double) dc.getInt(row) * dc.getInt(row);
                    // Null rows touch neither the total nor the flag.
                    if (!dc.isNull(row)) {
                        // A non-null 0 as the first input gives total 0.0 with the flag true, so
                        // the output is 0.0, not null.
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    // Null while the group has had no non-null input; otherwise the running double
                    // total.
                    if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                        builder.setNull(row);
                    } else {
                        builder.setDouble(row, values.get(groupId));
                    }
                }
            }

            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Row-order cumulative pass over one block, appending one entry per row up to rowSize.
         * Example: group 1 with rows 3 and 4 yields 9.0, then 25.0.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // A null placeholder keeps output entry i aligned with input row i.
                    builder.writeNull();
                } else {
                    double value = values.get(groupId);
                    value += (double) dc.getInt(row) * dc.getInt(row);
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    // A null row that comes before any non-null row of its group yields null here.
                    if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                        builder.writeNull();
                    } else {
                        builder.writeDouble(values.get(groupId));
                    }
                }
            }

            return builder.build();
        }

        /**
         * Batch fold with no output. Group ids other than -1 index the double totals directly.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    // Same double product as in the cumulative paths, kept only if the row is not
                    // null.
                    value += (double) dc.getInt(row) * dc.getInt(row);
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }
                }
            }

        }

        /**
         * Adds old group totals into a fresh instance indexed by newGroupIds. Old groups without
         * input are skipped, so they cannot turn a null group into 0.0.
         */
        public SumSquareNullableInt2NullableDouble merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumSquareNullableInt2NullableDouble result = new SumSquareNullableInt2NullableDouble();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    double value = result.values.get(groupId);
                    value += values.get(oldId);
                    // This contribution test mirrors the output rule: a nonzero total or a set
                    // flag.
                    if (values.get(oldId) != 0.0 || notNulls.get(oldId)) {
                        // A combined total of exactly zero sets the flag, so the merged group
                        // outputs 0.0.
                        if (value == 0) {
                            result.notNulls.set(groupId, true);
                        }

                        result.values.set(groupId, value);
                    }
                }
            }

            return result;
        }

        /**
         * Grows totals and flags to the same group count.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            notNulls.ensureCapacity(groupCount);
        }

        /**
         * Groups from startGroupId inclusive to endGroupId exclusive, each written as null or as
         * its double total.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                if (values.get(i) == 0.0 && !notNulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(i));
                }
            }

            return ret.build();
        }

        /**
         * Per-row lookup of final totals. Negative ids and groups without input give null.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Nullable double result.
         */
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.DOUBLE);
        }

        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize() + this.notNulls.getRetainedSize();
        }

        /**
         * Drops all totals and flags by swapping in new arrays.
         */
        public void reset() {
            this.values = AggregatorArrays.DoubleAggregatorArray.create();
            this.notNulls = AggregatorArrays.BooleanAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    /**
     * Sum of squares of a nullable long column into a nullable double, with the same
     * total-plus-flag null rule.
     */
    public static class SumSquareNullableLong2NullableDouble implements Aggregator {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumSquareNullableLong2NullableDouble.class).instanceSize();
        /**
         * Double totals per group, so squares beyond the long range still fit, at double
         * precision.
         */
        AggregatorArrays.DoubleAggregatorArray values = AggregatorArrays.DoubleAggregatorArray.create();
        /**
         * Flag for groups whose non-null input sums to exactly zero.
         */
        AggregatorArrays.BooleanAggregatorArray notNulls = AggregatorArrays.BooleanAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Cross-block running totals in sortedPositions order, reading longs from each block's
         * value column.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                // Ungrouped rows become null cells.
                if (groupId == -1) {
                    builder.setNull(row);
                } else {
                    double value = values.get(groupId);
                    // The cast makes the multiply a double operation. 4,000,000,000 squared gives
                    // 1.6E19, past the long maximum of about 9.22E18, without wrapping. Products
                    // above 2^53 are rounded to the nearest double.
                    value += (double) dc.getLong(row) * dc.getLong(row);
                    // Only non-null rows update the total or the flag.
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    // Null until the group has had a non-null row.
                    if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                        builder.setNull(row);
                    } else {
                        builder.setDouble(row, values.get(groupId));
                    }
                }
            }

            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Single-block cumulative pass in row order, with one output entry per row up to rowSize.
         * Example: group 0 with rows 3 and null yields 9.0, 9.0.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                } else {
                    double value = values.get(groupId);
                    // The same double product, formed for every grouped row.
                    value += (double) dc.getLong(row) * dc.getLong(row);
                    // Stored only for non-null rows.
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                        builder.writeNull();
                    } else {
                        builder.writeDouble(values.get(groupId));
                    }
                }
            }

            return builder.build();
        }

        /**
         * Batch fold with no output.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    // Double square of the long input.
                    value += (double) dc.getLong(row) * dc.getLong(row);
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }
                }
            }

        }

        /**
         * Maps old group totals into a fresh instance sized for newGroupCount groups. This
         * instance stays as it was.
         */
        public SumSquareNullableLong2NullableDouble merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumSquareNullableLong2NullableDouble result = new SumSquareNullableLong2NullableDouble();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    double value = result.values.get(groupId);
                    value += values.get(oldId);
                    // Old groups with no non-null input are skipped.
                    if (values.get(oldId) != 0.0 || notNulls.get(oldId)) {
                        if (value == 0) {
                            result.notNulls.set(groupId, true);
                        }

                        result.values.set(groupId, value);
                    }
                }
            }

            return result;
        }

        /**
         * Keeps both arrays at the same size.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            notNulls.ensureCapacity(groupCount);
        }

        /**
         * Writes the half-open group range to a nullable double column.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                if (values.get(i) == 0.0 && !notNulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(i));
                }
            }

            return ret.build();
        }

        /**
         * One entry per row of groupIds. Negative ids and groups without input yield null.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Nullable double.
         */
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.DOUBLE);
        }

        /**
         * Retained size counts both arrays.
         */
        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize() + this.notNulls.getRetainedSize();
        }

        /**
         * New arrays, so no group carries over.
         */
        public void reset() {
            this.values = AggregatorArrays.DoubleAggregatorArray.create();
            this.notNulls = AggregatorArrays.BooleanAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    /**
     * Sum of squares of a nullable float column into a nullable double, with the total-plus-flag
     * null rule.
     */
    public static class SumSquareNullableFloat2NullableDouble implements Aggregator {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumSquareNullableFloat2NullableDouble.class).instanceSize();
        /**
         * Double totals per group.
         */
        AggregatorArrays.DoubleAggregatorArray values = AggregatorArrays.DoubleAggregatorArray.create();
        /**
         * Zero-total flag, with the same role as in the other nullable forms.
         */
        AggregatorArrays.BooleanAggregatorArray notNulls = AggregatorArrays.BooleanAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Cross-block running totals in sortedPositions order, with float input.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                // Null cell for an ungrouped row.
                if (groupId == -1) {
                    builder.setNull(row);
                } else {
                    double value = values.get(groupId);
                    // Neither factor is cast, so the multiply runs in float arithmetic. Only the
                    // addition to the double total is done in double.
                    value += dc.getFloat(row) * dc.getFloat(row);
                    // Null rows are not applied.
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    // Null until the group has had a non-null row.
                    if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                        builder.setNull(row);
                    } else {
                        builder.setDouble(row, values.get(groupId));
                    }
                }
            }

            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Row-order cumulative pass with one entry per row up to rowSize. Example: group 0 with
         * rows 1.5 and 2.0 yields 2.25, then 6.25.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                } else {
                    double value = values.get(groupId);
                    // The float product is widened to double by the addition.
                    value += dc.getFloat(row) * dc.getFloat(row);
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                        builder.writeNull();
                    } else {
                        builder.writeDouble(values.get(groupId));
                    }
                }
            }

            return builder.build();
        }

        /**
         * Batch fold with no output.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    // Same float-precision square as in the cumulative paths.
                    value += dc.getFloat(row) * dc.getFloat(row);
                    // Skipped for null rows.
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }
                }
            }

        }

        /**
         * Folds old groups into a fresh instance through newGroupIds; a target of -1 drops a
         * group.
         */
        public SumSquareNullableFloat2NullableDouble merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumSquareNullableFloat2NullableDouble result = new SumSquareNullableFloat2NullableDouble();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    double value = result.values.get(groupId);
                    value += values.get(oldId);
                    // Only old groups with input take part.
                    if (values.get(oldId) != 0.0 || notNulls.get(oldId)) {
                        if (value == 0) {
                            result.notNulls.set(groupId, true);
                        }

                        result.values.set(groupId, value);
                    }
                }
            }

            return result;
        }

        /**
         * Sizes totals and flags together.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            notNulls.ensureCapacity(groupCount);
        }

        /**
         * Groups in the half-open range starting at startGroupId.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                if (values.get(i) == 0.0 && !notNulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(i));
                }
            }

            return ret.build();
        }

        /**
         * Final totals per row, null for negative ids or groups without input.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Nullable double.
         */
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.DOUBLE);
        }

        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize() + this.notNulls.getRetainedSize();
        }

        /**
         * Discards all per-group state.
         */
        public void reset() {
            this.values = AggregatorArrays.DoubleAggregatorArray.create();
            this.notNulls = AggregatorArrays.BooleanAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    /**
     * Sum of squares of a nullable double column into a nullable double, with the total-plus-flag
     * null rule.
     */
    public static class SumSquareNullableDouble2NullableDouble implements Aggregator {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumSquareNullableDouble2NullableDouble.class).instanceSize();
        /**
         * Per-group double totals.
         */
        AggregatorArrays.DoubleAggregatorArray values = AggregatorArrays.DoubleAggregatorArray.create();
        /**
         * Zero-total flag.
         */
        AggregatorArrays.BooleanAggregatorArray notNulls = AggregatorArrays.BooleanAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Cross-block running totals in sortedPositions order.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                // Null cell for an ungrouped row.
                if (groupId == -1) {
                    builder.setNull(row);
                } else {
                    double value = values.get(groupId);
                    // Plain double product. A NaN input makes the total NaN, and since NaN is not
                    // equal to 0.0, such a group prints NaN rather than null.
                    value += dc.getDouble(row) * dc.getDouble(row);
                    // Only non-null rows are applied.
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    // Null until the group has had a non-null row.
                    if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                        builder.setNull(row);
                    } else {
                        builder.setDouble(row, values.get(groupId));
                    }
                }
            }

            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Row-order cumulative pass. Example: group 2 with rows 0.5, null, 1.0 yields 0.25, 0.25,
         * 1.25.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                } else {
                    double value = values.get(groupId);
                    // The square is added to the group's running total before the null check
                    // below.
                    value += dc.getDouble(row) * dc.getDouble(row);
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                        builder.writeNull();
                    } else {
                        builder.writeDouble(values.get(groupId));
                    }
                }
            }

            return builder.build();
        }

        /**
         * Batch fold with no output.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    // Double square of the input.
                    value += dc.getDouble(row) * dc.getDouble(row);
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }
                }
            }

        }

        /**
         * Merges old groups into a fresh instance through newGroupIds.
         */
        public SumSquareNullableDouble2NullableDouble merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumSquareNullableDouble2NullableDouble result = new SumSquareNullableDouble2NullableDouble();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    double value = result.values.get(groupId);
                    value += values.get(oldId);
                    // Skips old groups that had no non-null input.
                    if (values.get(oldId) != 0.0 || notNulls.get(oldId)) {
                        if (value == 0) {
                            result.notNulls.set(groupId, true);
                        }

                        result.values.set(groupId, value);
                    }
                }
            }

            return result;
        }

        /**
         * Grows both arrays together.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            notNulls.ensureCapacity(groupCount);
        }

        /**
         * Writes the half-open range of groups to a nullable double column.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                if (values.get(i) == 0.0 && !notNulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(i));
                }
            }

            return ret.build();
        }

        /**
         * Final totals per row of groupIds. Negative ids give null.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Nullable double.
         */
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.DOUBLE);
        }

        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize() + this.notNulls.getRetainedSize();
        }

        /**
         * Swaps in new arrays.
         */
        public void reset() {
            this.values = AggregatorArrays.DoubleAggregatorArray.create();
            this.notNulls = AggregatorArrays.BooleanAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    /**
     * Sum of squares of a non-nullable int column into a long. There is no flag array: every
     * grouped row is applied, and every group reads as its stored total.
     */
    public static class SumSquareInt2Long implements Aggregator {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumSquareInt2Long.class).instanceSize();
        /**
         * Per-group long totals. No null state is kept.
         */
        AggregatorArrays.LongAggregatorArray values = AggregatorArrays.LongAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Cross-block running totals in sortedPositions order. This loop does not set the cells of
         * rows with group id -1.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                // Rows with group id -1 are skipped, so their cells stay as the builder has them.
                if (groupId != -1) {
                    long value = values.get(groupId);
                    // The long cast on the first factor keeps the square 64-bit. 60000 squared is
                    // 3,600,000,000, above the int maximum.
                    value += (long) dc.getInt(row) * dc.getInt(row);
                    values.set(groupId, value);
                    builder.setLong(row, values.get(groupId));
                }
            }

            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Row-order cumulative pass. Rows with group id -1 write no entry, so the output has one
         * entry per grouped row and is shorter than rowSize when such rows exist. Example: groups
         * 0, -1, 0 with values 1, 5, 2 yield 1, 5.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    long value = values.get(groupId);
                    value += (long) dc.getInt(row) * dc.getInt(row);
                    values.set(groupId, value);
                    // Appends the group's total after this row.
                    builder.writeLong(values.get(groupId));
                }
            }

            return builder.build();
        }

        /**
         * Batch fold. Every grouped row is applied, since no null test is made here.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    long value = values.get(groupId);
                    value += (long) dc.getInt(row) * dc.getInt(row);
                    values.set(groupId, value);
                }
            }

        }

        /**
         * Adds each old group's total into newGroupIds[oldId] of a fresh instance; -1 drops the
         * old group. Example: old totals 10 and 4 into one new group give 14.
         */
        public SumSquareInt2Long merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumSquareInt2Long result = new SumSquareInt2Long();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    long value = result.values.get(groupId);
                    value += values.get(oldId);
                    result.values.set(groupId, value);
                }
            }

            return result;
        }

        /**
         * Only the totals array needs sizing here.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
        }

        /**
         * Groups from startGroupId up to endGroupId exclusive, each written as its long total.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                ret.writeLong(values.get(i));
            }

            return ret.build();
        }

        /**
         * Per-row final totals. The nullable form of the result type lets negative ids be written
         * as null.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Non-nullable long result.
         */
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.LONG);
        }

        /**
         * Instance size plus the totals array.
         */
        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize();
        }

        /**
         * A fresh totals array drops all groups.
         */
        public void reset() {
            this.values = AggregatorArrays.LongAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    /**
     * Sum of squares of an int column into a double, without null tracking.
     */
    public static class SumSquareInt2Double implements Aggregator {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumSquareInt2Double.class).instanceSize();
        /**
         * Per-group double totals.
         */
        AggregatorArrays.DoubleAggregatorArray values = AggregatorArrays.DoubleAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Cross-block running totals in sortedPositions order. Rows with group id -1 leave their
         * cell unset.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                // Grouped rows only.
                if (groupId != -1) {
                    double value = values.get(groupId);
                    // Cast to double before the multiply, so 100000 squared is 1.0E10 exactly.
                    value += (double) dc.getInt(row) * dc.getInt(row);
                    values.set(groupId, value);
                    builder.setDouble(row, values.get(groupId));
                }
            }

            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Row-order cumulative pass. Ungrouped rows append nothing, so entries follow the grouped
         * rows in order. Example: rows 2 and 3 of group 0 yield 4.0, then 13.0.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += (double) dc.getInt(row) * dc.getInt(row);
                    values.set(groupId, value);
                    builder.writeDouble(values.get(groupId));
                }
            }

            return builder.build();
        }

        /**
         * Batch fold with no output.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += (double) dc.getInt(row) * dc.getInt(row);
                    values.set(groupId, value);
                }
            }

        }

        /**
         * Merges old totals into a fresh instance through newGroupIds.
         */
        public SumSquareInt2Double merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumSquareInt2Double result = new SumSquareInt2Double();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    double value = result.values.get(groupId);
                    value += values.get(oldId);
                    result.values.set(groupId, value);
                }
            }

            return result;
        }

        /**
         * Sizes the totals array.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
        }

        /**
         * Writes the half-open range of groups as doubles.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                ret.writeDouble(values.get(i));
            }

            return ret.build();
        }

        /**
         * Per-row totals. Negative ids give null.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Non-nullable double.
         */
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DOUBLE);
        }

        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize();
        }

        /**
         * Drops every group.
         */
        public void reset() {
            this.values = AggregatorArrays.DoubleAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    /**
     * Sum of squares of a long column into a double, without null tracking.
     */
    public static class SumSquareLong2Double implements Aggregator {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumSquareLong2Double.class).instanceSize();
        /**
         * Double totals per group.
         */
        AggregatorArrays.DoubleAggregatorArray values = AggregatorArrays.DoubleAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Cross-block running totals. Rows with group id -1 are not set.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if (groupId != -1) {
                    double value = values.get(groupId);
                    // The cast turns the multiply into double arithmetic, so a large long squared
                    // does not wrap; above 2^53 it is rounded.
                    value += (double) dc.getLong(row) * dc.getLong(row);
                    values.set(groupId, value);
                    builder.setDouble(row, values.get(groupId));
                }
            }

            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Row-order cumulative pass. Ungrouped rows append nothing.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += (double) dc.getLong(row) * dc.getLong(row);
                    values.set(groupId, value);
                    builder.writeDouble(values.get(groupId));
                }
            }

            return builder.build();
        }

        /**
         * Batch fold with no output.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += (double) dc.getLong(row) * dc.getLong(row);
                    values.set(groupId, value);
                }
            }

        }

        /**
         * Fresh instance holding the old totals, summed by their new group.
         */
        public SumSquareLong2Double merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumSquareLong2Double result = new SumSquareLong2Double();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    double value = result.values.get(groupId);
                    value += values.get(oldId);
                    result.values.set(groupId, value);
                }
            }

            return result;
        }

        /**
         * Sizes the totals.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
        }

        /**
         * Half-open group range as doubles.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                ret.writeDouble(values.get(i));
            }

            return ret.build();
        }

        /**
         * Per-row lookup. Negative ids give null.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Non-nullable double.
         */
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DOUBLE);
        }

        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize();
        }

        /**
         * New totals array.
         */
        public void reset() {
            this.values = AggregatorArrays.DoubleAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    /**
     * Sum of squares of a float column into a double, without null tracking.
     */
    public static class SumSquareFloat2Double implements Aggregator {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumSquareFloat2Double.class).instanceSize();
        /**
         * Double totals.
         */
        AggregatorArrays.DoubleAggregatorArray values = AggregatorArrays.DoubleAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Cross-block running totals. Rows with group id -1 are not set.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if (groupId != -1) {
                    double value = values.get(groupId);
                    // Float multiply, widened to double when added to the total.
                    value += dc.getFloat(row) * dc.getFloat(row);
                    values.set(groupId, value);
                    builder.setDouble(row, values.get(groupId));
                }
            }

            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Row-order pass; ungrouped rows append nothing. Example: rows 0.5 and 1.5 of group 0
         * yield 0.25, then 2.5.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += dc.getFloat(row) * dc.getFloat(row);
                    values.set(groupId, value);
                    builder.writeDouble(values.get(groupId));
                }
            }

            return builder.build();
        }

        /**
         * Batch fold with no output.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += dc.getFloat(row) * dc.getFloat(row);
                    values.set(groupId, value);
                }
            }

        }

        /**
         * Merges old totals into a fresh instance through newGroupIds.
         */
        public SumSquareFloat2Double merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumSquareFloat2Double result = new SumSquareFloat2Double();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    double value = result.values.get(groupId);
                    value += values.get(oldId);
                    result.values.set(groupId, value);
                }
            }

            return result;
        }

        /**
         * Sizes the totals.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
        }

        /**
         * Half-open group range.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                ret.writeDouble(values.get(i));
            }

            return ret.build();
        }

        /**
         * Per-row totals. Negative ids give null.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Non-nullable double.
         */
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DOUBLE);
        }

        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize();
        }

        /**
         * Drops all groups.
         */
        public void reset() {
            this.values = AggregatorArrays.DoubleAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    /**
     * Sum of squares of a double column into a double, without null tracking.
     */
    public static class SumSquareDouble2Double implements Aggregator {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumSquareDouble2Double.class).instanceSize();
        /**
         * Double totals.
         */
        AggregatorArrays.DoubleAggregatorArray values = AggregatorArrays.DoubleAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Cross-block running totals. Rows with group id -1 are not set.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if (groupId != -1) {
                    double value = values.get(groupId);
                    // Plain double square added to the running total.
                    value += dc.getDouble(row) * dc.getDouble(row);
                    values.set(groupId, value);
                    builder.setDouble(row, values.get(groupId));
                }
            }

            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Row-order pass. Ungrouped rows append nothing. Example: groups 0, 1, 0 with values 1.0,
         * 2.0, 3.0 yield 1.0, 4.0, 10.0.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += dc.getDouble(row) * dc.getDouble(row);
                    values.set(groupId, value);
                    builder.writeDouble(values.get(groupId));
                }
            }

            return builder.build();
        }

        /**
         * Batch fold with no output.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += dc.getDouble(row) * dc.getDouble(row);
                    values.set(groupId, value);
                }
            }

        }

        /**
         * Merges old totals into a fresh instance.
         */
        public SumSquareDouble2Double merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumSquareDouble2Double result = new SumSquareDouble2Double();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    double value = result.values.get(groupId);
                    value += values.get(oldId);
                    result.values.set(groupId, value);
                }
            }

            return result;
        }

        /**
         * Sizes the totals.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
        }

        /**
         * Half-open group range.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                ret.writeDouble(values.get(i));
            }

            return ret.build();
        }

        /**
         * Per-row totals. Negative ids give null.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Non-nullable double.
         */
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DOUBLE);
        }

        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize();
        }

        /**
         * Fresh totals array.
         */
        public void reset() {
            this.values = AggregatorArrays.DoubleAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    /**
     * Per-group sum of a nullable int column into a nullable long, with the total-plus-flag null
     * rule of the square forms. Here totals can be negative, so a zero total can also come from
     * non-null rows that cancel.
     */
    public static class SumNullableInt2NullableLong implements Aggregator {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumNullableInt2NullableLong.class).instanceSize();
        /**
         * Per-group long sums.
         */
        AggregatorArrays.LongAggregatorArray values = AggregatorArrays.LongAggregatorArray.create();
        /**
         * Raised whenever a non-null row lands a sum on zero. Example: rows 5, then -5, give 5 and
         * then 0 with the flag set, so the output is 0, not null.
         */
        AggregatorArrays.BooleanAggregatorArray notNulls = AggregatorArrays.BooleanAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Cross-block running sums in sortedPositions order, each written at its row's own block
         * and row.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                // An ungrouped row gives a null cell.
                if (groupId == -1) {
                    builder.setNull(row);
                } else {
                    long value = values.get(groupId);
                    // The int is widened to long by the addition, so two rows of 2,000,000,000 sum
                    // to 4,000,000,000 without wrapping.
                    value += dc.getInt(row);
                    // Null rows are read but not applied.
                    if (!dc.isNull(row)) {
                        if (value == 0L) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    // Null until the group has had a non-null row; after that, the running sum,
                    // including 0.
                    if (values.get(groupId) == 0L && !notNulls.get(groupId)) {
                        builder.setNull(row);
                    } else {
                        builder.setLong(row, values.get(groupId));
                    }
                }
            }

            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Row-order cumulative pass with one entry per row up to rowSize. Example: group 0 with
         * rows null, 4, -4 yields null, 4, 0.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // A null placeholder keeps row alignment.
                    builder.writeNull();
                } else {
                    long value = values.get(groupId);
                    value += dc.getInt(row);
                    if (!dc.isNull(row)) {
                        if (value == 0L) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    if (values.get(groupId) == 0L && !notNulls.get(groupId)) {
                        builder.writeNull();
                    } else {
                        builder.writeLong(values.get(groupId));
                    }
                }
            }

            return builder.build();
        }

        /**
         * Batch fold with no output.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    long value = values.get(groupId);
                    value += dc.getInt(row);
                    // Only non-null rows change the sum or the flag.
                    if (!dc.isNull(row)) {
                        if (value == 0L) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }
                }
            }

        }

        /**
         * Merges old sums into a fresh instance through newGroupIds. Example: old groups with sums
         * 7 and -7, mapped to one new group, give 7 and then 0 with the flag set.
         */
        public SumNullableInt2NullableLong merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumNullableInt2NullableLong result = new SumNullableInt2NullableLong();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    long value = result.values.get(groupId);
                    value += values.get(oldId);
                    // An old group with no non-null input is skipped, so it cannot turn a null
                    // group into 0.
                    if (values.get(oldId) != 0L || notNulls.get(oldId)) {
                        if (value == 0L) {
                            result.notNulls.set(groupId, true);
                        }

                        result.values.set(groupId, value);
                    }
                }
            }

            return result;
        }

        /**
         * Sizes both arrays together.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            notNulls.ensureCapacity(groupCount);
        }

        /**
         * Half-open range of groups, null where a group had no input.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                if (values.get(i) == 0L && !notNulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }

            return ret.build();
        }

        /**
         * Per-row lookup of final sums. Negative ids and groups without input give null.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (values.get(groupId) == 0L && !notNulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Nullable long.
         */
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.LONG);
        }

        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize() + this.notNulls.getRetainedSize();
        }

        /**
         * New arrays drop all sums and flags.
         */
        public void reset() {
            this.values = AggregatorArrays.LongAggregatorArray.create();
            this.notNulls = AggregatorArrays.BooleanAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    /**
     * Sum of a nullable int column into a nullable double.
     */
    public static class SumNullableInt2NullableDouble implements Aggregator {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumNullableInt2NullableDouble.class).instanceSize();
        /**
         * Double sums per group.
         */
        AggregatorArrays.DoubleAggregatorArray values = AggregatorArrays.DoubleAggregatorArray.create();
        /**
         * Zero-sum flag.
         */
        AggregatorArrays.BooleanAggregatorArray notNulls = AggregatorArrays.BooleanAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Cross-block running sums in sortedPositions order.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                // Null cell for an ungrouped row.
                if (groupId == -1) {
                    builder.setNull(row);
                } else {
                    double value = values.get(groupId);
                    // The int is converted to double by the addition, and every int value is exact
                    // in double.
                    value += dc.getInt(row);
                    // Null rows are not applied.
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    // Null until the group has had non-null input.
                    if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                        builder.setNull(row);
                    } else {
                        builder.setDouble(row, values.get(groupId));
                    }
                }
            }

            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Row-order pass with one entry per row. Example: rows 3 and -3 in group 0 give 3.0, then
         * 0.0.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                } else {
                    double value = values.get(groupId);
                    value += dc.getInt(row);
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                        builder.writeNull();
                    } else {
                        builder.writeDouble(values.get(groupId));
                    }
                }
            }

            return builder.build();
        }

        /**
         * Batch fold with no output.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += dc.getInt(row);
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }
                }
            }

        }

        /**
         * Merges into a fresh instance through newGroupIds.
         */
        public SumNullableInt2NullableDouble merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumNullableInt2NullableDouble result = new SumNullableInt2NullableDouble();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    double value = result.values.get(groupId);
                    value += values.get(oldId);
                    // Skips old groups without input.
                    if (values.get(oldId) != 0.0 || notNulls.get(oldId)) {
                        if (value == 0) {
                            result.notNulls.set(groupId, true);
                        }

                        result.values.set(groupId, value);
                    }
                }
            }

            return result;
        }

        /**
         * Sizes both arrays.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            notNulls.ensureCapacity(groupCount);
        }

        /**
         * Half-open group range.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                if (values.get(i) == 0.0 && !notNulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(i));
                }
            }

            return ret.build();
        }

        /**
         * Per-row final sums. Negative ids and groups without input give null.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Nullable double.
         */
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.DOUBLE);
        }

        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize() + this.notNulls.getRetainedSize();
        }

        /**
         * Fresh arrays.
         */
        public void reset() {
            this.values = AggregatorArrays.DoubleAggregatorArray.create();
            this.notNulls = AggregatorArrays.BooleanAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    /**
     * Sum of a nullable long column into a nullable double.
     */
    public static class SumNullableLong2NullableDouble implements Aggregator {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumNullableLong2NullableDouble.class).instanceSize();
        /**
         * Double sums per group.
         */
        AggregatorArrays.DoubleAggregatorArray values = AggregatorArrays.DoubleAggregatorArray.create();
        /**
         * Zero-sum flag.
         */
        AggregatorArrays.BooleanAggregatorArray notNulls = AggregatorArrays.BooleanAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Cross-block running sums in sortedPositions order.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                // Null cell for an ungrouped row.
                if (groupId == -1) {
                    builder.setNull(row);
                } else {
                    double value = values.get(groupId);
                    // The long is converted to double before the addition, so longs beyond 2^53 in
                    // magnitude may be rounded.
                    value += dc.getLong(row);
                    // Null rows are not applied.
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    // Null until the group has had non-null input.
                    if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                        builder.setNull(row);
                    } else {
                        builder.setDouble(row, values.get(groupId));
                    }
                }
            }

            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Row-order pass with one entry per row. Example: rows 10, null, -10 in group 0 give 10.0,
         * 10.0, 0.0.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                } else {
                    double value = values.get(groupId);
                    value += dc.getLong(row);
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                        builder.writeNull();
                    } else {
                        builder.writeDouble(values.get(groupId));
                    }
                }
            }

            return builder.build();
        }

        /**
         * Batch fold with no output.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += dc.getLong(row);
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }
                }
            }

        }

        /**
         * Merges into a fresh instance through newGroupIds.
         */
        public SumNullableLong2NullableDouble merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumNullableLong2NullableDouble result = new SumNullableLong2NullableDouble();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    double value = result.values.get(groupId);
                    value += values.get(oldId);
                    // Skips old groups without input.
                    if (values.get(oldId) != 0.0 || notNulls.get(oldId)) {
                        if (value == 0) {
                            result.notNulls.set(groupId, true);
                        }

                        result.values.set(groupId, value);
                    }
                }
            }

            return result;
        }

        /**
         * Sizes both arrays.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            notNulls.ensureCapacity(groupCount);
        }

        /**
         * Half-open group range.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                if (values.get(i) == 0.0 && !notNulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(i));
                }
            }

            return ret.build();
        }

        /**
         * Per-row final sums, with null for negative ids or groups without input.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Nullable double.
         */
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.DOUBLE);
        }

        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize() + this.notNulls.getRetainedSize();
        }

        /**
         * Fresh arrays.
         */
        public void reset() {
            this.values = AggregatorArrays.DoubleAggregatorArray.create();
            this.notNulls = AggregatorArrays.BooleanAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    /**
     * Sum of a nullable float column into a nullable double.
     */
    public static class SumNullableFloat2NullableDouble implements Aggregator {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumNullableFloat2NullableDouble.class).instanceSize();
        /**
         * Double sums per group.
         */
        AggregatorArrays.DoubleAggregatorArray values = AggregatorArrays.DoubleAggregatorArray.create();
        /**
         * Zero-sum flag.
         */
        AggregatorArrays.BooleanAggregatorArray notNulls = AggregatorArrays.BooleanAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Cross-block running sums in sortedPositions order.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                // Null cell for an ungrouped row.
                if (groupId == -1) {
                    builder.setNull(row);
                } else {
                    double value = values.get(groupId);
                    // The float is widened to double by the addition.
                    value += dc.getFloat(row);
                    // Null rows are not applied.
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    // Null until the group has had non-null input.
                    if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                        builder.setNull(row);
                    } else {
                        builder.setDouble(row, values.get(groupId));
                    }
                }
            }

            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Row-order pass with one entry per row. Example: rows 0.5 and -0.5 give 0.5, then 0.0
         * with the flag set.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                } else {
                    double value = values.get(groupId);
                    value += dc.getFloat(row);
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                        builder.writeNull();
                    } else {
                        builder.writeDouble(values.get(groupId));
                    }
                }
            }

            return builder.build();
        }

        /**
         * Batch fold with no output.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += dc.getFloat(row);
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }
                }
            }

        }

        /**
         * Merges into a fresh instance through newGroupIds.
         */
        public SumNullableFloat2NullableDouble merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumNullableFloat2NullableDouble result = new SumNullableFloat2NullableDouble();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    double value = result.values.get(groupId);
                    value += values.get(oldId);
                    // Skips old groups without input.
                    if (values.get(oldId) != 0.0 || notNulls.get(oldId)) {
                        if (value == 0) {
                            result.notNulls.set(groupId, true);
                        }

                        result.values.set(groupId, value);
                    }
                }
            }

            return result;
        }

        /**
         * Sizes both arrays.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            notNulls.ensureCapacity(groupCount);
        }

        /**
         * Half-open group range.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                if (values.get(i) == 0.0 && !notNulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(i));
                }
            }

            return ret.build();
        }

        /**
         * Per-row final sums, with null for negative ids or groups without input.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Nullable double.
         */
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.DOUBLE);
        }

        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize() + this.notNulls.getRetainedSize();
        }

        /**
         * Fresh arrays.
         */
        public void reset() {
            this.values = AggregatorArrays.DoubleAggregatorArray.create();
            this.notNulls = AggregatorArrays.BooleanAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    /**
     * Sum of a nullable double column into a nullable double.
     */
    public static class SumNullableDouble2NullableDouble implements Aggregator {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumNullableDouble2NullableDouble.class).instanceSize();
        /**
         * Double sums per group.
         */
        AggregatorArrays.DoubleAggregatorArray values = AggregatorArrays.DoubleAggregatorArray.create();
        /**
         * Zero-sum flag.
         */
        AggregatorArrays.BooleanAggregatorArray notNulls = AggregatorArrays.BooleanAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Cross-block running sums in sortedPositions order.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                // Null cell for an ungrouped row.
                if (groupId == -1) {
                    builder.setNull(row);
                } else {
                    double value = values.get(groupId);
                    // A NaN input makes the sum NaN, and since NaN is not equal to 0.0, it is
                    // written out rather than treated as null.
                    value += dc.getDouble(row);
                    // Null rows are not applied.
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    // Null until the group has had non-null input.
                    if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                        builder.setNull(row);
                    } else {
                        builder.setDouble(row, values.get(groupId));
                    }
                }
            }

            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Row-order pass with one entry per row. Example: rows 1.25, null, 2.0 give 1.25, 1.25,
         * 3.25.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                } else {
                    double value = values.get(groupId);
                    value += dc.getDouble(row);
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }

                    if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                        builder.writeNull();
                    } else {
                        builder.writeDouble(values.get(groupId));
                    }
                }
            }

            return builder.build();
        }

        /**
         * Batch fold with no output.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += dc.getDouble(row);
                    if (!dc.isNull(row)) {
                        if (value == 0) {
                            notNulls.set(groupId, true);
                        }

                        values.set(groupId, value);
                    }
                }
            }

        }

        /**
         * Merges into a fresh instance through newGroupIds.
         */
        public SumNullableDouble2NullableDouble merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumNullableDouble2NullableDouble result = new SumNullableDouble2NullableDouble();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    double value = result.values.get(groupId);
                    value += values.get(oldId);
                    // Skips old groups without input.
                    if (values.get(oldId) != 0.0 || notNulls.get(oldId)) {
                        if (value == 0) {
                            result.notNulls.set(groupId, true);
                        }

                        result.values.set(groupId, value);
                    }
                }
            }

            return result;
        }

        /**
         * Sizes both arrays.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            notNulls.ensureCapacity(groupCount);
        }

        /**
         * Half-open group range.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                if (values.get(i) == 0.0 && !notNulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(i));
                }
            }

            return ret.build();
        }

        /**
         * Per-row final sums, with null for negative ids or groups without input.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (values.get(groupId) == 0.0 && !notNulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Nullable double.
         */
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.DOUBLE);
        }

        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize() + this.notNulls.getRetainedSize();
        }

        /**
         * Fresh arrays.
         */
        public void reset() {
            this.values = AggregatorArrays.DoubleAggregatorArray.create();
            this.notNulls = AggregatorArrays.BooleanAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    /**
     * Sum of a non-nullable int column into a long, without null tracking.
     */
    public static class SumInt2Long implements Aggregator {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumInt2Long.class).instanceSize();
        /**
         * Per-group long sums.
         */
        AggregatorArrays.LongAggregatorArray values = AggregatorArrays.LongAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Cross-block running sums. Rows with group id -1 are not set.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if (groupId != -1) {
                    long value = values.get(groupId);
                    // The int widens to long by the addition, so the sum grows past the int range
                    // without wrapping.
                    value += dc.getInt(row);
                    values.set(groupId, value);
                    builder.setLong(row, values.get(groupId));
                }
            }

            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Row-order pass. Ungrouped rows append nothing. Example: groups 0, -1, 0 with values 4,
         * 9, -1 yield 4, 3.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    long value = values.get(groupId);
                    value += dc.getInt(row);
                    values.set(groupId, value);
                    builder.writeLong(values.get(groupId));
                }
            }

            return builder.build();
        }

        /**
         * Batch fold with no output.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    long value = values.get(groupId);
                    value += dc.getInt(row);
                    values.set(groupId, value);
                }
            }

        }

        /**
         * Adds old sums into newGroupIds[oldId] of a fresh instance. Example: old sums 6 and -2
         * into one group give 4.
         */
        public SumInt2Long merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumInt2Long result = new SumInt2Long();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    long value = result.values.get(groupId);
                    value += values.get(oldId);
                    result.values.set(groupId, value);
                }
            }

            return result;
        }

        /**
         * Sizes the sums.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
        }

        /**
         * Half-open group range as longs.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                ret.writeLong(values.get(i));
            }

            return ret.build();
        }

        /**
         * Per-row sums. Negative ids give null through the nullable result type.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Non-nullable long.
         */
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.LONG);
        }

        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize();
        }

        /**
         * Fresh sums array.
         */
        public void reset() {
            this.values = AggregatorArrays.LongAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    /**
     * Sum of an int column into a double, without null tracking.
     */
    public static class SumInt2Double implements Aggregator {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumInt2Double.class).instanceSize();
        /**
         * Double sums.
         */
        AggregatorArrays.DoubleAggregatorArray values = AggregatorArrays.DoubleAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Cross-block running sums. Rows with group id -1 are not set.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if (groupId != -1) {
                    double value = values.get(groupId);
                    // Each int converts exactly to double before it is added.
                    value += dc.getInt(row);
                    values.set(groupId, value);
                    builder.setDouble(row, values.get(groupId));
                }
            }

            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Row-order pass. Ungrouped rows append nothing.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += dc.getInt(row);
                    values.set(groupId, value);
                    builder.writeDouble(values.get(groupId));
                }
            }

            return builder.build();
        }

        /**
         * Batch fold with no output.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += dc.getInt(row);
                    values.set(groupId, value);
                }
            }

        }

        /**
         * Merges old sums into a fresh instance.
         */
        public SumInt2Double merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumInt2Double result = new SumInt2Double();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    double value = result.values.get(groupId);
                    value += values.get(oldId);
                    result.values.set(groupId, value);
                }
            }

            return result;
        }

        /**
         * Sizes the sums.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
        }

        /**
         * Half-open group range.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                ret.writeDouble(values.get(i));
            }

            return ret.build();
        }

        /**
         * Per-row sums. Negative ids give null.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Non-nullable double.
         */
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DOUBLE);
        }

        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize();
        }

        /**
         * Fresh sums array.
         */
        public void reset() {
            this.values = AggregatorArrays.DoubleAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    /**
     * Sum of a long column into a double, without null tracking.
     */
    public static class SumLong2Double implements Aggregator {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumLong2Double.class).instanceSize();
        /**
         * Double sums.
         */
        AggregatorArrays.DoubleAggregatorArray values = AggregatorArrays.DoubleAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Cross-block running sums. Rows with group id -1 are not set.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if (groupId != -1) {
                    double value = values.get(groupId);
                    // The long converts to double before the addition, so magnitudes beyond 2^53
                    // may be rounded.
                    value += dc.getLong(row);
                    values.set(groupId, value);
                    builder.setDouble(row, values.get(groupId));
                }
            }

            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Row-order pass. Ungrouped rows append nothing.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += dc.getLong(row);
                    values.set(groupId, value);
                    builder.writeDouble(values.get(groupId));
                }
            }

            return builder.build();
        }

        /**
         * Batch fold with no output.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += dc.getLong(row);
                    values.set(groupId, value);
                }
            }

        }

        /**
         * Merges old sums into a fresh instance.
         */
        public SumLong2Double merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumLong2Double result = new SumLong2Double();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    double value = result.values.get(groupId);
                    value += values.get(oldId);
                    result.values.set(groupId, value);
                }
            }

            return result;
        }

        /**
         * Sizes the sums.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
        }

        /**
         * Half-open group range.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                ret.writeDouble(values.get(i));
            }

            return ret.build();
        }

        /**
         * Per-row sums. Negative ids give null.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Non-nullable double.
         */
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DOUBLE);
        }

        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize();
        }

        /**
         * Fresh sums array.
         */
        public void reset() {
            this.values = AggregatorArrays.DoubleAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    /**
     * Sum of a float column into a double, without null tracking.
     */
    public static class SumFloat2Double implements Aggregator {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumFloat2Double.class).instanceSize();
        /**
         * Double sums.
         */
        AggregatorArrays.DoubleAggregatorArray values = AggregatorArrays.DoubleAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Cross-block running sums. Rows with group id -1 are not set.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if (groupId != -1) {
                    double value = values.get(groupId);
                    // The float widens to double by the addition.
                    value += dc.getFloat(row);
                    values.set(groupId, value);
                    builder.setDouble(row, values.get(groupId));
                }
            }

            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Row-order pass. Ungrouped rows append nothing. Example: rows 0.25 and 0.75 of one group
         * yield 0.25, then 1.0.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += dc.getFloat(row);
                    values.set(groupId, value);
                    builder.writeDouble(values.get(groupId));
                }
            }

            return builder.build();
        }

        /**
         * Batch fold with no output.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += dc.getFloat(row);
                    values.set(groupId, value);
                }
            }

        }

        /**
         * Merges old sums into a fresh instance.
         */
        public SumFloat2Double merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumFloat2Double result = new SumFloat2Double();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    double value = result.values.get(groupId);
                    value += values.get(oldId);
                    result.values.set(groupId, value);
                }
            }

            return result;
        }

        /**
         * Sizes the sums.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
        }

        /**
         * Half-open group range.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                ret.writeDouble(values.get(i));
            }

            return ret.build();
        }

        /**
         * Per-row sums. Negative ids give null.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Non-nullable double.
         */
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DOUBLE);
        }

        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize();
        }

        /**
         * Fresh sums array.
         */
        public void reset() {
            this.values = AggregatorArrays.DoubleAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    /**
     * Sum of a double column into a double, without null tracking.
     */
    public static class SumDouble2Double implements Aggregator {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SumDouble2Double.class).instanceSize();
        /**
         * Double sums.
         */
        AggregatorArrays.DoubleAggregatorArray values = AggregatorArrays.DoubleAggregatorArray.create();
        int outputCursor = 0;

        /**
         * Cross-block running sums. Rows with group id -1 are not set.
         */
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn, LongArrayList sortedPositions) {
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            Iterator iterator = sortedPositions.iterator();

            while (iterator.hasNext()) {
                long position = (long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);
                if (groupId != -1) {
                    double value = values.get(groupId);
                    // Plain double addition to the running sum.
                    value += dc.getDouble(row);
                    values.set(groupId, value);
                    builder.setDouble(row, values.get(groupId));
                }
            }

            List<DataColumn> result1 = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                result1.add(b.build());
            }
            return result1;
        }

        /**
         * Row-order pass. Ungrouped rows append nothing. Example: groups 1, 1 with values 2.5 and
         * -1.0 yield 2.5, then 1.5.
         */
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += dc.getDouble(row);
                    values.set(groupId, value);
                    builder.writeDouble(values.get(groupId));
                }
            }

            return builder.build();
        }

        /**
         * Batch fold with no output.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; ++row) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double value = values.get(groupId);
                    value += dc.getDouble(row);
                    values.set(groupId, value);
                }
            }

        }

        /**
         * Merges old sums into a fresh instance through newGroupIds.
         */
        public SumDouble2Double merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            SumDouble2Double result = new SumDouble2Double();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    double value = result.values.get(groupId);
                    value += values.get(oldId);
                    result.values.set(groupId, value);
                }
            }

            return result;
        }

        /**
         * Sizes the sums.
         */
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
        }

        /**
         * Half-open group range.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; ++i) {
                ret.writeDouble(values.get(i));
            }

            return ret.build();
        }

        /**
         * Per-row sums. Negative ids give null.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(this.getResultType()), groupIds.length);

            for (int row = 0; row < groupIds.length; row++) {
                int groupId = groupIds[row];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }

            return ret.build();
        }

        /**
         * Non-nullable double.
         */
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DOUBLE);
        }

        public long getRetainedSize() {
            return INSTANCE_SIZE + this.values.getRetainedSize();
        }

        /**
         * Fresh sums array.
         */
        public void reset() {
            this.values = AggregatorArrays.DoubleAggregatorArray.create();
            this.outputCursor = 0;
        }
    }

    static {
        // Runs once, when this class is initialized. Each call keys one class by aggregation kind,
        // input data type and output data type. These ten cover SUM_SQUARE: five nullable
        // signatures, then five non-nullable ones.
        Aggregators.register(AggregateSignature.Aggregation.SUM_SQUARE, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_LONG, SumSquareNullableInt2NullableLong.class);
        Aggregators.register(AggregateSignature.Aggregation.SUM_SQUARE, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE, SumSquareNullableInt2NullableDouble.class);
        Aggregators.register(AggregateSignature.Aggregation.SUM_SQUARE, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE, SumSquareNullableLong2NullableDouble.class);
        Aggregators.register(AggregateSignature.Aggregation.SUM_SQUARE, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE, SumSquareNullableFloat2NullableDouble.class);
        Aggregators.register(AggregateSignature.Aggregation.SUM_SQUARE, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE, SumSquareNullableDouble2NullableDouble.class);
        Aggregators.register(AggregateSignature.Aggregation.SUM_SQUARE, DataTypes.INT, DataTypes.LONG, SumSquareInt2Long.class);
        Aggregators.register(AggregateSignature.Aggregation.SUM_SQUARE, DataTypes.INT, DataTypes.DOUBLE, SumSquareInt2Double.class);
        Aggregators.register(AggregateSignature.Aggregation.SUM_SQUARE, DataTypes.LONG, DataTypes.DOUBLE, SumSquareLong2Double.class);
        Aggregators.register(AggregateSignature.Aggregation.SUM_SQUARE, DataTypes.FLOAT, DataTypes.DOUBLE, SumSquareFloat2Double.class);
        Aggregators.register(AggregateSignature.Aggregation.SUM_SQUARE, DataTypes.DOUBLE, DataTypes.DOUBLE, SumSquareDouble2Double.class);


        // SUM registrations, with the same ten input and output type pairs as SUM_SQUARE above; an
        // int input has both a long and a double form.
        Aggregators.register(AggregateSignature.Aggregation.SUM, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_LONG, SumNullableInt2NullableLong.class);
        Aggregators.register(AggregateSignature.Aggregation.SUM, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE, SumNullableInt2NullableDouble.class);
        Aggregators.register(AggregateSignature.Aggregation.SUM, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE, SumNullableLong2NullableDouble.class);
        Aggregators.register(AggregateSignature.Aggregation.SUM, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE, SumNullableFloat2NullableDouble.class);
        Aggregators.register(AggregateSignature.Aggregation.SUM, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE, SumNullableDouble2NullableDouble.class);
        Aggregators.register(AggregateSignature.Aggregation.SUM, DataTypes.INT, DataTypes.LONG, SumInt2Long.class);
        Aggregators.register(AggregateSignature.Aggregation.SUM, DataTypes.INT, DataTypes.DOUBLE, SumInt2Double.class);
        Aggregators.register(AggregateSignature.Aggregation.SUM, DataTypes.LONG, DataTypes.DOUBLE, SumLong2Double.class);
        Aggregators.register(AggregateSignature.Aggregation.SUM, DataTypes.FLOAT, DataTypes.DOUBLE, SumFloat2Double.class);
        Aggregators.register(AggregateSignature.Aggregation.SUM, DataTypes.DOUBLE, DataTypes.DOUBLE, SumDouble2Double.class);
    }
}
