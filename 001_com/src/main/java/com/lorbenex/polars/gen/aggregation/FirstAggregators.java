/*
 * Implements a FIRST aggregation over grouped rows for int, long, float, double, time, timestamp
 * and date columns, each in a nullable and a non-nullable form, and registers every one of them
 * with Aggregators when the class is initialized. Each aggregator keeps two parallel per-group
 * arrays: values holds the captured value, and added holds a one-byte state that locks a group
 * once it has been decided. Because of that lock, only the earliest qualifying row of each group
 * survives across any number of execute calls. A caller sizes the arrays with ensureCapacity,
 * feeds batches of rows with their group ids through execute, then reads results per group range
 * with getOutput or per row with getNullableOutput; reset drops all state by replacing both
 * arrays.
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
import com.lorbenex.polars.tools.array.ByteBigArray;
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.FloatBigArray;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.tools.array.LongBigArray;
import com.lorbenex.polars.utils.Utils;

/**
 * Holder for the nested aggregator classes; it declares no fields of its own, and its static
 * initializer is what makes the nested classes reachable through Aggregators.
 */
public class FirstAggregators {

    static {
        // Runs once, when the JVM initializes FirstAggregators, so these fourteen mappings exist
        // only after something has touched this class. Each call binds FIRST, one input type and
        // the same output type to the class that handles that pair. Nullable and non-nullable
        // types map to separate classes, which differ in whether execute checks rows for null.
        Aggregators.register(AggregateSignature.Aggregation.FIRST, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_INT, FirstNullableInt.class);
        Aggregators.register(AggregateSignature.Aggregation.FIRST, DataTypes.INT, DataTypes.INT, FirstInt.class);
        Aggregators.register(AggregateSignature.Aggregation.FIRST, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_LONG, FirstNullableLong.class);
        Aggregators.register(AggregateSignature.Aggregation.FIRST, DataTypes.LONG, DataTypes.LONG, FirstLong.class);
        Aggregators.register(AggregateSignature.Aggregation.FIRST, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_FLOAT, FirstNullableFloat.class);
        Aggregators.register(AggregateSignature.Aggregation.FIRST, DataTypes.FLOAT, DataTypes.FLOAT, FirstFloat.class);
        Aggregators.register(AggregateSignature.Aggregation.FIRST, DataTypes.NULLABLE_TIME, DataTypes.NULLABLE_TIME, FirstNullableTime.class);
        Aggregators.register(AggregateSignature.Aggregation.FIRST, DataTypes.TIME, DataTypes.TIME, FirstTime.class);
        Aggregators.register(AggregateSignature.Aggregation.FIRST, DataTypes.NULLABLE_TIMESTAMP, DataTypes.NULLABLE_TIMESTAMP, FirstNullableTimestamp.class);
        Aggregators.register(AggregateSignature.Aggregation.FIRST, DataTypes.TIMESTAMP, DataTypes.TIMESTAMP, FirstTimestamp.class);
        Aggregators.register(AggregateSignature.Aggregation.FIRST, DataTypes.NULLABLE_DATE, DataTypes.NULLABLE_DATE, FirstNullableDate.class);
        Aggregators.register(AggregateSignature.Aggregation.FIRST, DataTypes.DATE, DataTypes.DATE, FirstDate.class);
        Aggregators.register(AggregateSignature.Aggregation.FIRST, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE, FirstNullableDouble.class);
        Aggregators.register(AggregateSignature.Aggregation.FIRST, DataTypes.DOUBLE, DataTypes.DOUBLE, FirstDouble.class);
    }

    /**
     * FIRST for nullable int input. A null row is either passed over, leaving the group open for a
     * later row, or, when ignoreNulls is false, settles the group as null for good.
     */
    public static class FirstNullableInt implements Aggregator {

        /**
         * Captured first value per group id; a slot means something only where added holds 1 for
         * the same id.
         */
        IntBigArray values = new IntBigArray();
        /**
         * Per-group state: 0 means nothing captured yet, 1 means a value was stored in values, and
         * -1 means a null row was taken as the first value. execute writes a slot only while it is
         * still 0, which is what keeps the earliest row.
         */
        ByteBigArray added = new ByteBigArray();

        /**
         * Fixed at construction; reset replaces the arrays but leaves this setting as it was.
         */
        private final boolean ignoreNulls;

        /**
         * Defaults to skipping nulls, so the result is the first non-null value seen for each
         * group.
         */
        public FirstNullableInt() {
            this(true);
        }

