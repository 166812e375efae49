/*
 * Computes a LAST aggregate over six errable, nullable column types: int, long, time, timestamp,
 * date and double. Each static block registers one aggregator class for its type with the
 * aggregator registry, the aggregate-signature table and both window-function registries, using
 * the same type for input and output. Each aggregator keeps per-group state in three parallel
 * structures indexed by group ID: a value array, one status byte per group, and a bit set of
 * groups that received a value. execute folds row batches into that state so that a later row for
 * a group replaces an earlier one. getOutput and getNullableOutput then decode the state into an
 * error-capable column, and reset discards all state.
 */
package com.lorbenex.polars.hihidata.gen.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.window.WindowSignatures;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionSignatures;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.operator.aggregation.SupportErrAggregateSignature;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.ByteBigArray;
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.tools.array.LongBigArray;

public class LastAggregators {
    static {
        // Input and output types are identical because LAST passes the chosen row's value, null or
        // error through unchanged.
        SupportErrAggregateSignature signature = new SupportErrAggregateSignature(
                AggregateSignature.Aggregation.LAST,
                HiDataTypes.ERRABLE_NULLABLE_INT,
                HiDataTypes.ERRABLE_NULLABLE_INT
        );
        // Binds this signature to LastErrableInt, so a LAST over ERRABLE_NULLABLE_INT resolves to
        // this class.
        Aggregators.register(signature, LastAggregators.LastErrableInt.class);
        AggregateSignature.register(signature);

        // 注册window function
        WindowBIFunctionSignatures.register(WindowBIFunction.LAST, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_INT);
        // The same type pair goes to the BI window registry and the plain window registry, so LAST
        // over this type is available in both window paths as well as in grouped aggregation.
        WindowSignatures.register(WindowFunction.LAST, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_INT);
    }

    /**
     * Per-group LAST over ERRABLE_NULLABLE_INT; the three fields below describe one group only
     * when they are read together at the same group ID.
     */
    public static class LastErrableInt implements Aggregator {
        /**
         * Holds the latest non-null int per group; a slot is emitted only when the group's status
         * byte is NO_ERROR and its added bit is set.
         */
        IntBigArray array;
        /**
         * Status byte per group: the input's error type after an error row, 0x80 after a null row,
         * or the NO_ERROR code after a value row.
         */
        ByteBigArray errors;
        /**
         * Marks groups that have had a value stored in array; execute only sets bits, so only
         * reset clears them.
         */
        SimpleBitSet added;

        public LastErrableInt(boolean ignoreNulls) {
            // Only ignoreNulls=false is accepted, matching execute, where a null row overwrites
            // the group's result; passing true makes checkArgument throw.
            Preconditions.checkArgument(!ignoreNulls, "ignoreNulls should be false");
            array = new IntBigArray(16);
            errors = new ByteBigArray();
            added = new SimpleBitSet();
        }


