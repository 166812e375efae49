/*
 * Computes a per-group "last value" for int, long, float, double, time, timestamp and date
 * columns, with one aggregator for nullable input and one for non-nullable input of each type.
 * Each aggregator holds a big array indexed by group id, and execute walks a batch in row order,
 * overwriting the slot of each row's group, so the value kept is the one from the latest row fed
 * across all batches. The nullable aggregators add a per-group flag array that decides whether a
 * group's output is null. A caller sizes the arrays with ensureCapacity, feeds batches to execute,
 * reads results by group range with getOutput or per row with getNullableOutput, and calls reset
 * to start over. A static block registers all fourteen classes with Aggregators under LAST, keyed
 * by matching input and output types.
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
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.FloatBigArray;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.tools.array.LongBigArray;
import com.lorbenex.polars.utils.Utils;

public class LastAggregators {

    /**
     * Keeps the last int per group plus a null flag per group, and ignoreNulls decides whether a
     * null row can replace an earlier value. For one group receiving 5, null, 7 in row order the
     * result is 7 either way; for 5, 7, null it is 7 when nulls are ignored and null when they are
     * not.
     */
    public static class LastNullableInt implements Aggregator {
        /**
         * Holds the latest non-null int per group id; a slot is only written to output while the
         * same id's flag in nulls is false.
         */
        IntBigArray values = new IntBigArray();
        /**
         * Per-group flag consulted by both output methods, where true yields a null row; created
         * with the argument true and cleared by each non-null row that execute sees.
         */
        BooleanBigArray nulls = new BooleanBigArray(true);
        private final boolean ignoreNulls;

        /**
         * The no-argument form ignores nulls, so each group reports its last non-null value.
         */
        public LastNullableInt() {
            this(true);
        }

        public LastNullableInt(boolean ignoreNulls) {
            this.ignoreNulls = ignoreNulls;
        }

        /**
         * Rows are visited in ascending order and each accepted one overwrites its group's slot,
         * so within a batch the highest row wins and a later batch overwrites an earlier one.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // A group id of -1 marks a row that belongs to no group; such rows leave every
                // slot untouched.
                if (groupId != -1) {
                    if (dc.isNull(row)) {
                        // With ignoreNulls off, a null sets the group's flag but leaves the stored
                        // int as it was; a later non-null row clears the flag and replaces the
                        // int, so only the final row's nullness counts.
                        if (!ignoreNulls) {
                            nulls.set(groupId, true);
                        }
                    } else {
                        // The flag is cleared and the value written on the same row, so a false
                        // flag always sits beside a value that came from input.
                        nulls.set(groupId, false);
                        values.set(groupId, dc.getInt(row));
                    }
                }
            }
        }

        /**
         * Grows both arrays together so that every group id up to the count has a value slot and a
         * null flag.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Emits one row per group id from startGroupId up to but not including endGroupId; start 2
         * and end 5 give groups 2, 3 and 4 in that order. The null flag chooses writeNull over the
         * stored int.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeInt(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Builds one output row per entry of groupIds, in the same order, so the column lines up
         * with the rows that produced the ids. Ids may repeat, and then the group's value repeats:
         * for ids [1, -1, 1] with group 1 holding 8 the output is 8, null, 8.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Any negative id becomes null here, not only -1, before the flag array is read.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (nulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeInt(values.get(groupId));
                }
            }
            return ret.build();
        }

        /**
         * Nullable int, matching the NULLABLE_INT input this class is registered for.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.INT);
        }

        /**
         * Counts both arrays, so memory accounting includes the null flags as well as the values.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * Replaces both arrays with fresh ones instead of clearing them; capacity reserved through
         * ensureCapacity goes with the old arrays, so sizing has to be done again for the groups
         * fed afterwards.
         */
        @Override
        public void reset() {
            values = new IntBigArray();
            nulls = new BooleanBigArray(true);
        }
    }

    /**
     * Non-nullable int form: there are no flags and no ignoreNulls setting, and every grouped row
     * is read with getInt without an isNull check, since it is registered for INT input only.
     */
    public static class LastInt implements Aggregator {
        IntBigArray values = new IntBigArray();

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            // Each row with a group id other than -1 overwrites its group's int, so the last such
            // row in the last batch decides the result.
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    values.set(groupId, dc.getInt(row));
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
        }

        /**
         * Writes the stored int of each group in [startGroupId, endGroupId); a group that received
         * no row gives whatever the array holds for that slot, as nothing here marks it missing.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeInt(values.get(i));
            }
            return ret.build();
        }

        /**
         * The stored values are never null, but the column type is wrapped nullable so that
         * negative ids can be written as null rows.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Only a negative id produces null; every other id reads its stored int.
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeInt(values.get(groupId));
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            // Uses createSimplicity where the nullable form uses createNullable, pairing with the
            // INT registration.
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize();
        }

        /**
         * Only the value array exists here, so reset and getRetainedSize each touch just that one
         * array.
         */
        @Override
        public void reset() {
            values = new IntBigArray();
        }
    }

    /**
     * Nullable long form; it follows the nullable int scheme, with getLong on input and writeLong
     * on output.
     */
    public static class LastNullableLong implements Aggregator {
        LongBigArray values = new LongBigArray();
        BooleanBigArray nulls = new BooleanBigArray(true);
        private final boolean ignoreNulls;

        public LastNullableLong() {
            this(true);
        }

        public LastNullableLong(boolean ignoreNulls) {
            this.ignoreNulls = ignoreNulls;
        }

        /**
         * For one group fed 4 then 9 in one batch and 2 in the next, the stored long ends as 2
         * because the last call overwrites.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    if (dc.isNull(row)) {
                        // When nulls count, a trailing null row hides the stored long without
                        // erasing it.
                        if (!ignoreNulls) {
                            nulls.set(groupId, true);
                        }
                    } else {
                        nulls.set(groupId, false);
                        values.set(groupId, dc.getLong(row));
                    }
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * End is exclusive: start 0 and end 3 give groups 0, 1 and 2.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Row i of the result carries the value of groupIds[i], null for a negative id or a
         * flagged group.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (nulls.get(groupId)) {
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
            // Both the long values and the boolean flags add to the reported size.
            return values.getRetainedSize() + nulls.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new LongBigArray();
            nulls = new BooleanBigArray(true);
        }
    }

    /**
     * Non-nullable long form: grouped rows are read with getLong with no null handling and written
     * back with writeLong.
     */
    public static class LastLong implements Aggregator {
        LongBigArray values = new LongBigArray();

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            // Later rows overwrite earlier ones, so only the last grouped row per group survives.
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    values.set(groupId, dc.getLong(row));
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
        }

        /**
         * Reads the stored long of each group id in the half-open range.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            // Negative ids become null; other ids repeat their group's stored long as often as
            // they appear.
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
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
            return FieldTypes.createSimplicity(DataTypes.LONG);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new LongBigArray();
        }
    }

    /**
     * Nullable float form of the same scheme, reading with getFloat and writing with writeFloat.
     */
    public static class LastNullableFloat implements Aggregator {
        FloatBigArray values = new FloatBigArray();
        BooleanBigArray nulls = new BooleanBigArray(true);
        private final boolean ignoreNulls;

        public LastNullableFloat() {
            this(true);
        }

        public LastNullableFloat(boolean ignoreNulls) {
            this.ignoreNulls = ignoreNulls;
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    // Only isNull decides nullness: a NaN read from a non-null row is stored and
                    // clears the flag like any other float.
                    if (dc.isNull(row)) {
                        if (!ignoreNulls) {
                            nulls.set(groupId, true);
                        }
                    } else {
                        // The flag is cleared before the float is stored, on the same row.
                        nulls.set(groupId, false);
                        values.set(groupId, dc.getFloat(row));
                    }
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Emits null for flagged groups and the stored float otherwise, for group ids from start
         * up to end exclusive.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeFloat(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * One row per entry of groupIds; negative ids and flagged groups both yield null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (nulls.get(groupId)) {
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
            return values.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * Fresh float and flag arrays replace the old ones, dropping all per-group state.
         */
        @Override
        public void reset() {
            values = new FloatBigArray();
            nulls = new BooleanBigArray(true);
        }
    }

    /**
     * Non-nullable float form with no flag array; every grouped row overwrites its group's float
     * via getFloat.
     */
    public static class LastFloat implements Aggregator {
        FloatBigArray values = new FloatBigArray();

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    values.set(groupId, dc.getFloat(row));
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
        }

        /**
         * Writes stored floats for the half-open group range with no null checks.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeFloat(values.get(i));
            }
            return ret.build();
        }

        /**
         * Negative ids give null; the rest give their group's float.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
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
            return values.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new FloatBigArray();
        }
    }

    /**
     * Nullable time form: values travel as longs through getLong, a LongBigArray and writeLong, so
     * it matches the nullable long form except that getResultType reports a nullable TIME column.
     */
    public static class LastNullableTime implements Aggregator {
        LongBigArray values = new LongBigArray();
        BooleanBigArray nulls = new BooleanBigArray(true);
        private final boolean ignoreNulls;

        public LastNullableTime() {
            this(true);
        }

        public LastNullableTime(boolean ignoreNulls) {
            this.ignoreNulls = ignoreNulls;
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    // Null rows change only the flag, and only when nulls are not ignored.
                    if (dc.isNull(row)) {
                        if (!ignoreNulls) {
                            nulls.set(groupId, true);
                        }
                    } else {
                        // A non-null time value clears the flag and replaces the stored long.
                        nulls.set(groupId, false);
                        values.set(groupId, dc.getLong(row));
                    }
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Group ids from start up to end exclusive, null where flagged.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Output rows follow groupIds order; negative ids and flagged groups give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (nulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }
            return ret.build();
        }

        /**
         * TIME rather than LONG is what separates this class's output from the long form.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.TIME);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + nulls.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new LongBigArray();
            nulls = new BooleanBigArray(true);
        }
    }

    /**
     * Non-nullable time form: stored as longs read with getLong, with no flags.
     */
    public static class LastTime implements Aggregator {
        LongBigArray values = new LongBigArray();

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    values.set(groupId, dc.getLong(row));
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
        }

        /**
         * Writes each group's stored long for the half-open range.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        /**
         * Negative ids become null; other ids repeat their stored time value.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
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
            return FieldTypes.createSimplicity(DataTypes.TIME);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new LongBigArray();
        }
    }

    /**
     * Nullable timestamp form: same long storage as the time and long forms, reported as a
     * nullable TIMESTAMP column.
     */
    public static class LastNullableTimestamp implements Aggregator {
        LongBigArray values = new LongBigArray();
        BooleanBigArray nulls = new BooleanBigArray(true);
        private final boolean ignoreNulls;

        public LastNullableTimestamp() {
            this(true);
        }

        public LastNullableTimestamp(boolean ignoreNulls) {
            this.ignoreNulls = ignoreNulls;
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    // With ignoreNulls on, the default, a null timestamp row is passed over and
                    // the group keeps its earlier value and flag.
                    if (dc.isNull(row)) {
                        if (!ignoreNulls) {
                            nulls.set(groupId, true);
                        }
                    } else {
                        // A non-null timestamp clears the flag and becomes the group's current
                        // value.
                        nulls.set(groupId, false);
                        values.set(groupId, dc.getLong(row));
                    }
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * One row per group id in the half-open range, null where flagged.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Per-row output in groupIds order; negative ids and flagged groups give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (nulls.get(groupId)) {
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
            return values.getRetainedSize() + nulls.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new LongBigArray();
            nulls = new BooleanBigArray(true);
        }
    }

    /**
     * Non-nullable timestamp form: long storage, no null flags, every grouped row read with
     * getLong.
     */
    public static class LastTimestamp implements Aggregator {
        LongBigArray values = new LongBigArray();

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    values.set(groupId, dc.getLong(row));
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
        }

        /**
         * Writes stored timestamps for group ids start through end minus one.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        /**
         * Negative ids become null rows; the rest read their group's long.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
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
            return values.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new LongBigArray();
        }
    }

    /**
     * Nullable date form: dates are also read with getLong and kept in a LongBigArray, and the
     * result is reported as a nullable DATE column.
     */
    public static class LastNullableDate implements Aggregator {
        LongBigArray values = new LongBigArray();
        BooleanBigArray nulls = new BooleanBigArray(true);
        private final boolean ignoreNulls;

        public LastNullableDate() {
            this(true);
        }

        public LastNullableDate(boolean ignoreNulls) {
            this.ignoreNulls = ignoreNulls;
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    // Null date rows set the flag only when ignoreNulls is false.
                    if (dc.isNull(row)) {
                        if (!ignoreNulls) {
                            nulls.set(groupId, true);
                        }
                    } else {
                        // A non-null date clears the flag and overwrites the stored long.
                        nulls.set(groupId, false);
                        values.set(groupId, dc.getLong(row));
                    }
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Null for flagged groups, the stored long otherwise, across the half-open range.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * One output row per groupIds entry; negative ids and flagged groups give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (nulls.get(groupId)) {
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
            return values.getRetainedSize() + nulls.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new LongBigArray();
            nulls = new BooleanBigArray(true);
        }
    }

    /**
     * Non-nullable date form: long storage with no flags, every grouped row overwriting its
     * group's slot.
     */
    public static class LastDate implements Aggregator {
        LongBigArray values = new LongBigArray();

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    values.set(groupId, dc.getLong(row));
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
        }

        /**
         * Writes each stored date long for the half-open group range.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        /**
         * Negative ids give null; other ids give their group's date.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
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
            return values.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new LongBigArray();
        }
    }

    /**
     * Nullable double form, reading with getDouble and writing with writeDouble; as with floats, a
     * NaN on a non-null row counts as a value.
     */
    public static class LastNullableDouble implements Aggregator {
        DoubleBigArray values = new DoubleBigArray();
        BooleanBigArray nulls = new BooleanBigArray(true);
        private final boolean ignoreNulls;

        public LastNullableDouble() {
            this(true);
        }

        public LastNullableDouble(boolean ignoreNulls) {
            this.ignoreNulls = ignoreNulls;
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    // A null only sets the flag when nulls count; the stored double stays in
                    // place.
                    if (dc.isNull(row)) {
                        if (!ignoreNulls) {
                            nulls.set(groupId, true);
                        }
                    } else {
                        // A non-null double clears the flag and replaces the stored value.
                        nulls.set(groupId, false);
                        values.set(groupId, dc.getDouble(row));
                    }
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Walks the half-open range, writing null for flagged groups and the stored double
         * otherwise.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (nulls.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Result rows follow groupIds; negative ids and flagged groups give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (nulls.get(groupId)) {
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
            return values.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * Both arrays are replaced, so flags and values restart together.
         */
        @Override
        public void reset() {
            values = new DoubleBigArray();
            nulls = new BooleanBigArray(true);
        }
    }

    /**
     * Non-nullable double form with a single value array and no null checks on input.
     */
    public static class LastDouble implements Aggregator {
        DoubleBigArray values = new DoubleBigArray();

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    values.set(groupId, dc.getDouble(row));
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
        }

        /**
         * Stored doubles for group ids from start up to end exclusive.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeDouble(values.get(i));
            }
            return ret.build();
        }

        /**
         * Negative ids give null; other ids give their group's stored double.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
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
            return values.getRetainedSize();
        }

        @Override
        public void reset() {
            values = new DoubleBigArray();
        }
    }

    static {
        // Runs once, when this class is initialized, so none of these aggregators can be found
        // through Aggregators before that. Each call maps LAST with one input type and the same
        // output type to a class, not an instance, and nullable and non-nullable types map to
        // separate classes.
        Aggregators.register(AggregateSignature.Aggregation.LAST, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_INT, LastNullableInt.class);
        Aggregators.register(AggregateSignature.Aggregation.LAST, DataTypes.INT, DataTypes.INT, LastInt.class);
        Aggregators.register(AggregateSignature.Aggregation.LAST, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_LONG, LastNullableLong.class);
        Aggregators.register(AggregateSignature.Aggregation.LAST, DataTypes.LONG, DataTypes.LONG, LastLong.class);
        Aggregators.register(AggregateSignature.Aggregation.LAST, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_FLOAT, LastNullableFloat.class);
        Aggregators.register(AggregateSignature.Aggregation.LAST, DataTypes.FLOAT, DataTypes.FLOAT, LastFloat.class);
        // Time, timestamp and date register under their own data types even though their classes
        // share long storage with the long forms.
        Aggregators.register(AggregateSignature.Aggregation.LAST, DataTypes.NULLABLE_TIME, DataTypes.NULLABLE_TIME, LastNullableTime.class);
        Aggregators.register(AggregateSignature.Aggregation.LAST, DataTypes.TIME, DataTypes.TIME, LastTime.class);
        Aggregators.register(AggregateSignature.Aggregation.LAST, DataTypes.NULLABLE_TIMESTAMP, DataTypes.NULLABLE_TIMESTAMP, LastNullableTimestamp.class);
        Aggregators.register(AggregateSignature.Aggregation.LAST, DataTypes.TIMESTAMP, DataTypes.TIMESTAMP, LastTimestamp.class);
        Aggregators.register(AggregateSignature.Aggregation.LAST, DataTypes.NULLABLE_DATE, DataTypes.NULLABLE_DATE, LastNullableDate.class);
        Aggregators.register(AggregateSignature.Aggregation.LAST, DataTypes.DATE, DataTypes.DATE, LastDate.class);
        Aggregators.register(AggregateSignature.Aggregation.LAST, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE, LastNullableDouble.class);
        Aggregators.register(AggregateSignature.Aggregation.LAST, DataTypes.DOUBLE, DataTypes.DOUBLE, LastDouble.class);
    }
}
