/*
 * Computes a per-group aggregate that accepts at most one input row per group and returns that
 * row's value. As soon as a second row reaches an already filled group, it throws
 * ErrorCodeException with REPEAT_ERROR_CODE. The static block registers eighteen signatures:
 * plain, nullable and errable forms of int, long, time, timestamp, date and double, each bound to
 * a nested Aggregator whose result type equals its input type. Every aggregator keeps parallel big
 * arrays indexed by group id: values holds the captured value and added flags groups already
 * filled, and the errable forms add errors for per-group error bytes. ensureCapacity sizes the
 * arrays, execute fills them batch by batch, getOutput or getNullableOutput reads them back, and
 * reset discards everything.
 */
package com.lorbenex.polars.hihidata.gen.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.exception.ErrorCodeException;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.operator.aggregation.SupportErrAggregateSignature;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.error.ErrorCode;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.ByteBigArray;
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.tools.array.LongBigArray;
import com.lorbenex.polars.utils.Utils;

/**
 * Holds no instance state of its own. The JVM runs its static initializer on the first active use
 * of the class, so none of these signatures is registered until something touches
 * RepeatErrorAggregators.
 */
public class RepeatErrorAggregators {
    static {
        // Each type follows the same three steps. First it builds a signature whose input and
        // result data types are identical. Then it binds that signature to its aggregator class in
        // Aggregators. Finally it records the signature with AggregateSignature.
        AggregateSignature INT = new AggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, DataTypes.INT, DataTypes.INT);
        Aggregators.register(INT, RepeatErrorInt.class);
        AggregateSignature.register(INT);
        AggregateSignature NULLABLE_INT = new AggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_INT);
        Aggregators.register(NULLABLE_INT, RepeatErrorNullableInt.class);
        AggregateSignature.register(NULLABLE_INT);
        // Errable forms are built as SupportErrAggregateSignature over HiDataTypes types rather
        // than as plain AggregateSignature over DataTypes.
        AggregateSignature ERRABLE_NULLABLE_INT = new SupportErrAggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_INT);
        Aggregators.register(ERRABLE_NULLABLE_INT, RepeatErrorErrorableInt.class);
        AggregateSignature.register(ERRABLE_NULLABLE_INT);
        AggregateSignature LONG = new AggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, DataTypes.LONG, DataTypes.LONG);
        Aggregators.register(LONG, RepeatErrorLong.class);
        AggregateSignature.register(LONG);
        AggregateSignature NULLABLE_LONG = new AggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_LONG);
        Aggregators.register(NULLABLE_LONG, RepeatErrorNullableLong.class);
        AggregateSignature.register(NULLABLE_LONG);
        AggregateSignature ERRABLE_NULLABLE_LONG = new SupportErrAggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_LONG);
        Aggregators.register(ERRABLE_NULLABLE_LONG, RepeatErrorErrorableLong.class);
        AggregateSignature.register(ERRABLE_NULLABLE_LONG);
        // Time, timestamp and date all use the long representation: their aggregators store values
        // in a LongBigArray and read them with getLong.
        AggregateSignature TIME = new AggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, DataTypes.TIME, DataTypes.TIME);
        Aggregators.register(TIME, RepeatErrorTime.class);
        AggregateSignature.register(TIME);
        AggregateSignature NULLABLE_TIME = new AggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, DataTypes.NULLABLE_TIME, DataTypes.NULLABLE_TIME);
        Aggregators.register(NULLABLE_TIME, RepeatErrorNullableTime.class);
        AggregateSignature.register(NULLABLE_TIME);
        AggregateSignature ERRABLE_NULLABLE_TIME = new SupportErrAggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, HiDataTypes.ERRABLE_NULLABLE_TIME, HiDataTypes.ERRABLE_NULLABLE_TIME);
        Aggregators.register(ERRABLE_NULLABLE_TIME, RepeatErrorErrorableTime.class);
        AggregateSignature.register(ERRABLE_NULLABLE_TIME);
        AggregateSignature TIMESTAMP = new AggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, DataTypes.TIMESTAMP, DataTypes.TIMESTAMP);
        Aggregators.register(TIMESTAMP, RepeatErrorTimestamp.class);
        AggregateSignature.register(TIMESTAMP);
        AggregateSignature NULLABLE_TIMESTAMP = new AggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, DataTypes.NULLABLE_TIMESTAMP, DataTypes.NULLABLE_TIMESTAMP);
        Aggregators.register(NULLABLE_TIMESTAMP, RepeatErrorNullableTimestamp.class);
        AggregateSignature.register(NULLABLE_TIMESTAMP);
        AggregateSignature ERRABLE_NULLABLE_TIMESTAMP = new SupportErrAggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP);
        Aggregators.register(ERRABLE_NULLABLE_TIMESTAMP, RepeatErrorErrorableTimestamp.class);
        AggregateSignature.register(ERRABLE_NULLABLE_TIMESTAMP);
        AggregateSignature DATE = new AggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, DataTypes.DATE, DataTypes.DATE);
        Aggregators.register(DATE, RepeatErrorDate.class);
        AggregateSignature.register(DATE);
        AggregateSignature NULLABLE_DATE = new AggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, DataTypes.NULLABLE_DATE, DataTypes.NULLABLE_DATE);
        Aggregators.register(NULLABLE_DATE, RepeatErrorNullableDate.class);
        AggregateSignature.register(NULLABLE_DATE);
        AggregateSignature ERRABLE_NULLABLE_DATE = new SupportErrAggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, HiDataTypes.ERRABLE_NULLABLE_DATE, HiDataTypes.ERRABLE_NULLABLE_DATE);
        Aggregators.register(ERRABLE_NULLABLE_DATE, RepeatErrorErrorableDate.class);
        AggregateSignature.register(ERRABLE_NULLABLE_DATE);
        // Double forms are the only ones backed by DoubleBigArray and getDouble.
        AggregateSignature DOUBLE = new AggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, DataTypes.DOUBLE, DataTypes.DOUBLE);
        Aggregators.register(DOUBLE, RepeatErrorDouble.class);
        AggregateSignature.register(DOUBLE);
        AggregateSignature NULLABLE_DOUBLE = new AggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE);
        Aggregators.register(NULLABLE_DOUBLE, RepeatErrorNullableDouble.class);
        AggregateSignature.register(NULLABLE_DOUBLE);
        AggregateSignature ERRABLE_NULLABLE_DOUBLE = new SupportErrAggregateSignature(AggregateSignature.Aggregation.REPEAT_ERROR, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        Aggregators.register(ERRABLE_NULLABLE_DOUBLE, RepeatErrorErrorableDouble.class);
        AggregateSignature.register(ERRABLE_NULLABLE_DOUBLE);
    }

    /**
     * Non-null int input. Nulls are never checked, so every row with a real group id counts as
     * that group's single value.
     */
    public static class RepeatErrorInt implements Aggregator {

        /**
         * Value captured for each group id. It is meaningful only where added is true for the same
         * id.
         */
        IntBigArray values = new IntBigArray();
        /**
         * Marks groups that already took a row. A second row for a marked group makes execute
         * throw.
         */
        BooleanBigArray added = new BooleanBigArray();

        /**
         * Pairs row r with groupIds[r] for r from 0 to rowSize - 1, so groupIds needs at least
         * rowSize entries. Ids are used directly as indexes into values and added, so they are
         * expected to lie within the count given to ensureCapacity.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            final DataColumn column = dc;

            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // -1 marks a row outside any group. It is skipped before the arrays are touched,
                // so it can never trigger the repeat error.
                if (groupId == -1) {
                    continue;
                }
                // added persists across execute calls, so the check spans batches. If group 3 is
                // filled in one batch and shows up again in the next, execute still throws.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                // Flag and value are written together, so added true always means values holds
                // this group's row.
                added.set(groupId, true);
                values.set(groupId, column.getInt(row));
            }
        }

        /**
         * Reserves room in both arrays with the same count, because every group id indexes both of
         * them.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes one entry per group id, in id order, from startGroupId inclusive to endGroupId
         * exclusive. For example, start 2 and end 5 writes groups 2, 3 and 4.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            // added is not consulted here. The result type is non-nullable, so a group that never
            // received a row still yields whatever values holds at its index.
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeInt(values.get(i));
            }
            return ret.build();
        }

        /**
         * Produces one output row per entry of groupIds, in that order, so ids may repeat or
         * arrive in any order. The output uses the nullable form of getResultType.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            final int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Any negative id gives null here, whereas execute skips only exactly -1.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (!added.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeInt(values.get(groupId));
                }
            }
            return ret.build();
        }

        /**
         * Matches the INT signature registered in the static block, where input and result types
         * are the same.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        /**
         * Total is the sum of both arrays, so it grows with the largest capacity reserved.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Swaps in newly constructed arrays, dropping every captured value and flag. After this, a
         * later execute cannot hit a repeat left over from earlier input.
         */
        @Override
        public void reset() {
            values = new IntBigArray();
            added = new BooleanBigArray();
        }
    }

    /**
     * Nullable int input. A null row leaves its group unfilled, so a null neither counts as the
     * single value nor blocks a later one.
     */
    public static class RepeatErrorNullableInt implements Aggregator {

        /**
         * Holds the captured non-null value for each filled group.
         */
        IntBigArray values = new IntBigArray();
        /**
         * Set only for non-null rows, so it is false for groups that saw nothing but nulls.
         */
        BooleanBigArray added = new BooleanBigArray();

        /**
         * Same walk as the plain int form, except that null rows are passed over after the repeat
         * check.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            final DataColumn column = dc;
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                // Because the repeat check comes before the null check, order within a group
                // matters. For one group, rows [null, 7] give 7, while rows [7, null] throw,
                // because the group is already marked when the null arrives.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                // Returning to the loop without setting added lets any number of nulls come before
                // the group's value.
                if (column.isNull(row)) {
                    continue;
                }
                added.set(groupId, true);
                values.set(groupId, column.getInt(row));
            }
        }

        /**
         * values and added must stay the same size, since both are read at the same ids.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Walks startGroupId up to but not including endGroupId. Unfilled groups can come out as
         * null here because the result type itself is nullable.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!added.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeInt(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Negative ids and unfilled groups both become null, and filled groups return their
         * captured int. The nullable wrapper is applied to a type that is already nullable.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            final int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (!added.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeInt(values.get(groupId));
                }
            }
            return ret.build();
        }

        /**
         * The NULLABLE_INT result lets getOutput write nulls directly.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.NULLABLE_INT);
        }

        /**
         * Sums the value array and the flag array.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Clears all groups, so every group again accepts one value.
         */
        @Override
        public void reset() {
            values = new IntBigArray();
            added = new BooleanBigArray();
        }
    }

    /**
     * Errable nullable int. A row may hold a value, a null or an error, and an error row counts as
     * the group's one entry, just as a value does.
     */
    public static class RepeatErrorErrorableInt implements Aggregator {

        /**
         * Filled only for groups whose entry is a non-null, non-error value.
         */
        IntBigArray values = new IntBigArray();
        /**
         * Set both by value rows and by error rows, so it marks any group that has used up its one
         * entry.
         */
        BooleanBigArray added = new BooleanBigArray();
        /**
         * Error byte for each group. A nonzero byte means the group's entry was an error, and the
         * output methods write it in place of a value.
         */
        ByteBigArray errors = new ByteBigArray();


        /**
         * Classifies each row, in this order, as skipped, repeat, error, null or value. The order
         * decides which rows end up occupying a group.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            final DataColumn column = dc;
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                // Because error rows also set added, any row that follows an error or a value in
                // the same group throws. Rows that follow only nulls do not.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                // Errors are tested before nulls, so a row reporting both is stored as an error.
                // values is left unchanged for that group.
                if (column.isError(row)) {
                    errors.set(groupId, column.getErrorType(row));
                    added.set(groupId, true);
                    continue;
                }
                // A null leaves all three arrays unchanged, so the group stays open for its one
                // entry.
                if (column.isNull(row)) {
                    continue;
                }
                added.set(groupId, true);
                values.set(groupId, column.getInt(row));
            }
        }

        /**
         * All three arrays are indexed by group id and must stay the same size.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        /**
         * For each id in the range, precedence is error, then null, then value. Example: errors[4]
         * nonzero writes an error, added[5] false writes null, and otherwise the int is written.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // The cast relies on DataColumnCreator returning an error-capable builder for the
            // errable result type. Any other builder would raise ClassCastException here.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                // A nonzero error byte wins even though added is also true for that group.
                if (errors.get(i) != 0) {
                    ret.writeErr(errors.get(i));
                    continue;
                }
                if (!added.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeInt(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Each entry of groupIds gives one output row, in order. The output type is rebuilt with
         * HiDataTypes.createErrable from the result's data type, so errors and nulls both survive.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            final int rowSize = groupIds.length;
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // A negative id gives null, never an error, because there is no group to read.
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    // The error byte is read once and checked before added, mirroring getOutput's
                    // precedence.
                    byte errCode = errors.get(groupId);
                    if (errCode != 0) {
                        ret.writeErr(errCode);
                        continue;
                    }
                    if (!added.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeInt(values.get(groupId));
                    }
                }
            }
            return ret.build();
        }

        /**
         * The result type is errable and nullable, which is why both output methods use the
         * error-capable builder.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_INT);
        }

        /**
         * Adds the error array to the usual values and flags.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + errors.getRetainedSize();
        }

        /**
         * All three arrays are replaced together, so no stale error byte can outlive the values it
         * belonged to.
         */
        @Override
        public void reset() {
            values = new IntBigArray();
            added = new BooleanBigArray();
            errors = new ByteBigArray();
        }
    }

    /**
     * Long counterpart of RepeatErrorInt. Every row with a real group id is taken as non-null and
     * stored through getLong.
     */
    public static class RepeatErrorLong implements Aggregator {

        /**
         * 64-bit value captured for each group.
         */
        LongBigArray values = new LongBigArray();
        /**
         * Marks groups that already hold their one long.
         */
        BooleanBigArray added = new BooleanBigArray();

        /**
         * Stops at the first repeated group. Groups filled earlier in the same batch keep their
         * values and flags.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            final DataColumn column = dc;

            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Only -1 is skipped. Other negative ids are used as indexes directly.
                if (groupId == -1) {
                    continue;
                }
                // The check relies on added surviving from earlier batches, so it catches repeats
                // that span execute calls.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                added.set(groupId, true);
                values.set(groupId, column.getLong(row));
            }
        }

        /**
         * Keeps the value and flag arrays sized together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * The group range is half-open. With start 0 and end 3, groups 0, 1 and 2 are written.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                // Writes the stored long without checking added, because a LONG result cannot hold
                // null.
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        /**
         * Wraps the LONG result as nullable so that negative or unfilled ids can be represented.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            final int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Covers every negative id, not only the -1 skipped by execute.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (!added.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }
            return ret.build();
        }

        /**
         * Same type as the input, matching the LONG signature.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.LONG);
        }

        /**
         * Memory held by the value array plus the flag array.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Newly constructed arrays replace the old ones. Any capacity reserved earlier applied to
         * the arrays now dropped.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
        }
    }

    /**
     * Nullable long. Null rows are ignored for filling but still subject to the repeat check.
     */
    public static class RepeatErrorNullableLong implements Aggregator {

        /**
         * Captured non-null long for each filled group.
         */
        LongBigArray values = new LongBigArray();
        /**
         * True only after a non-null row, so a group of nulls stays unfilled.
         */
        BooleanBigArray added = new BooleanBigArray();

        /**
         * Differs from the plain long form only in the null skip after the repeat check.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            final DataColumn column = dc;

            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                // A group filled by an earlier row throws even when the current row is null,
                // because this check runs first.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                // Skipping here keeps added false, so the group can still accept one non-null
                // value later.
                if (column.isNull(row)) {
                    continue;
                }
                added.set(groupId, true);
                values.set(groupId, column.getLong(row));
            }
        }

        /**
         * Grows both arrays together for the given group count.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes null for groups that never got a non-null row, since NULLABLE_LONG permits it.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!added.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Maps each group id to its long or to null, preserving the order and length of groupIds.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            final int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Negative id, no group to read, so the entry is null.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (!added.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }
            return ret.build();
        }

        /**
         * NULLABLE_LONG, matching the registered signature.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.NULLABLE_LONG);
        }

        /**
         * Sum of the two arrays' retained sizes.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Empties every group by replacing both arrays.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
        }
    }

    /**
     * Errable nullable long. It keeps an error byte per group next to the value and the fill flag.
     */
    public static class RepeatErrorErrorableLong implements Aggregator {

        /**
         * Written only for value rows. Error rows leave it unchanged.
         */
        LongBigArray values = new LongBigArray();
        /**
         * Set by value rows and by error rows alike.
         */
        BooleanBigArray added = new BooleanBigArray();
        /**
         * Nonzero entries mark groups whose single entry was an error.
         */
        ByteBigArray errors = new ByteBigArray();

        /**
         * Row handling order is: skip -1, throw on repeat, record error, skip null, store value.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            final DataColumn column = dc;

            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                // A group that already holds an error throws on its next row, the same as a group
                // holding a value.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                // The row's error byte is copied as is. Marking added makes this error the group's
                // one entry.
                if (column.isError(row)) {
                    errors.set(groupId, column.getErrorType(row));
                    added.set(groupId, true);
                    continue;
                }
                // Reached only by non-error rows, so a null never hides an error in this row.
                if (column.isNull(row)) {
                    continue;
                }
                added.set(groupId, true);
                values.set(groupId, column.getLong(row));
            }
        }

        /**
         * Errors need the same capacity as values and flags, because they are read at the same
         * ids.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        /**
         * Writes the error, null or long for each group id in the half-open range.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // Relies on the errable result type yielding a DataColumnSupportErrorBuilder from
            // DataColumnCreator, which the cast needs.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                // Error takes precedence over added, which is also true for error groups.
                if (errors.get(i) != 0) {
                    ret.writeErr(errors.get(i));
                    continue;
                }
                if (!added.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Converts each id in groupIds into an error, null or long, keeping input order and
         * length.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            final int rowSize = groupIds.length;
            // createErrable on the result's data type gives an output column that can carry both
            // error bytes and nulls.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    // Checked before added so that error groups are not written as longs.
                    byte errCode = errors.get(groupId);
                    if (errCode != 0) {
                        ret.writeErr(errCode);
                        continue;
                    }
                    // No entry, or only nulls, gives null.
                    if (!added.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeLong(values.get(groupId));
                    }
                }
            }
            return ret.build();
        }

        /**
         * ERRABLE_NULLABLE_LONG, as registered with SupportErrAggregateSignature.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_LONG);
        }

        /**
         * Sum of values, flags and error bytes.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + errors.getRetainedSize();
        }

        /**
         * Replaces all three arrays at once so that they stay consistent.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
            errors = new ByteBigArray();
        }
    }

    /**
     * Time values use the long representation throughout. Apart from the result type, this class
     * works like RepeatErrorLong.
     */
    public static class RepeatErrorTime implements Aggregator {

        /**
         * Time captured for each group as a long.
         */
        LongBigArray values = new LongBigArray();
        /**
         * Marks groups whose one time row has been taken.
         */
        BooleanBigArray added = new BooleanBigArray();

        /**
         * Reads every grouped row with getLong, with no null check, so input is expected to be
         * non-null TIME.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            final DataColumn column = dc;

            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Rows outside any group are skipped, and they leave no trace in the arrays.
                if (groupId == -1) {
                    continue;
                }
                // A second row for the same group, even in a later batch, throws
                // REPEAT_ERROR_CODE.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                added.set(groupId, true);
                values.set(groupId, column.getLong(row));
            }
        }

        /**
         * Keeps both arrays able to take every group id up to the count.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * The output type is TIME, while the written value is the raw long.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                // added is not consulted, so an unfilled group emits the array's stored long.
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        /**
         * Produces a nullable TIME column with one entry per element of groupIds.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            final int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Negative ids become null.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (!added.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }
            return ret.build();
        }

        /**
         * The result is TIME even though values are held as longs.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.TIME);
        }

        /**
         * Retained size is the sum of the two arrays.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Replacing the arrays clears every group for reuse.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
        }
    }

    /**
     * Nullable time. Null rows leave the group open, and at most one non-null time is kept.
     */
    public static class RepeatErrorNullableTime implements Aggregator {

        /**
         * Non-null time for each filled group.
         */
        LongBigArray values = new LongBigArray();
        /**
         * Stays false for groups that have seen only nulls.
         */
        BooleanBigArray added = new BooleanBigArray();

        /**
         * Repeat check first, null skip second, then store, the same as the other nullable forms.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            final DataColumn column = dc;

            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                // A null row after the group's time still throws, because this test precedes the
                // null test.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                // Nulls never set added, so for one group, rows [null, null, t] succeed with t.
                if (column.isNull(row)) {
                    continue;
                }
                added.set(groupId, true);
                values.set(groupId, column.getLong(row));
            }
        }

        /**
         * Both arrays are sized from the same group count.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Each group in the range yields its time or null.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!added.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Entries follow groupIds one for one, so a group listed twice appears twice.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            final int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Negative ids yield null.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (!added.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }
            return ret.build();
        }

        /**
         * Result type is NULLABLE_TIME.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.NULLABLE_TIME);
        }

        /**
         * Combined size of values and flags.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Resets every group to unfilled.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
        }
    }

    /**
     * Errable nullable time, with the same error-first handling as the other errable forms, over
     * long-encoded times.
     */
    public static class RepeatErrorErrorableTime implements Aggregator {

        /**
         * Long-encoded time, set only for value rows.
         */
        LongBigArray values = new LongBigArray();
        /**
         * Marks groups whose one entry, value or error, has been taken.
         */
        BooleanBigArray added = new BooleanBigArray();
        /**
         * Error byte recorded for groups whose entry was an error.
         */
        ByteBigArray errors = new ByteBigArray();

        /**
         * An error row occupies its group exactly as a value would, so a later row there throws.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            final DataColumn column = dc;

            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                // Runs before the error test, so even an error row is rejected once the group is
                // filled.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                // The error byte is kept for output and values is not written.
                if (column.isError(row)) {
                    errors.set(groupId, column.getErrorType(row));
                    added.set(groupId, true);
                    continue;
                }
                // A null row changes nothing and leaves the group open.
                if (column.isNull(row)) {
                    continue;
                }
                added.set(groupId, true);
                values.set(groupId, column.getLong(row));
            }
        }

        /**
         * All three arrays are sized to the group count together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        /**
         * Output for the range follows error first, then null, then time.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // The cast depends on the errable TIME result type producing an error-capable builder.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                // An error group is written as its error byte even though added is true.
                if (errors.get(i) != 0) {
                    ret.writeErr(errors.get(i));
                    continue;
                }
                // Groups that received only nulls, or nothing at all, become null.
                if (!added.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Keeps the order of groupIds and reports errors, nulls or times.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            final int rowSize = groupIds.length;
            // createErrable applied to the result's data type yields an output type that carries
            // errors.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Negative ids produce null, not an error.
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    // The error byte is read once and tested before added.
                    byte errCode = errors.get(groupId);
                    if (errCode != 0) {
                        ret.writeErr(errCode);
                        continue;
                    }
                    if (!added.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeLong(values.get(groupId));
                    }
                }
            }
            return ret.build();
        }

        /**
         * ERRABLE_NULLABLE_TIME, matching the errable signature.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_TIME);
        }

        /**
         * Total retained memory of the three arrays.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + errors.getRetainedSize();
        }

        /**
         * Clears values, flags and error bytes together.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
            errors = new ByteBigArray();
        }
    }

    /**
     * Timestamp values are handled as longs. Apart from the TIMESTAMP result type, this class
     * mirrors RepeatErrorTime.
     */
    public static class RepeatErrorTimestamp implements Aggregator {

        /**
         * Timestamp captured for each group as a long.
         */
        LongBigArray values = new LongBigArray();
        /**
         * Marks groups that already took their one timestamp.
         */
        BooleanBigArray added = new BooleanBigArray();

        /**
         * Every grouped row is read with getLong, with no null or error check.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            final DataColumn column = dc;

            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Ungrouped rows are ignored entirely.
                if (groupId == -1) {
                    continue;
                }
                // Any second row for a filled group throws, across batches as well.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                added.set(groupId, true);
                values.set(groupId, column.getLong(row));
            }
        }

        /**
         * Sizes values and flags to the same count.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes one timestamp per id from startGroupId up to endGroupId, exclusive.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                // Written without checking added, because the TIMESTAMP result has no null.
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        /**
         * A nullable TIMESTAMP column, one entry per element of groupIds.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            final int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Negative ids give null.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (!added.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }
            return ret.build();
        }

        /**
         * Result type is TIMESTAMP.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.TIMESTAMP);
        }

        /**
         * The two arrays' retained sizes added together.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Discards all stored timestamps and flags.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
        }
    }

    /**
     * Nullable timestamp. Null rows are skipped after the repeat check and leave the group open.
     */
    public static class RepeatErrorNullableTimestamp implements Aggregator {

        /**
         * Non-null timestamp for each filled group.
         */
        LongBigArray values = new LongBigArray();
        /**
         * Set only once a non-null timestamp arrives.
         */
        BooleanBigArray added = new BooleanBigArray();

        /**
         * A null arriving after the group's timestamp throws, while nulls before it are ignored.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            final DataColumn column = dc;

            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                // Tested before nulls, so a filled group rejects even a null row.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                // Leaves added unset, allowing the group's value to come in a later row or batch.
                if (column.isNull(row)) {
                    continue;
                }
                added.set(groupId, true);
                values.set(groupId, column.getLong(row));
            }
        }

        /**
         * Grows values and flags to the same capacity.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Null for unfilled groups and the timestamp otherwise, over the half-open range.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!added.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Follows groupIds in order and length.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            final int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Negative ids become null.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (!added.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }
            return ret.build();
        }

        /**
         * NULLABLE_TIMESTAMP result, so getOutput can write nulls.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.NULLABLE_TIMESTAMP);
        }

        /**
         * Sum of the value and flag arrays.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Every group returns to unfilled.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
        }
    }

    /**
     * Errable nullable timestamp. An error, a value or nothing can end up as a group's entry.
     */
    public static class RepeatErrorErrorableTimestamp implements Aggregator {

        /**
         * Long-encoded timestamp for value rows only.
         */
        LongBigArray values = new LongBigArray();
        /**
         * True after either a value or an error row.
         */
        BooleanBigArray added = new BooleanBigArray();
        /**
         * Nonzero marks an error entry to be written in place of a timestamp.
         */
        ByteBigArray errors = new ByteBigArray();

        /**
         * Classification order is: skip -1, reject repeats, record errors, ignore nulls, store
         * values.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            final DataColumn column = dc;

            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                // A group filled by an error still rejects later rows.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                // Checked ahead of null, so a row flagged as both is stored as an error.
                if (column.isError(row)) {
                    errors.set(groupId, column.getErrorType(row));
                    added.set(groupId, true);
                    continue;
                }
                // Nulls change none of the three arrays.
                if (column.isNull(row)) {
                    continue;
                }
                added.set(groupId, true);
                values.set(groupId, column.getLong(row));
            }
        }

        /**
         * The three arrays grow together, because they share group ids.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        /**
         * Precedence per group is error byte, then null, then timestamp.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // The errable TIMESTAMP result type must give an error-capable builder, or the cast
            // fails.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                // A nonzero error overrides the added flag that error rows also set.
                if (errors.get(i) != 0) {
                    ret.writeErr(errors.get(i));
                    continue;
                }
                if (!added.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Emits an error, a null or a timestamp for each entry of groupIds, in order.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            final int rowSize = groupIds.length;
            // The errable form of the result's data type keeps both errors and nulls expressible.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Negative ids always yield null.
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    // The error byte is looked up before added so that error groups are not
                    // written as timestamps.
                    byte errCode = errors.get(groupId);
                    if (errCode != 0) {
                        ret.writeErr(errCode);
                        continue;
                    }
                    if (!added.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeLong(values.get(groupId));
                    }
                }
            }
            return ret.build();
        }

        /**
         * ERRABLE_NULLABLE_TIMESTAMP result type.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP);
        }

        /**
         * Retained size of values, flags and errors combined.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + errors.getRetainedSize();
        }

        /**
         * Replaces all three arrays, removing every stored error as well.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
            errors = new ByteBigArray();
        }
    }

    /**
     * Dates are handled as longs here. Otherwise this class matches the plain time and timestamp
     * forms.
     */
    public static class RepeatErrorDate implements Aggregator {

        /**
         * Date captured for each group as a long.
         */
        LongBigArray values = new LongBigArray();
        /**
         * Marks groups that have taken their one date.
         */
        BooleanBigArray added = new BooleanBigArray();

        /**
         * Reads each grouped row with getLong, assuming non-null DATE input.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            final DataColumn column = dc;

            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // -1 rows are skipped before the arrays are touched.
                if (groupId == -1) {
                    continue;
                }
                // A second date for the same group throws, whether in this batch or a later one.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                added.set(groupId, true);
                values.set(groupId, column.getLong(row));
            }
        }

        /**
         * Grows values and flags together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes a long per group id in the half-open range, typed as DATE.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                // Unfilled groups are not distinguished here, because the DATE result cannot be
                // null.
                ret.writeLong(values.get(i));
            }
            return ret.build();
        }

        /**
         * Output is the nullable form of DATE, with one entry per element of groupIds.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            final int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Negative ids map to null.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (!added.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }
            return ret.build();
        }

        /**
         * Result type is DATE.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DATE);
        }

        /**
         * Combined retained size of both arrays.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Clears every stored date and flag.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
        }
    }

    /**
     * Nullable date. Only a non-null row fills a group, and nulls are ignored until then.
     */
    public static class RepeatErrorNullableDate implements Aggregator {

        /**
         * Non-null date for each filled group.
         */
        LongBigArray values = new LongBigArray();
        /**
         * False for groups that saw only nulls.
         */
        BooleanBigArray added = new BooleanBigArray();

        /**
         * The order of checks means [null, d] succeeds while [d, null] throws for the same group.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            final DataColumn column = dc;

            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                // Must precede the null skip for the order rule above to hold.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                // The group stays unfilled after a null.
                if (column.isNull(row)) {
                    continue;
                }
                added.set(groupId, true);
                values.set(groupId, column.getLong(row));
            }
        }

        /**
         * Keeps values and flags the same size.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Each group in the range yields its date or, if unfilled, null.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!added.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * One entry per element of groupIds, in the same order.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            final int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Negative ids map to null.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (!added.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(groupId));
                }
            }
            return ret.build();
        }

        /**
         * NULLABLE_DATE result.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.NULLABLE_DATE);
        }

        /**
         * Sum of the two arrays' sizes.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Resets all groups to unfilled.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
        }
    }

    /**
     * Errable nullable date, with the same three-array scheme as the other errable forms, holding
     * dates as longs.
     */
    public static class RepeatErrorErrorableDate implements Aggregator {

        /**
         * Date for value rows only.
         */
        LongBigArray values = new LongBigArray();
        /**
         * Set by a value row or an error row.
         */
        BooleanBigArray added = new BooleanBigArray();
        /**
         * Error byte stored for groups whose entry was an error.
         */
        ByteBigArray errors = new ByteBigArray();

        /**
         * Errors and values each use up a group's single entry. Nulls do not.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            final DataColumn column = dc;

            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                // Rejects any row reaching a group that already holds a value or an error.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                // An error is stored ahead of any null check, and values is not written.
                if (column.isError(row)) {
                    errors.set(groupId, column.getErrorType(row));
                    added.set(groupId, true);
                    continue;
                }
                // A null row leaves the group open.
                if (column.isNull(row)) {
                    continue;
                }
                added.set(groupId, true);
                values.set(groupId, column.getLong(row));
            }
        }

        /**
         * All three arrays take the same capacity.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        /**
         * For each group: an error if its byte is nonzero, else null if unfilled, else the date.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // The cast expects DataColumnCreator to return an error-capable builder for the
            // errable DATE type.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                // The error byte is checked before added, which error rows also set.
                if (errors.get(i) != 0) {
                    ret.writeErr(errors.get(i));
                    continue;
                }
                if (!added.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeLong(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Keeps the length and order of groupIds, writing an error, a null or a date for each
         * entry.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            final int rowSize = groupIds.length;
            // The output type comes from createErrable on the result's data type, so both nulls
            // and errors fit.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // A negative id has no group and gives null.
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    // The error byte is fetched first so that error groups bypass the value path.
                    byte errCode = errors.get(groupId);
                    if (errCode != 0) {
                        ret.writeErr(errCode);
                        continue;
                    }
                    if (!added.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeLong(values.get(groupId));
                    }
                }
            }
            return ret.build();
        }

        /**
         * ERRABLE_NULLABLE_DATE result type.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_DATE);
        }

        /**
         * Retained size across values, flags and errors.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + errors.getRetainedSize();
        }

        /**
         * All three arrays are replaced in one step.
         */
        @Override
        public void reset() {
            values = new LongBigArray();
            added = new BooleanBigArray();
            errors = new ByteBigArray();
        }
    }

    /**
     * Non-null double input, read with getDouble. Any grouped row counts as the group's one value.
     */
    public static class RepeatErrorDouble implements Aggregator {

        /**
         * Double captured for each group.
         */
        DoubleBigArray values = new DoubleBigArray();
        /**
         * Marks groups already holding their double.
         */
        BooleanBigArray added = new BooleanBigArray();

        /**
         * No null check is made, so every grouped row is stored as a double.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            final DataColumn column = dc;

            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Rows outside any group are skipped.
                if (groupId == -1) {
                    continue;
                }
                // A repeated group throws, including repeats that span execute calls.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                added.set(groupId, true);
                values.set(groupId, column.getDouble(row));
            }
        }

        /**
         * Sizes both arrays to the group count.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Writes one double per id from startGroupId up to, but not including, endGroupId.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                // The value is written whether or not added is set, because DOUBLE is not
                // nullable.
                ret.writeDouble(values.get(i));
            }
            return ret.build();
        }

        /**
         * Produces a nullable DOUBLE column that follows groupIds one for one.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            final int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Negative ids give null.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (!added.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }
            return ret.build();
        }

        /**
         * Result type is DOUBLE.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DOUBLE);
        }

        /**
         * Memory of the value array plus the flag array.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Replaces both arrays, emptying every group.
         */
        @Override
        public void reset() {
            values = new DoubleBigArray();
            added = new BooleanBigArray();
        }
    }

    /**
     * Nullable double. Nulls are skipped, and at most one non-null double is allowed per group.
     */
    public static class RepeatErrorNullableDouble implements Aggregator {

        /**
         * Non-null double for each filled group.
         */
        DoubleBigArray values = new DoubleBigArray();
        /**
         * Set only for non-null rows.
         */
        BooleanBigArray added = new BooleanBigArray();

        /**
         * Checks for a repeat before skipping nulls, so a null that follows the group's double
         * throws.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            final DataColumn column = dc;

            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                // Performed before the null test, so it also applies to null rows.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                // The group stays open, and later rows may still supply its value.
                if (column.isNull(row)) {
                    continue;
                }
                added.set(groupId, true);
                values.set(groupId, column.getDouble(row));
            }
        }

        /**
         * Both arrays are sized to the same count.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
        }

        /**
         * Each group in the range yields its double or null.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!added.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * One entry per element of groupIds, in order.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            final int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Negative ids give null.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (!added.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(groupId));
                }
            }
            return ret.build();
        }

        /**
         * NULLABLE_DOUBLE result.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.NULLABLE_DOUBLE);
        }

        /**
         * Sum of both arrays' sizes.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize();
        }

        /**
         * Every group becomes unfilled again.
         */
        @Override
        public void reset() {
            values = new DoubleBigArray();
            added = new BooleanBigArray();
        }
    }

    /**
     * Errable nullable double. An error or a value occupies the group, and nulls leave it open.
     */
    public static class RepeatErrorErrorableDouble implements Aggregator {

        /**
         * Double for value rows only.
         */
        DoubleBigArray values = new DoubleBigArray();
        /**
         * Set by either value rows or error rows.
         */
        BooleanBigArray added = new BooleanBigArray();
        /**
         * Error byte for groups whose entry was an error.
         */
        ByteBigArray errors = new ByteBigArray();

        /**
         * Handles each row in order: skip -1, reject repeats, record errors, ignore nulls, store
         * doubles.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            final DataColumn column = dc;

            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                // A group already holding a value or an error rejects the row, whatever its
                // content.
                if (added.get(groupId)) {
                    throw new ErrorCodeException(ErrorCode.REPEAT_ERROR_CODE);
                }
                // The error is kept in place of a value, and the group is marked as filled.
                if (column.isError(row)) {
                    errors.set(groupId, column.getErrorType(row));
                    added.set(groupId, true);
                    continue;
                }
                // Only rows that are neither in error nor null reach the double store.
                if (column.isNull(row)) {
                    continue;
                }
                added.set(groupId, true);
                values.set(groupId, column.getDouble(row));
            }
        }

        /**
         * The three arrays grow together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
            added.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        /**
         * Per group: a nonzero error byte is written as an error, an unfilled group as null,
         * otherwise the double.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // The cast requires DataColumnCreator to return an error-capable builder for the
            // errable DOUBLE type.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                // The error check comes first, because added is also true for error groups.
                if (errors.get(i) != 0) {
                    ret.writeErr(errors.get(i));
                    continue;
                }
                if (!added.get(i)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(values.get(i));
                }
            }
            return ret.build();
        }

        /**
         * Writes an error, a null or a double for each entry of groupIds, in order.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            final int rowSize = groupIds.length;
            // Built from createErrable on the result's data type so that errors can be written.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Negative ids are written as null.
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    // The error byte is looked up before the added check.
                    byte errCode = errors.get(groupId);
                    if (errCode != 0) {
                        ret.writeErr(errCode);
                        continue;
                    }
                    if (!added.get(groupId)) {
                        ret.writeNull();
                    } else {
                        ret.writeDouble(values.get(groupId));
                    }
                }
            }
            return ret.build();
        }

        /**
         * ERRABLE_NULLABLE_DOUBLE result type.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        }

        /**
         * Retained size of the three arrays together.
         */
        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.getRetainedSize() + errors.getRetainedSize();
        }

        /**
         * Discards all values, flags and error bytes at once.
         */
        @Override
        public void reset() {
            values = new DoubleBigArray();
            added = new BooleanBigArray();
            errors = new ByteBigArray();
        }
    }
}
