/*
 * Registers FIRST as a grouped aggregate and as a window function for six errable nullable types:
 * int, long, time, timestamp, date and double. For each type, an aggregator class keeps the first
 * row that reaches each group. The static initializer runs once, when the class loads, and binds
 * each type's signature to its aggregator class. Each aggregator holds three structures indexed by
 * group id: a bitset of groups already reached, a byte state code for error or null, and the value
 * itself. Callers feed batches through execute, size storage with ensureCapacity, read results
 * with getOutput or getNullableOutput, and call reset to start over.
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

import static com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature.Aggregation.FIRST;
import static com.lorbenex.polars.hihidata.data.column.ErrorValueType.NO_ERROR;
import static com.lorbenex.polars.hihidata.data.type.HiDataTypes.ERRABLE_NULLABLE_DATE;
import static com.lorbenex.polars.hihidata.data.type.HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
import static com.lorbenex.polars.hihidata.data.type.HiDataTypes.ERRABLE_NULLABLE_INT;
import static com.lorbenex.polars.hihidata.data.type.HiDataTypes.ERRABLE_NULLABLE_LONG;
import static com.lorbenex.polars.hihidata.data.type.HiDataTypes.ERRABLE_NULLABLE_TIME;
import static com.lorbenex.polars.hihidata.data.type.HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP;

/**
 * Carries no instance state of its own. The nested aggregators share one shape and differ only in
 * the value array and the typed read and write calls they use.
 */