        public FirstNullableInt(boolean ignoreNulls) {
            this.ignoreNulls = ignoreNulls;
        }

        /**
         * Walks the first rowSize rows in index order, so within a batch the lowest row wins, and
         * across batches the earliest call wins because settled groups are never overwritten.
         * Example with ignoreNulls true, groupIds [0, -1, 1, 0] and values [null, 5, 7, 9]: row 0
         * is null and leaves group 0 at state 0, row 1 is skipped, row 2 stores 7 for group 1, and
         * row 3 stores 9 for group 0. With ignoreNulls false, row 0 sets group 0 to -1 and row 3
         * is then ignored.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {

            for (int row = 0; row < rowSize; row++) {

                int groupId = groupIds[row];
                // Only the exact value -1 marks a row with no group; any other id is used directly
                // as an index into both arrays, so it has to be a valid index for them.
                if (groupId == -1) {
                    continue;
                }

                // Testing the state first means a settled group costs one byte read per row and
                // never touches the column again.
                if (added.get(groupId) == 0) {
                    if (dc.isNull(row)) {
                        if (!ignoreNulls) {
                            // Storing -1 instead of leaving 0 is what stops later non-null rows
                            // from replacing the null; values is not written for this group.
                            added.set(groupId, (byte)-1);
                        }
                    } else {
                        // The state and the value are set together, and this is the only place a
                        // state becomes 1, so a state of 1 always has a stored value behind it.
                        added.set(groupId, (byte)1);
                        values.set(groupId, dc.getInt(row));
                    }
                }
            }
        }

        /**
         * Passes the same count to both arrays, keeping values and added aligned by group id.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Emits one row per group id in the half-open range from startGroupId up to but not
         * including endGroupId, in group order. Any group whose state is not 1, whether it was
         * never reached (0) or took a null first (-1), comes out as null. With the ignoreNulls
         * true example from execute and the range 0 to 2, the column is [9, 7].
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for(int i = startGroupId; i < endGroupId; i ++) {
                if (added.get(i) != 1) {
                    ret.writeNull();
                } else {
                    ret.writeInt(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Builds one output row per entry of groupIds by looking up each group's result, so a
         * group may appear many times or not at all. Unlike execute, which skips only -1, any
         * negative id here yields a null row.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for(int i = 0; i < rowSize; i ++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (added.get(groupId) != 1) {
                    ret.writeNull();
                } else {
                    ret.writeInt(values.get(groupId));
                }
            }
            return ret.build();
        }

        /**
         * Nullable int, because a group can end with no value or with a captured null.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.INT);
        }

        /**
         * Sum of the memory reported by both per-group arrays.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Discards every captured value and state by swapping in fresh arrays rather than clearing
         * them; capacity reserved earlier belonged to the discarded arrays.
         */
        @Override
        public void reset() {
            values = new IntBigArray();
            added = new ByteBigArray();
        }
    }

    /**
     * FIRST for int input declared non-nullable: execute never calls isNull, so every row with a
     * group id other than -1 is read with getInt, and the first one per group is kept.
     */
    public static class FirstInt implements Aggregator {

        IntBigArray values = new IntBigArray();
        /**
         * Only the states 0 and 1 occur here; the flag guards execute, but neither output method
         * consults it.
         */
        ByteBigArray added = new ByteBigArray();

        /**
         * Example: groupIds [2, 2, 0] with values [4, 8, 6] leaves group 2 at 4 and group 0 at 6,
         * since the second row for group 2 finds its flag already at 1.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {

            for (int row = 0; row < rowSize; row++) {

                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                if (added.get(groupId) == 0) {
                    added.set(groupId, (byte)1);
                    values.set(groupId, dc.getInt(row));
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes values straight from the array without checking added, so a group in the range
         * that no row ever reached yields whatever values holds for an untouched slot, not null.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for(int i = startGroupId; i < endGroupId; i ++) {
                ret.writeInt(values.get(i));
            }
            return ret.build();
        }

        /**
         * Only negative ids produce nulls here; every non-negative id writes the stored int, so
         * the nullable output type exists to carry those null rows.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for(int i = 0; i < rowSize; i ++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeInt(values.get(groupId));
                }
            }
            return ret.build();
        }

        /**
         * Non-nullable int, matching the registration for DataTypes.INT.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Fresh arrays put every group back to state 0 for the next round of execute calls.
         */
        @Override
        public void reset() {
            values = new IntBigArray();
            added = new ByteBigArray();
        }
    }

    /**
     * Same state machine as the nullable int variant, but it reads with getLong, stores into a
     * LongBigArray and reports a nullable long result.
     */
    public static class FirstNullableLong implements Aggregator {