        @Override
        public void execute(DataColumn dc,int rowSize, int[] groupIds) {
            // Rows are applied in order and each one overwrites its group's status. For rows 5, an
            // error, then 7 in one group, the final state is 7 with NO_ERROR; for 5 then an error,
            // the error is kept.
            for(int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // A negative group ID means the row belongs to no group, so it leaves every
                // group's state untouched.
                if (groupId < 0) continue;
                // Errors are tested before nulls, so a row that reports both is recorded as its
                // error type.
                if(dc.isError(row)) {
                    errors.set(groupId, dc.getErrorType(row));
                } else if (dc.isNull(row)){
                    // A null is recorded only in the status byte; array and added keep the earlier
                    // value. Because the output checks the byte first, the rows 5 then null give
                    // null, not 5.
                    errors.set(groupId, (byte) 0x80);
                } else {
                    // Writing NO_ERROR back is what lets a value row replace an earlier error or
                    // null marker for the same group.
                    errors.set(groupId, ErrorValueType.NO_ERROR.getCode());
                    array.set(groupId, dc.getInt(row));
                    added.set(groupId);
                }

            }
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // The cast relies on DataColumnCreator returning an error-supporting builder for this
            // errable result type; writeErr below needs that builder.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
            // The end bound is exclusive: startGroupId 2 and endGroupId 5 emit groups 2, 3 and 4,
            // in that order.
            for (int i = startGroupId; i < endGroupId; i++) {
                byte b = errors.get(i);
                if (b == ErrorValueType.NO_ERROR.getCode()) {
                    // The added bit separates a stored value from array filler when the status
                    // byte reads NO_ERROR but no value row was recorded for the group.
                    if (added.get(i)) {
                        ret.writeInt(array.get(i));
                    } else {
                        ret.writeNull();
                    }
                }else if(b == (byte)0x80) {
                    ret.writeNull();
                }
                else {
                    // Any other status byte is an error code copied from the input, and it is
                    // written out unchanged.
                    ret.writeErr(b);
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            // Emits one row per entry of groupIds, in the same order; a repeated group ID repeats
            // its result.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), groupIds.length);
            for (int groupId : groupIds) {
                // A negative group ID becomes a null row, which keeps the output aligned position
                // by position with groupIds.
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                // Same three-way decoding as getOutput: NO_ERROR with the added bit set gives a
                // value, otherwise null; 0x80 gives null; any other byte gives an error.
                byte b = errors.get(groupId);
                if (b == ErrorValueType.NO_ERROR.getCode()) {
                    if (added.get(groupId)) {
                        ret.writeInt(array.get(groupId));
                    } else {
                        ret.writeNull();
                    }
                }else if(b == (byte)0x80) {
                    ret.writeNull();
                }
                else {
                    ret.writeErr(b);
                }
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            // Matches the type registered in the static block above, so the output column has the
            // same type as the input.
            return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_INT);
        }

        @Override
        public void ensureCapacity(int groupCount) {
            // Grows only the value array and the status array; the added bit set is not resized
            // here.
            array.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        @Override
        public long getRetainedSize() {
            // Counts the value array and the status array; the added bit set is not included in
            // this total.
            return array.getRetainedSize() + errors.getRetainedSize();
        }

        @Override
        public void reset() {
            // Replaces all three structures with new instances, returning every group to the state
            // the constructor creates.
            array = new IntBigArray(16);
            errors = new ByteBigArray();
            added = new SimpleBitSet();
        }
    }

    static {
        // Same registration as the int block, here for ERRABLE_NULLABLE_LONG with LastErrableLong
        // as the implementation.
        SupportErrAggregateSignature signature = new SupportErrAggregateSignature(
                AggregateSignature.Aggregation.LAST,
                HiDataTypes.ERRABLE_NULLABLE_LONG,
                HiDataTypes.ERRABLE_NULLABLE_LONG
        );
        Aggregators.register(signature, LastAggregators.LastErrableLong.class);
        AggregateSignature.register(signature);

        // 注册window function
        WindowBIFunctionSignatures.register(WindowBIFunction.LAST, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_LONG);
        // Registers the long type pair for the plain window LAST after the BI variant, as the
        // other blocks do.
        WindowSignatures.register(WindowFunction.LAST, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_LONG);
    }

    /**
     * Same state layout and rules as LastErrableInt, but it stores a long per group.
     */
    public static class LastErrableLong implements Aggregator {
        LongBigArray array;
        ByteBigArray errors;
        SimpleBitSet added;

        public LastErrableLong(boolean ignoreNulls) {
            // Rejects ignoreNulls=true, because a null row here always overwrites the group's
            // status with the null marker.
            Preconditions.checkArgument(!ignoreNulls, "ignoreNulls should be false");
            array = new LongBigArray(16L);
            errors = new ByteBigArray();
            added = new SimpleBitSet();
        }


        @Override
        public void execute(DataColumn dc,int rowSize, int[] groupIds) {
            for(int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Rows with a negative group ID are skipped and affect no group's state.
                if (groupId < 0) continue;
                // Error rows take priority over the null check; the error type is stored as the
                // group's status byte.
                if(dc.isError(row)) {
                    errors.set(groupId, dc.getErrorType(row));
                } else if (dc.isNull(row)){
                    // The null marker goes only into errors; the earlier long stays in array but
                    // is hidden, because decoding reads the byte first.
                    errors.set(groupId, (byte) 0x80);
                } else {
                    errors.set(groupId, ErrorValueType.NO_ERROR.getCode());
                    // The value is read with getLong, and the added bit below records that this
                    // group's slot now holds real data.
                    array.set(groupId, dc.getLong(row));
                    added.set(groupId);
                }

            }
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // Same builder cast as the int variant; writeErr needs the error-supporting builder.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
            // The range is half-open: startGroupId 0 and endGroupId 3 produce output for groups 0,
            // 1 and 2.
            for (int i = startGroupId; i < endGroupId; i++) {
                byte b = errors.get(i);
                if (b == ErrorValueType.NO_ERROR.getCode()) {
                    // Without this check, a NO_ERROR group with no recorded value would emit
                    // whatever long sits in the array slot.
                    if (added.get(i)) {
                        ret.writeLong(array.get(i));
                    } else {
                        ret.writeNull();
                    }
                }else if(b == (byte)0x80) {
                    ret.writeNull();
                }
                else {
                    ret.writeErr(b);
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), groupIds.length);
            for (int groupId : groupIds) {
                // A negative group ID produces a null row instead of reading errors at a negative
                // index.
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                // Decodes the status byte exactly as getOutput does, so both output paths agree
                // for the same group.
                byte b = errors.get(groupId);
                if (b == ErrorValueType.NO_ERROR.getCode()) {
                    if (added.get(groupId)) {
                        ret.writeLong(array.get(groupId));
                    } else {
                        ret.writeNull();
                    }
                }else if(b == (byte)0x80) {
                    ret.writeNull();
                }
                else {
                    ret.writeErr(b);
                }
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_LONG);
        }

        @Override
        public void ensureCapacity(int groupCount) {
            // Call before execute receives group IDs at or beyond the current size; only array and
            // errors are grown here.
            array.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        @Override
        public long getRetainedSize() {
            return array.getRetainedSize() + errors.getRetainedSize();
        }

        @Override
        public void reset() {
            // The old state is dropped by replacing the structures rather than clearing them in
            // place.
            array = new LongBigArray(16L);
            errors = new ByteBigArray();
            added = new SimpleBitSet();
        }
    }

    static {
        // Registers LAST over ERRABLE_NULLABLE_TIME with LastErrableTime, in the aggregate
        // registries and both window registries.
        SupportErrAggregateSignature signature = new SupportErrAggregateSignature(
                AggregateSignature.Aggregation.LAST,
                HiDataTypes.ERRABLE_NULLABLE_TIME,
                HiDataTypes.ERRABLE_NULLABLE_TIME
        );
        Aggregators.register(signature, LastAggregators.LastErrableTime.class);
        AggregateSignature.register(signature);

        // 注册window function
        WindowBIFunctionSignatures.register(WindowBIFunction.LAST, HiDataTypes.ERRABLE_NULLABLE_TIME, HiDataTypes.ERRABLE_NULLABLE_TIME);
        WindowSignatures.register(WindowFunction.LAST, HiDataTypes.ERRABLE_NULLABLE_TIME, HiDataTypes.ERRABLE_NULLABLE_TIME);
    }

    /**
     * Time values are handled as longs: read with getLong, stored in a LongBigArray and written
     * with writeLong, with no conversion in this class.
     */
    public static class LastErrableTime implements Aggregator {
        LongBigArray array;
        ByteBigArray errors;
        SimpleBitSet added;

        public LastErrableTime(boolean ignoreNulls) {
            // The same ignoreNulls=false precondition applies; the null-overwrites rule in execute
            // is the only behaviour supported.
            Preconditions.checkArgument(!ignoreNulls, "ignoreNulls should be false");
            array = new LongBigArray(16L);
            errors = new ByteBigArray();
            added = new SimpleBitSet();
        }


        @Override
        public void execute(DataColumn dc,int rowSize, int[] groupIds) {
            for(int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Negative group IDs are ignored, so those rows contribute nothing.
                if (groupId < 0) continue;
                if(dc.isError(row)) {
                    errors.set(groupId, dc.getErrorType(row));
                } else if (dc.isNull(row)){
                    // A null time after a value turns the group's output to null, because the byte
                    // 0x80 is checked before any value is read.
                    errors.set(groupId, (byte) 0x80);
                } else {
                    // Status returns to NO_ERROR so that a later time can replace an earlier error
                    // or null.
                    errors.set(groupId, ErrorValueType.NO_ERROR.getCode());
                    array.set(groupId, dc.getLong(row));
                    added.set(groupId);
                }

            }
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
            // Emits endGroupId minus startGroupId rows, one per group in ascending order.
            for (int i = startGroupId; i < endGroupId; i++) {
                byte b = errors.get(i);
                if (b == ErrorValueType.NO_ERROR.getCode()) {
                    // A value is emitted only for groups whose added bit shows that execute stored
                    // a time for them.
                    if (added.get(i)) {
                        ret.writeLong(array.get(i));
                    } else {
                        ret.writeNull();
                    }
                }else if(b == (byte)0x80) {
                    ret.writeNull();
                }
                else {
                    ret.writeErr(b);
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), groupIds.length);
            for (int groupId : groupIds) {
                // Output positions follow groupIds; a negative entry produces a null at that
                // position.
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                byte b = errors.get(groupId);
                if (b == ErrorValueType.NO_ERROR.getCode()) {
                    if (added.get(groupId)) {
                        ret.writeLong(array.get(groupId));
                    } else {
                        ret.writeNull();
                    }
                }else if(b == (byte)0x80) {
                    ret.writeNull();
                }
                else {
                    ret.writeErr(b);
                }
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            // The result type is the registered time type, so LAST keeps the column type
            // unchanged.
            return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_TIME);
        }

        @Override
        public void ensureCapacity(int groupCount) {
            // Grows the value and status arrays to cover groupCount groups before execute indexes
            // into them.
            array.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        @Override
        public long getRetainedSize() {
            return array.getRetainedSize() + errors.getRetainedSize();
        }

        @Override
        public void reset() {
            // Fresh structures make the aggregator ready for a new set of groups.
            array = new LongBigArray(16L);
            errors = new ByteBigArray();
            added = new SimpleBitSet();
        }
    }

    static {
        // Registers LAST over ERRABLE_NULLABLE_TIMESTAMP with LastErrableTimestamp, following the
        // same pattern as the other types.
        SupportErrAggregateSignature signature = new SupportErrAggregateSignature(
                AggregateSignature.Aggregation.LAST,
                HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP,
                HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP
        );
        Aggregators.register(signature, LastAggregators.LastErrableTimestamp.class);
        AggregateSignature.register(signature);

        // 注册window function
        WindowBIFunctionSignatures.register(WindowBIFunction.LAST, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP);
        WindowSignatures.register(WindowFunction.LAST, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP);
    }

    /**
     * Timestamps are carried as raw longs through getLong, the LongBigArray and writeLong, and are
     * not interpreted here.
     */
    public static class LastErrableTimestamp implements Aggregator {
        LongBigArray array;
        ByteBigArray errors;
        SimpleBitSet added;

        public LastErrableTimestamp(boolean ignoreNulls) {
            // checkArgument throws when ignoreNulls is true, so callers must request the
            // keep-nulls form.
            Preconditions.checkArgument(!ignoreNulls, "ignoreNulls should be false");
            array = new LongBigArray(16L);
            errors = new ByteBigArray();
            added = new SimpleBitSet();
        }


        @Override
        public void execute(DataColumn dc,int rowSize, int[] groupIds) {
            for(int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Skips rows that belong to no group, as marked by a negative group ID.
                if (groupId < 0) continue;
                if(dc.isError(row)) {
                    errors.set(groupId, dc.getErrorType(row));
                } else if (dc.isNull(row)){
                    // A null timestamp marks the group as null without clearing its stored value;
                    // the status byte decides the output.
                    errors.set(groupId, (byte) 0x80);
                } else {
                    errors.set(groupId, ErrorValueType.NO_ERROR.getCode());
                    // The stored timestamp is overwritten by each later value row for the same
                    // group, which is what makes the result the last value.
                    array.set(groupId, dc.getLong(row));
                    added.set(groupId);
                }

            }
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
            // Iterates groups from startGroupId up to but not including endGroupId.
            for (int i = startGroupId; i < endGroupId; i++) {
                byte b = errors.get(i);
                if (b == ErrorValueType.NO_ERROR.getCode()) {
                    // Groups reading NO_ERROR without the added bit are written as null rather
                    // than as array contents.
                    if (added.get(i)) {
                        ret.writeLong(array.get(i));
                    } else {
                        ret.writeNull();
                    }
                }else if(b == (byte)0x80) {
                    ret.writeNull();
                }
                else {
                    ret.writeErr(b);
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), groupIds.length);
            for (int groupId : groupIds) {
                // Keeps the output one-to-one with groupIds by writing null for negative entries.
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                byte b = errors.get(groupId);
                if (b == ErrorValueType.NO_ERROR.getCode()) {
                    if (added.get(groupId)) {
                        ret.writeLong(array.get(groupId));
                    } else {
                        ret.writeNull();
                    }
                }else if(b == (byte)0x80) {
                    ret.writeNull();
                }
                else {
                    ret.writeErr(b);
                }
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            // The result type equals the registered input type ERRABLE_NULLABLE_TIMESTAMP.
            return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP);
        }

        @Override
        public void ensureCapacity(int groupCount) {
            // Sizes both per-group arrays so that every group ID below groupCount can be read and
            // written.
            array.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        @Override
        public long getRetainedSize() {
            return array.getRetainedSize() + errors.getRetainedSize();
        }

        @Override
        public void reset() {
            // Drops all per-group timestamps, status bytes and added bits at once.
            array = new LongBigArray(16L);
            errors = new ByteBigArray();
            added = new SimpleBitSet();
        }
    }

    static {
        // Registers LAST over ERRABLE_NULLABLE_DATE with LastErrableDate, for grouped aggregation
        // and for both window registries.
        SupportErrAggregateSignature signature = new SupportErrAggregateSignature(
                AggregateSignature.Aggregation.LAST,
                HiDataTypes.ERRABLE_NULLABLE_DATE,
                HiDataTypes.ERRABLE_NULLABLE_DATE
        );
        Aggregators.register(signature, LastAggregators.LastErrableDate.class);
        AggregateSignature.register(signature);

        // 注册window function
        WindowBIFunctionSignatures.register(WindowBIFunction.LAST, HiDataTypes.ERRABLE_NULLABLE_DATE, HiDataTypes.ERRABLE_NULLABLE_DATE);
        WindowSignatures.register(WindowFunction.LAST, HiDataTypes.ERRABLE_NULLABLE_DATE, HiDataTypes.ERRABLE_NULLABLE_DATE);
    }

    /**
     * Dates use the same long-based storage as time and timestamp, through getLong and writeLong.
     */
    public static class LastErrableDate implements Aggregator {
        LongBigArray array;
        ByteBigArray errors;
        SimpleBitSet added;

        public LastErrableDate(boolean ignoreNulls) {
            // Fails fast with an argument error when asked to ignore nulls.
            Preconditions.checkArgument(!ignoreNulls, "ignoreNulls should be false");
            array = new LongBigArray(16L);
            errors = new ByteBigArray();
            added = new SimpleBitSet();
        }


        @Override
        public void execute(DataColumn dc,int rowSize, int[] groupIds) {
            for(int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Rows with a negative group ID do not touch any group's state.
                if (groupId < 0) continue;
                if(dc.isError(row)) {
                    errors.set(groupId, dc.getErrorType(row));
                } else if (dc.isNull(row)){
                    // For rows date, null in one group, the output is null: the marker replaces
                    // the status, and the date in array is not emitted.
                    errors.set(groupId, (byte) 0x80);
                } else {
                    errors.set(groupId, ErrorValueType.NO_ERROR.getCode());
                    // Stores the date and, together with the next line, marks the group's slot as
                    // holding a real value.
                    array.set(groupId, dc.getLong(row));
                    added.set(groupId);
                }

            }
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
            // For a range of 4 to 6, groups 4 and 5 are written.
            for (int i = startGroupId; i < endGroupId; i++) {
                byte b = errors.get(i);
                if (b == ErrorValueType.NO_ERROR.getCode()) {
                    if (added.get(i)) {
                        ret.writeLong(array.get(i));
                    } else {
                        ret.writeNull();
                    }
                }else if(b == (byte)0x80) {
                    ret.writeNull();
                }
                else {
                    ret.writeErr(b);
                }
            }
            return ret.build();
        }

        /**
         * Unlike getOutput, this emits rows for an arbitrary list of group IDs rather than a
         * contiguous range.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), groupIds.length);
            for (int groupId : groupIds) {
                // Negative group IDs map to null output rows.
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                byte b = errors.get(groupId);
                if (b == ErrorValueType.NO_ERROR.getCode()) {
                    if (added.get(groupId)) {
                        ret.writeLong(array.get(groupId));
                    } else {
                        ret.writeNull();
                    }
                }else if(b == (byte)0x80) {
                    ret.writeNull();
                }
                else {
                    ret.writeErr(b);
                }
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            // The output type matches the registered date type.
            return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_DATE);
        }

        @Override
        public void ensureCapacity(int groupCount) {
            // Grows only array and errors; added is not sized by this call.
            array.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        @Override
        public long getRetainedSize() {
            return array.getRetainedSize() + errors.getRetainedSize();
        }

        @Override
        public void reset() {
            // Resetting replaces all three fields, so no group keeps its status or value.
            array = new LongBigArray(16L);
            errors = new ByteBigArray();
            added = new SimpleBitSet();
        }
    }

    static {
        // Registers LAST over ERRABLE_NULLABLE_DOUBLE with LastErrableDouble, using the same four
        // registration calls as the other types.
        SupportErrAggregateSignature signature = new SupportErrAggregateSignature(
                AggregateSignature.Aggregation.LAST,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE
        );
        Aggregators.register(signature, LastAggregators.LastErrableDouble.class);
        AggregateSignature.register(signature);

        // 注册window function
        WindowBIFunctionSignatures.register(WindowBIFunction.LAST, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        WindowSignatures.register(WindowFunction.LAST, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
    }

    /**
     * Same per-group state and decoding as the other classes, with doubles stored in a
     * DoubleBigArray.
     */
    public static class LastErrableDouble implements Aggregator {
        DoubleBigArray array;
        ByteBigArray errors;
        SimpleBitSet added;

        public LastErrableDouble(boolean ignoreNulls) {
            // The precondition matches the other LAST classes; only ignoreNulls=false is valid.
            Preconditions.checkArgument(!ignoreNulls, "ignoreNulls should be false");
            array = new DoubleBigArray(16D);
            errors = new ByteBigArray();
            added = new SimpleBitSet();
        }


        @Override
        public void execute(DataColumn dc,int rowSize, int[] groupIds) {
            for(int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Negative group IDs are skipped before any column accessor is called.
                if (groupId < 0) continue;
                if(dc.isError(row)) {
                    errors.set(groupId, dc.getErrorType(row));
                } else if (dc.isNull(row)){
                    // A null double hides any earlier double for the group until a later value row
                    // resets the status to NO_ERROR.
                    errors.set(groupId, (byte) 0x80);
                } else {
                    errors.set(groupId, ErrorValueType.NO_ERROR.getCode());
                    // Reads the value with getDouble; the value is stored as-is, without any
                    // checks on its contents.
                    array.set(groupId, dc.getDouble(row));
                    added.set(groupId);
                }

            }
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
            // One output row is written for each group in the half-open range from startGroupId to
            // endGroupId.
            for (int i = startGroupId; i < endGroupId; i++) {
                byte b = errors.get(i);
                if (b == ErrorValueType.NO_ERROR.getCode()) {
                    // The added bit keeps array filler out of the result for groups with NO_ERROR
                    // status but no stored double.
                    if (added.get(i)) {
                        ret.writeDouble(array.get(i));
                    } else {
                        ret.writeNull();
                    }
                }else if(b == (byte)0x80) {
                    ret.writeNull();
                }
                else {
                    ret.writeErr(b);
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), groupIds.length);
            for (int groupId : groupIds) {
                // Writes null for a negative group ID so that positions in the output match
                // positions in groupIds.
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                byte b = errors.get(groupId);
                if (b == ErrorValueType.NO_ERROR.getCode()) {
                    if (added.get(groupId)) {
                        ret.writeDouble(array.get(groupId));
                    } else {
                        ret.writeNull();
                    }
                }else if(b == (byte)0x80) {
                    ret.writeNull();
                }
                else {
                    ret.writeErr(b);
                }
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            // The output type is the registered double type.
            return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        }

        @Override
        public void ensureCapacity(int groupCount) {
            // Grows the double and status arrays; callers must do this before execute uses larger
            // group IDs.
            array.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        @Override
        public long getRetainedSize() {
            return array.getRetainedSize() + errors.getRetainedSize();
        }

        @Override
        public void reset() {
            // Rebuilds the value array with the same construction as the constructor, together
            // with new status and added structures.
            array = new DoubleBigArray(16D);
            errors = new ByteBigArray();
            added = new SimpleBitSet();
        }
    }
}