public class FirstAggregators {
    static {
        {
            // Input and result types are identical in every block here, so FIRST never changes the
            // column type. One signature object is built and handed to both the aggregator
            // registry and the signature registry, so both are keyed by the same instance.
            SupportErrAggregateSignature signature = new SupportErrAggregateSignature(FIRST, ERRABLE_NULLABLE_INT, ERRABLE_NULLABLE_INT);
            // Registers the class rather than an instance. Every class below exposes a single
            // constructor that takes one boolean, ignoreNulls.
            Aggregators.register(signature, FirstErrableInt.class);
            AggregateSignature.register(signature);

            // FIRST is also entered separately into the BI window table and the plain window
            // table. A type added to this initializer follows the same pattern of aggregate,
            // signature, BI window and window registrations to appear in all of them.
            WindowBIFunctionSignatures.register(WindowBIFunction.FIRST, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_INT);
            WindowSignatures.register(WindowFunction.FIRST, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_INT);
        }
        {
            SupportErrAggregateSignature signature = new SupportErrAggregateSignature(FIRST, ERRABLE_NULLABLE_LONG, ERRABLE_NULLABLE_LONG);
            Aggregators.register(signature, FirstErrableLong.class);
            AggregateSignature.register(signature);

            WindowBIFunctionSignatures.register(WindowBIFunction.FIRST, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_LONG);
            WindowSignatures.register(WindowFunction.FIRST, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_LONG);
        }
        {
            // Time, timestamp and date values are read with getLong and written with writeLong, so
            // their aggregators share the LongBigArray layout of the long aggregator.
            SupportErrAggregateSignature signature = new SupportErrAggregateSignature(FIRST, ERRABLE_NULLABLE_TIME, ERRABLE_NULLABLE_TIME);
            Aggregators.register(signature, FirstErrableTime.class);
            AggregateSignature.register(signature);

            WindowBIFunctionSignatures.register(WindowBIFunction.FIRST, HiDataTypes.ERRABLE_NULLABLE_TIME, HiDataTypes.ERRABLE_NULLABLE_TIME);
            WindowSignatures.register(WindowFunction.FIRST, HiDataTypes.ERRABLE_NULLABLE_TIME, HiDataTypes.ERRABLE_NULLABLE_TIME);
        }
        {
            SupportErrAggregateSignature signature = new SupportErrAggregateSignature(FIRST, ERRABLE_NULLABLE_TIMESTAMP, ERRABLE_NULLABLE_TIMESTAMP);
            Aggregators.register(signature, FirstErrableTimestamp.class);
            AggregateSignature.register(signature);

            WindowBIFunctionSignatures.register(WindowBIFunction.FIRST, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP);
            WindowSignatures.register(WindowFunction.FIRST, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP);
        }
        {
            SupportErrAggregateSignature signature = new SupportErrAggregateSignature(FIRST, ERRABLE_NULLABLE_DATE, ERRABLE_NULLABLE_DATE);
            Aggregators.register(signature, FirstErrableDate.class);
            AggregateSignature.register(signature);

            WindowBIFunctionSignatures.register(WindowBIFunction.FIRST, HiDataTypes.ERRABLE_NULLABLE_DATE, HiDataTypes.ERRABLE_NULLABLE_DATE);
            WindowSignatures.register(WindowFunction.FIRST, HiDataTypes.ERRABLE_NULLABLE_DATE, HiDataTypes.ERRABLE_NULLABLE_DATE);
        }
        {
            // Double is the only type here held in a DoubleBigArray and moved with getDouble and
            // writeDouble.
            SupportErrAggregateSignature signature = new SupportErrAggregateSignature(FIRST, ERRABLE_NULLABLE_DOUBLE, ERRABLE_NULLABLE_DOUBLE);
            Aggregators.register(signature, FirstErrableDouble.class);
            AggregateSignature.register(signature);

            WindowBIFunctionSignatures.register(WindowBIFunction.FIRST, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
            WindowSignatures.register(WindowFunction.FIRST, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        }
    }

    /**
     * Records, per group id, the first row it is given: an error code copied from the input, the
     * null marker, or an int value paired with NO_ERROR's code. Once a group's bit in added is
     * set, every later row for that group is ignored.
     */
    public static class FirstErrableInt
            implements Aggregator {
        /**
         * Holds the value of each group's first row. It is only read where errors holds NO_ERROR's
         * code and added is set; for null or error groups the slot is never written.
         */
        IntBigArray values = new IntBigArray();
        /**
         * Set the first time any row reaches a group, whether that row is a value, a null or an
         * error. This bit alone decides whether later rows are ignored.
         */
        SimpleBitSet added = new SimpleBitSet();
        /**
         * Per-group state code, which is one of three things: the input's error type, the -128
         * marker, or NO_ERROR's code meaning values holds the result.
         */
        ByteBigArray errors = new ByteBigArray();

        /**
         * Rejects ignoreNulls set to true. A null first row is recorded and closes its group,
         * rather than being skipped in favour of a later non-null row.
         */
        public FirstErrableInt(boolean ignoreNulls) {
            Preconditions.checkArgument(!ignoreNulls, "ignoreNulls should be false");
        }

        /**
         * Walks the rows in order and gives each not-yet-marked group row i as its result.
         * Example: groupIds {2, 2, -1, 5}, with row 0 null and row 1 equal to 7. Group 2 gets the
         * null marker and row 1 is ignored, row 2 is skipped, and group 5 takes row 3.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Only -1 is treated as "no group". Every other id, including other negatives,
                // reaches the bitset and arrays and is used directly as an index.
                if (groupId != -1 && !added.get(groupId)) {
                    // Marked before the error, null and value checks, so each early continue still
                    // counts as the group's first row.
                    added.set(groupId);
                    // Error is tested before null. A row that reports both states therefore stores
                    // its error code, not the null marker.
                    if (dc.isError(i)) {
                        errors.set(groupId, dc.getErrorType(i));
                        continue;
                    }
                    if (dc.isNull(i)) {
                        // -128 marks a group whose first value is null
                        errors.set(groupId, (byte) -128);
                        continue;
                    }

                    // Only a row that is neither error nor null reaches here. Storing NO_ERROR's
                    // code tells both readers to take the result from values.
                    errors.set(groupId, NO_ERROR.getCode());
                    values.set(groupId, dc.getInt(i));
                }
            }
        }

        /**
         * Grows only values and errors to hold size groups. The added bitset is not sized here and
         * is reached only through its own get and set calls.
         */
        @Override
        public void ensureCapacity(int size) {
            values.ensureCapacity(size);
            errors.ensureCapacity(size);
        }

        /**
         * Emits one row per group id, from startGroupId up to but not including endGroupId, in
         * group order. The builder's size argument is endGroupId - startGroupId + 1, which is 4
         * for the range 0 to 3, where groups 0, 1 and 2 are written.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // The cast assumes DataColumnCreator returns an error-capable builder for this errable
            // result type. writeErr is only available through that builder.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                byte error = errors.get(i);
                // The null marker is checked first. Any code that is neither the marker nor
                // NO_ERROR's code is passed through unchanged as an error.
                if (error == -128) {
                    ret.writeNull();
                } else if (error == NO_ERROR.getCode()) {
                    // Separates a group that received a real value from one no row ever reached,
                    // in case an untouched errors slot reads back as NO_ERROR's code. The
                    // unreached group is written as null.
                    if (added.get(i)) {
                        ret.writeInt(values.get(i));
                    } else {
                        ret.writeNull();
                    }
                } else {
                    ret.writeErr(error);
                }
            }
            return ret.build();
        }

        /**
         * Emits one row per entry of groupIds rather than one per group, so a group named by
         * several rows repeats its first value. Example: groupIds {1, -1, 1} yields group 1's
         * result, then null, then group 1's result again.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            // Builds the column type by passing the result's data type through createErrable, so
            // the column can carry error codes next to values.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Any negative id yields null here. This is wider than execute, which skips only
                // -1.
                if (groupId < 0) {
                    ret.writeNull();
                    continue;
                }
                byte error = errors.get(groupId);
                if (error == -128) {
                    ret.writeNull();
                } else if (error == NO_ERROR.getCode()) {
                    if (added.get(groupId)) {
                        ret.writeInt(values.get(groupId));
                    } else {
                        ret.writeNull();
                    }
                } else {
                    ret.writeErr(error);
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            // A new FieldType is created on every call rather than being held in a field.
            return FieldTypes.createSimplicity(ERRABLE_NULLABLE_INT);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + errors.getRetainedSize() + added.estimatedSize();
        }

        /**
         * Discards all state by allocating fresh structures instead of clearing the old ones.
         * Capacity set earlier by ensureCapacity is not carried over.
         */
        @Override
        public void reset() {
            values = new IntBigArray();
            added = new SimpleBitSet();
            errors = new ByteBigArray();
        }
    }

    /**
     * Follows the same first-row rules as FirstErrableInt, with the value held in a LongBigArray
     * and moved with getLong and writeLong.
     */
    public static class FirstErrableLong
            implements Aggregator {
        LongBigArray values = new LongBigArray();
        SimpleBitSet added = new SimpleBitSet();
        ByteBigArray errors = new ByteBigArray();

        public FirstErrableLong(boolean ignoreNulls) {
            Preconditions.checkArgument(!ignoreNulls, "ignoreNulls should be false");
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // A group already in added is skipped even if its recorded result is null or an
                // error. FIRST here never looks past a group's first row.
                if (groupId != -1 && !added.get(groupId)) {
                    added.set(groupId);
                    if (dc.isError(i)) {
                        errors.set(groupId, dc.getErrorType(i));
                        continue;
                    }
                    if (dc.isNull(i)) {
                        // -128 marks a group whose first value is null
                        errors.set(groupId, (byte) -128);
                        continue;
                    }

                    errors.set(groupId, NO_ERROR.getCode());
                    // Reached only for a non-error, non-null row. For error and null rows the
                    // values slot keeps whatever it held, which readers never consult because they
                    // check errors first.
                    values.set(groupId, dc.getLong(i));
                }
            }
        }

        @Override
        public void ensureCapacity(int size) {
            values.ensureCapacity(size);
            errors.ensureCapacity(size);
        }

        /**
         * Uses the same precedence as the int version: null marker, then NO_ERROR with the added
         * check, then pass-through error. The only difference is that writeLong emits the value.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                byte error = errors.get(i);
                if (error == -128) {
                    ret.writeNull();
                } else if (error == NO_ERROR.getCode()) {
                    if (added.get(i)) {
                        ret.writeLong(values.get(i));
                    } else {
                        ret.writeNull();
                    }
                } else {
                    ret.writeErr(error);
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Negative ids have no slot in errors, so they are written as null before any
                // lookup.
                if (groupId < 0) {
                    ret.writeNull();
                    continue;
                }
                byte error = errors.get(groupId);
                if (error == -128) {
                    ret.writeNull();
                } else if (error == NO_ERROR.getCode()) {
                    if (added.get(groupId)) {
                        ret.writeLong(values.get(groupId));
                    } else {
                        ret.writeNull();
                    }
                } else {
                    ret.writeErr(error);
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            // The result type is the long errable nullable type, the same as the registered input
            // type.
            return FieldTypes.createSimplicity(ERRABLE_NULLABLE_LONG);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + errors.getRetainedSize() + added.estimatedSize();
        }

        @Override
        public void reset() {
            // Fresh structures replace the old ones. Results gathered before reset are no longer
            // reachable through this instance.
            values = new LongBigArray();
            added = new SimpleBitSet();
            errors = new ByteBigArray();
        }
    }

    /**
     * Stores time values as longs, taken with getLong and written back with writeLong. No
     * conversion is done between input and output.
     */
    public static class FirstErrableTime
            implements Aggregator {
        LongBigArray values = new LongBigArray();
        SimpleBitSet added = new SimpleBitSet();
        ByteBigArray errors = new ByteBigArray();

        public FirstErrableTime(boolean ignoreNulls) {
            Preconditions.checkArgument(!ignoreNulls, "ignoreNulls should be false");
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // The first row per group wins, on the same terms as the other aggregators: -1 is
                // skipped and added decides if a group is closed.
                if (groupId != -1 && !added.get(groupId)) {
                    added.set(groupId);
                    if (dc.isError(i)) {
                        errors.set(groupId, dc.getErrorType(i));
                        continue;
                    }
                    if (dc.isNull(i)) {
                        // -128 marks a group whose first value is null
                        errors.set(groupId, (byte) -128);
                        continue;
                    }

                    errors.set(groupId, NO_ERROR.getCode());
                    // The time is kept as the raw long returned by getLong.
                    values.set(groupId, dc.getLong(i));
                }
            }
        }

        @Override
        public void ensureCapacity(int size) {
            values.ensureCapacity(size);
            errors.ensureCapacity(size);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // Output covers groups startGroupId up to endGroupId, excluding endGroupId, with one
            // written entry per group.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                byte error = errors.get(i);
                if (error == -128) {
                    ret.writeNull();
                } else if (error == NO_ERROR.getCode()) {
                    // When the stored code is NO_ERROR, the added check decides between the
                    // recorded long and null for a group no row reached.
                    if (added.get(i)) {
                        ret.writeLong(values.get(i));
                    } else {
                        ret.writeNull();
                    }
                } else {
                    ret.writeErr(error);
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            // The column type comes from createErrable applied to the result's data type, as in
            // the other nullable outputs.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                    continue;
                }
                byte error = errors.get(groupId);
                if (error == -128) {
                    ret.writeNull();
                } else if (error == NO_ERROR.getCode()) {
                    if (added.get(groupId)) {
                        ret.writeLong(values.get(groupId));
                    } else {
                        ret.writeNull();
                    }
                } else {
                    ret.writeErr(error);
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            // Registered in the static initializer with the same time type for input and result.
            return FieldTypes.createSimplicity(ERRABLE_NULLABLE_TIME);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + errors.getRetainedSize() + added.estimatedSize();
        }

        @Override
        public void reset() {
            // All three structures are replaced together, so added, errors and values stay aligned
            // by group id after reset.
            values = new LongBigArray();
            added = new SimpleBitSet();
            errors = new ByteBigArray();
        }
    }

    /**
     * Handles timestamps as longs, reading with getLong and writing with writeLong. Apart from the
     * result type, the logic matches FirstErrableLong.
     */
    public static class FirstErrableTimestamp
            implements Aggregator {
        LongBigArray values = new LongBigArray();
        SimpleBitSet added = new SimpleBitSet();
        ByteBigArray errors = new ByteBigArray();

        public FirstErrableTimestamp(boolean ignoreNulls) {
            Preconditions.checkArgument(!ignoreNulls, "ignoreNulls should be false");
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // For -1 and for groups already closed the loop does nothing. A group closed by a
                // null or error row keeps that state for the rest of the input.
                if (groupId != -1 && !added.get(groupId)) {
                    added.set(groupId);
                    if (dc.isError(i)) {
                        errors.set(groupId, dc.getErrorType(i));
                        continue;
                    }
                    if (dc.isNull(i)) {
                        // -128 marks a group whose first value is null
                        errors.set(groupId, (byte) -128);
                        continue;
                    }

                    errors.set(groupId, NO_ERROR.getCode());
                    // Stores the raw long from getLong for the group's first valid row.
                    values.set(groupId, dc.getLong(i));
                }
            }
        }

        @Override
        public void ensureCapacity(int size) {
            values.ensureCapacity(size);
            errors.ensureCapacity(size);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // Each group in the half-open range produces exactly one entry: null, the stored long,
            // or the stored error code.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                byte error = errors.get(i);
                if (error == -128) {
                    ret.writeNull();
                } else if (error == NO_ERROR.getCode()) {
                    if (added.get(i)) {
                        ret.writeLong(values.get(i));
                    } else {
                        ret.writeNull();
                    }
                } else {
                    ret.writeErr(error);
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Rows with a negative id become null without reading any per-group state.
                if (groupId < 0) {
                    ret.writeNull();
                    continue;
                }
                byte error = errors.get(groupId);
                if (error == -128) {
                    ret.writeNull();
                } else if (error == NO_ERROR.getCode()) {
                    if (added.get(groupId)) {
                        ret.writeLong(values.get(groupId));
                    } else {
                        ret.writeNull();
                    }
                } else {
                    ret.writeErr(error);
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            // The result type is built fresh on each call from the timestamp errable nullable
            // type.
            return FieldTypes.createSimplicity(ERRABLE_NULLABLE_TIMESTAMP);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + errors.getRetainedSize() + added.estimatedSize();
        }

        @Override
        public void reset() {
            // Reset allocates new, empty structures rather than clearing the existing ones in
            // place.
            values = new LongBigArray();
            added = new SimpleBitSet();
            errors = new ByteBigArray();
        }
    }

    /**
     * Handles dates as longs through getLong and writeLong, with the same first-row and state-code
     * rules as the other aggregators.
     */
    public static class FirstErrableDate
            implements Aggregator {
        LongBigArray values = new LongBigArray();
        SimpleBitSet added = new SimpleBitSet();
        ByteBigArray errors = new ByteBigArray();

        public FirstErrableDate(boolean ignoreNulls) {
            Preconditions.checkArgument(!ignoreNulls, "ignoreNulls should be false");
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Rows are taken in input order, so the group's result comes from the lowest row
                // index in the first batch that names it.
                if (groupId != -1 && !added.get(groupId)) {
                    added.set(groupId);
                    if (dc.isError(i)) {
                        errors.set(groupId, dc.getErrorType(i));
                        continue;
                    }
                    if (dc.isNull(i)) {
                        // -128 marks a group whose first value is null
                        errors.set(groupId, (byte) -128);
                        continue;
                    }

                    errors.set(groupId, NO_ERROR.getCode());
                    // The date is kept as the long returned by getLong; it is not interpreted
                    // here.
                    values.set(groupId, dc.getLong(i));
                }
            }
        }

        @Override
        public void ensureCapacity(int size) {
            values.ensureCapacity(size);
            errors.ensureCapacity(size);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // Walks the stored state for groups from startGroupId up to but not including
            // endGroupId, applying the shared precedence of null marker, NO_ERROR and error.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                byte error = errors.get(i);
                if (error == -128) {
                    ret.writeNull();
                } else if (error == NO_ERROR.getCode()) {
                    if (added.get(i)) {
                        ret.writeLong(values.get(i));
                    } else {
                        ret.writeNull();
                    }
                } else {
                    ret.writeErr(error);
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            // One output entry is produced per element of groupIds, so the column length equals
            // groupIds.length.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                    continue;
                }
                byte error = errors.get(groupId);
                if (error == -128) {
                    ret.writeNull();
                } else if (error == NO_ERROR.getCode()) {
                    if (added.get(groupId)) {
                        ret.writeLong(values.get(groupId));
                    } else {
                        ret.writeNull();
                    }
                } else {
                    ret.writeErr(error);
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            // Matches the date type registered for this aggregator in the static initializer.
            return FieldTypes.createSimplicity(ERRABLE_NULLABLE_DATE);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + errors.getRetainedSize() + added.estimatedSize();
        }

        @Override
        public void reset() {
            // After reset, every group reads as untouched again because added starts empty.
            values = new LongBigArray();
            added = new SimpleBitSet();
            errors = new ByteBigArray();
        }
    }

    /**
     * Same first-row rules as the other aggregators, with values held in a DoubleBigArray and
     * moved with getDouble and writeDouble.
     */
    public static class FirstErrableDouble
            implements Aggregator {
        /**
         * Holds each group's first double. It is only read for groups whose code is NO_ERROR and
         * whose bit in added is set.
         */
        DoubleBigArray values = new DoubleBigArray();
        SimpleBitSet added = new SimpleBitSet();
        ByteBigArray errors = new ByteBigArray();

        public FirstErrableDouble(boolean ignoreNulls) {
            Preconditions.checkArgument(!ignoreNulls, "ignoreNulls should be false");
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Skips -1 and groups already closed. The first row to reach a group decides its
                // result, whether it is a value, a null or an error.
                if (groupId != -1 && !added.get(groupId)) {
                    added.set(groupId);
                    if (dc.isError(i)) {
                        errors.set(groupId, dc.getErrorType(i));
                        continue;
                    }
                    if (dc.isNull(i)) {
                        // -128 marks a group whose first value is null
                        errors.set(groupId, (byte) -128);
                        continue;
                    }

                    errors.set(groupId, NO_ERROR.getCode());
                    // Stores whatever getDouble returns for the row, with no special handling of
                    // particular double values.
                    values.set(groupId, dc.getDouble(i));
                }
            }
        }

        @Override
        public void ensureCapacity(int size) {
            values.ensureCapacity(size);
            errors.ensureCapacity(size);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // Builds one entry per group in the half-open range, writing doubles with writeDouble.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                byte error = errors.get(i);
                if (error == -128) {
                    ret.writeNull();
                } else if (error == NO_ERROR.getCode()) {
                    if (added.get(i)) {
                        ret.writeDouble(values.get(i));
                    } else {
                        ret.writeNull();
                    }
                } else {
                    ret.writeErr(error);
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            // Per-row output for a list of group ids: negative ids become null, and every other id
            // repeats that group's stored result.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                    continue;
                }
                byte error = errors.get(groupId);
                if (error == -128) {
                    ret.writeNull();
                } else if (error == NO_ERROR.getCode()) {
                    if (added.get(groupId)) {
                        ret.writeDouble(values.get(groupId));
                    } else {
                        ret.writeNull();
                    }
                } else {
                    ret.writeErr(error);
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            // The result type stays the same double errable nullable type as the input.
            return FieldTypes.createSimplicity(ERRABLE_NULLABLE_DOUBLE);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + errors.getRetainedSize() + added.estimatedSize();
        }

        @Override
        public void reset() {
            // Replaces the value array with a fresh DoubleBigArray alongside new added and errors
            // structures.
            values = new DoubleBigArray();
            added = new SimpleBitSet();
            errors = new ByteBigArray();
        }
    }
}