        LongBigArray values = new LongBigArray();
        ByteBigArray added = new ByteBigArray();

        private final boolean ignoreNulls;

        public FirstNullableLong() {
            this(true);
        }

        public FirstNullableLong(boolean ignoreNulls) {
            this.ignoreNulls = ignoreNulls;
        }

        /**
         * Example with ignoreNulls false, where group 3 gets [null] in one call and [10] in a
         * later call: the first call sets the state to -1, so 10 is never stored and the group
         * reports null. With the default true, the state stays 0 after the null and the later call
         * stores 10.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {

            for (int row = 0; row < rowSize; row++) {

                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                if (added.get(groupId) == 0) {
                    if (dc.isNull(row)) {
                        if (!ignoreNulls) {
                            added.set(groupId, (byte)-1);
                        }
                    } else {
                        added.set(groupId, (byte)1);
                        values.set(groupId, dc.getLong(row));
                    }
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * For a range such as 4 to 4 the loop body never runs, and the built column has no rows.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for(int i = startGroupId; i < endGroupId; i ++) {
                if (added.get(i) != 1) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * A group id list such as [1, -2, 1] gives three rows: group 1's result, a null, and group
         * 1's result again.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for(int i = 0; i < rowSize; i ++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (added.get(groupId) != 1) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.LONG);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new LongBigArray();
            added = new ByteBigArray();
        }
    }

    /**
     * Non-nullable long variant: no null check in execute, and getLong is called for every row
     * that belongs to a group.
     */
    public static class FirstLong implements Aggregator {

        LongBigArray values = new LongBigArray();
        ByteBigArray added = new ByteBigArray();

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {

            for (int row = 0; row < rowSize; row++) {

                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                if (added.get(groupId) == 0) {
                    added.set(groupId, (byte)1);
                    values.set(groupId, dc.getLong(row));
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes endGroupId minus startGroupId longs; for example, the range 2 to 5 writes groups
         * 2, 3 and 4, whatever their added state.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for(int i = startGroupId; i < endGroupId; i ++) {
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for(int i = 0; i < rowSize; i ++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            // Non-nullable long, matching the DataTypes.LONG registration.
            return FieldTypes.createSimplicity(DataTypes.LONG);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new LongBigArray();
            added = new ByteBigArray();
        }
    }

    /**
     * Nullable float variant with a FloatBigArray. The null handling is the same three-state
     * scheme, with -1 recorded only when ignoreNulls is false.
     */
    public static class FirstNullableFloat implements Aggregator {

        FloatBigArray values = new FloatBigArray();
        ByteBigArray added = new ByteBigArray();

        private final boolean ignoreNulls;

        public FirstNullableFloat() {
            this(true);
        }

        public FirstNullableFloat(boolean ignoreNulls) {
            this.ignoreNulls = ignoreNulls;
        }

        /**
         * Selection is purely by position and no value is compared, so a NaN or a negative zero in
         * the first non-null row is kept like any other float.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {

            for (int row = 0; row < rowSize; row++) {

                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                if (added.get(groupId) == 0) {
                    if (dc.isNull(row)) {
                        if (!ignoreNulls) {
                            added.set(groupId, (byte)-1);
                        }
                    } else {
                        added.set(groupId, (byte)1);
                        values.set(groupId, dc.getFloat(row));
                    }
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * State 1 writes the stored float with writeFloat; states 0 and -1 both become null.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for(int i = startGroupId; i < endGroupId; i ++) {
                if (added.get(i) != 1) {
                    ret.writeNull();
                } else {
                    ret.writeFloat(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Negative ids and groups not in state 1 both give null, so the two null cases cannot be
         * told apart in this output.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for(int i = 0; i < rowSize; i ++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (added.get(groupId) != 1) {
                    ret.writeNull();
                } else {
                    ret.writeFloat(values.get(groupId));
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.FLOAT);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new FloatBigArray();
            added = new ByteBigArray();
        }
    }

    /**
     * Non-nullable float variant: the first row of each group is read with getFloat with no null
     * check.
     */
    public static class FirstFloat implements Aggregator {

        FloatBigArray values = new FloatBigArray();
        ByteBigArray added = new ByteBigArray();

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {

            for (int row = 0; row < rowSize; row++) {

                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                if (added.get(groupId) == 0) {
                    added.set(groupId, (byte)1);
                    values.set(groupId, dc.getFloat(row));
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Reads every slot in the range directly; the added flags play no part in this output.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for(int i = startGroupId; i < endGroupId; i ++) {
                ret.writeFloat(values.get(i));
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for(int i = 0; i < rowSize; i ++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeFloat(values.get(groupId));
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.FLOAT);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new FloatBigArray();
            added = new ByteBigArray();
        }
    }

    /**
     * Time values are handled as longs: they are read with getLong, stored in a LongBigArray and
     * written with writeLong. Only the declared nullable TIME result type separates this from the
     * nullable long variant.
     */
    public static class FirstNullableTime implements Aggregator {

        LongBigArray values = new LongBigArray();
        ByteBigArray added = new ByteBigArray();

        private final boolean ignoreNulls;

        public FirstNullableTime() {
            this(true);
        }

        public FirstNullableTime(boolean ignoreNulls) {
            this.ignoreNulls = ignoreNulls;
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {

            for (int row = 0; row < rowSize; row++) {

                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                // A group leaves state 0 only on its first non-null row or, when ignoreNulls is
                // false, on its first null row.
                if (added.get(groupId) == 0) {
                    if (dc.isNull(row)) {
                        if (!ignoreNulls) {
                            added.set(groupId, (byte)-1);
                        }
                    } else {
                        added.set(groupId, (byte)1);
                        values.set(groupId, dc.getLong(row));
                    }
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Emits the stored long for each group in state 1 and null for the rest, across the
         * half-open group range.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for(int i = startGroupId; i < endGroupId; i ++) {
                if (added.get(i) != 1) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for(int i = 0; i < rowSize; i ++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (added.get(groupId) != 1) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.TIME);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new LongBigArray();
            added = new ByteBigArray();
        }
    }

    /**
     * Non-nullable time variant, stored as longs like the nullable one, but without null checks or
     * null output for unreached groups.
     */
    public static class FirstTime implements Aggregator {

        LongBigArray values = new LongBigArray();
        ByteBigArray added = new ByteBigArray();

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {

            for (int row = 0; row < rowSize; row++) {

                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                if (added.get(groupId) == 0) {
                    added.set(groupId, (byte)1);
                    values.set(groupId, dc.getLong(row));
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for(int i = startGroupId; i < endGroupId; i ++) {
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for(int i = 0; i < rowSize; i ++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }
            return ret.build();
        }

        /**
         * Non-nullable TIME, matching the DataTypes.TIME registration even though the values are
         * stored as longs.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.TIME);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new LongBigArray();
            added = new ByteBigArray();
        }
    }

    /**
     * Nullable timestamp variant on the same long-based path as time: it reads with getLong and
     * writes with writeLong, reporting a nullable TIMESTAMP type.
     */
    public static class FirstNullableTimestamp implements Aggregator {

        LongBigArray values = new LongBigArray();
        ByteBigArray added = new ByteBigArray();

        private final boolean ignoreNulls;

        public FirstNullableTimestamp() {
            this(true);
        }

        public FirstNullableTimestamp(boolean ignoreNulls) {
            this.ignoreNulls = ignoreNulls;
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {

            for (int row = 0; row < rowSize; row++) {

                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                // The first row for a group decides it unless that row is null and nulls are being
                // ignored, in which case the group waits for a later row, possibly in a later
                // call.
                if (added.get(groupId) == 0) {
                    if (dc.isNull(row)) {
                        if (!ignoreNulls) {
                            added.set(groupId, (byte)-1);
                        }
                    } else {
                        added.set(groupId, (byte)1);
                        values.set(groupId, dc.getLong(row));
                    }
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * The output row count equals endGroupId minus startGroupId, one per group in order.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for(int i = startGroupId; i < endGroupId; i ++) {
                if (added.get(i) != 1) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for(int i = 0; i < rowSize; i ++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (added.get(groupId) != 1) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.TIMESTAMP);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new LongBigArray();
            added = new ByteBigArray();
        }
    }

    /**
     * Non-nullable timestamp variant: every row with a group id other than -1 is a candidate, and
     * the first one per group wins.
     */
    public static class FirstTimestamp implements Aggregator {

        LongBigArray values = new LongBigArray();
        ByteBigArray added = new ByteBigArray();

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {

            for (int row = 0; row < rowSize; row++) {

                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                if (added.get(groupId) == 0) {
                    added.set(groupId, (byte)1);
                    values.set(groupId, dc.getLong(row));
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for(int i = startGroupId; i < endGroupId; i ++) {
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for(int i = 0; i < rowSize; i ++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.TIMESTAMP);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new LongBigArray();
            added = new ByteBigArray();
        }
    }

    /**
     * Nullable date variant, again stored in a LongBigArray and moved with getLong and writeLong;
     * the result type is nullable DATE.
     */
    public static class FirstNullableDate implements Aggregator {

        LongBigArray values = new LongBigArray();
        ByteBigArray added = new ByteBigArray();

        private final boolean ignoreNulls;

        public FirstNullableDate() {
            this(true);
        }

        public FirstNullableDate(boolean ignoreNulls) {
            this.ignoreNulls = ignoreNulls;
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {

            for (int row = 0; row < rowSize; row++) {

                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                // A state of 1 or -1 makes every later row for this group a no-op, including rows
                // from later execute calls.
                if (added.get(groupId) == 0) {
                    if (dc.isNull(row)) {
                        if (!ignoreNulls) {
                            added.set(groupId, (byte)-1);
                        }
                    } else {
                        added.set(groupId, (byte)1);
                        values.set(groupId, dc.getLong(row));
                    }
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Groups in state 0 or -1 both come out as null, so a date group holding only nulls reads
         * the same with either ignoreNulls setting.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for(int i = startGroupId; i < endGroupId; i ++) {
                if (added.get(i) != 1) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for(int i = 0; i < rowSize; i ++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (added.get(groupId) != 1) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.DATE);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new LongBigArray();
            added = new ByteBigArray();
        }
    }

    /**
     * Non-nullable date variant: the earliest row of each group is stored as a long without a null
     * check.
     */
    public static class FirstDate implements Aggregator {

        LongBigArray values = new LongBigArray();
        ByteBigArray added = new ByteBigArray();

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {

            for (int row = 0; row < rowSize; row++) {

                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                if (added.get(groupId) == 0) {
                    added.set(groupId, (byte)1);
                    values.set(groupId, dc.getLong(row));
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for(int i = startGroupId; i < endGroupId; i ++) {
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for(int i = 0; i < rowSize; i ++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DATE);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new LongBigArray();
            added = new ByteBigArray();
        }
    }

    /**
     * Nullable double variant with a DoubleBigArray, following the same three-state per-group
     * scheme as the other nullable classes.
     */
    public static class FirstNullableDouble implements Aggregator {

        DoubleBigArray values = new DoubleBigArray();
        ByteBigArray added = new ByteBigArray();

        private final boolean ignoreNulls;

        public FirstNullableDouble() {
            this(true);
        }

        public FirstNullableDouble(boolean ignoreNulls) {
            this.ignoreNulls = ignoreNulls;
        }

        /**
         * Example with ignoreNulls true and groupIds [5, 5, 5] over values [null, null, 2.5]: the
         * two nulls leave group 5 at state 0, and the third row stores 2.5. If nulls are not
         * ignored, the first row settles the group as null instead.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {

            for (int row = 0; row < rowSize; row++) {

                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                if (added.get(groupId) == 0) {
                    if (dc.isNull(row)) {
                        if (!ignoreNulls) {
                            added.set(groupId, (byte)-1);
                        }
                    } else {
                        added.set(groupId, (byte)1);
                        values.set(groupId, dc.getDouble(row));
                    }
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Only state 1 produces a double; both other states produce null, in group order across
         * the half-open range.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for(int i = startGroupId; i < endGroupId; i ++) {
                if (added.get(i) != 1) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Output length always equals groupIds.length, whatever the ids contain.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for(int i = 0; i < rowSize; i ++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (added.get(groupId) != 1) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.DOUBLE);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new DoubleBigArray();
            added = new ByteBigArray();
        }
    }

    /**
     * Non-nullable double variant: the first row of each group is read with getDouble, with no
     * isNull call.
     */
    public static class FirstDouble implements Aggregator {

        DoubleBigArray values = new DoubleBigArray();
        ByteBigArray added = new ByteBigArray();

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {

            for (int row = 0; row < rowSize; row++) {

                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                if (added.get(groupId) == 0) {
                    added.set(groupId, (byte)1);
                    values.set(groupId, dc.getDouble(row));
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes the stored double for every group in the range without consulting added.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for(int i = startGroupId; i < endGroupId; i ++) {
                ret.writeDouble(values.get(i));
            }
            return ret.build();
        }

        /**
         * Negative ids become null rows; any other id writes its stored double directly.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for(int i = 0; i < rowSize; i ++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DOUBLE);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Replacing both arrays returns every group to state 0, so the next execute starts
         * capturing first values afresh.
         */
        @Override
        public void reset() {
            values = new DoubleBigArray();
            added = new ByteBigArray();
        }
    }
}
