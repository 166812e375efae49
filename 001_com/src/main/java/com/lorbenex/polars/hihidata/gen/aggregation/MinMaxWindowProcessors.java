/*
 * Computes a per-group minimum or maximum over int, long or double columns whose rows can be null
 * or carry an error code, for window aggregation. When the class loads, it registers these
 * processors with the window function tables. Each processor keeps parallel big arrays indexed by
 * group id: the running extreme, a first-value flag, a has-value flag and a sticky error code. The
 * caller picks a group with setGroupId, feeds rows with addRow, then reads the group's result with
 * getNextRow. setGroupId must come first, because the group id starts at -1. An error in any row
 * of a group outranks every value, a group with only null rows yields null, and otherwise the
 * extreme value is written.
 */
package com.lorbenex.polars.hihidata.gen.aggregation;

import com.lorbenex.polars.block.operator.windowBI.function.AbstractAggregateWindowBIProcessor;
import com.lorbenex.polars.block.operator.windowBI.function.WindowBIProcessors;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionSignatures;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.ByteBigArray;
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.tools.array.LongBigArray;

/**
 * Holds the six processor classes. Its static initializer binds them to function and type pairs,
 * so the registrations take effect once this class is loaded.
 */
public class MinMaxWindowProcessors {

    /**
     * Running minimum over nullable, errable int rows, with one slot per group in each of the
     * arrays below.
     */
    public static final class WindowMinErrableInt extends AbstractAggregateWindowBIProcessor {

        /**
         * Current group. It is -1 until setGroupId is called, so any array access before that
         * would use index -1.
         */
        private int groupId;
        /**
         * Smallest int seen so far per group. It is only meaningful once firstFlag for that group
         * is 1.
         */
        private IntBigArray data;
        /**
         * Becomes 1 once the group has stored its first non-null value. The first value is then
         * taken as is rather than compared against the array's default contents.
         */
        private ByteBigArray firstFlag;
        /**
         * Becomes true once the group receives a non-null value. While it is false, getNextRow
         * writes null for the group.
         */
        private BooleanBigArray nulls;
        /**
         * Error code per group, where 0 means none. Once nonzero it stays set and blocks all
         * further rows of that group.
         */
        private final ByteBigArray errors;

        /**
         * All arrays start empty and only grow through setGroupId.
         */
        public WindowMinErrableInt() {
            this.groupId = -1;
            this.data = new IntBigArray();
            this.firstFlag = new ByteBigArray();
            this.nulls = new BooleanBigArray();
            this.errors = new ByteBigArray();
        }

        /**
         * Switches to the given group and grows every array to hold index + 1 slots, so index 4
         * needs 5 slots. All four arrays must grow together, because addRow and getNextRow read
         * several of them at the same index.
         */
        @Override
        public void setGroupId(int index) {
            groupId = index;
            data.ensureCapacity(groupId + 1);
            firstFlag.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
            errors.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int position) {
            int value = 0;
            // A group that already holds an error ignores all later rows, so the first error seen
            // is the one reported.
            if (this.errors.get(this.groupId) != 0) {
                return;
            }
            // An error row records its error type and returns without reading the row's value.
            // Later rows of the group are then skipped by the check above.
            if (dataColumn.isError(position)) {
                this.errors.set(this.groupId, dataColumn.getErrorType(position));
                return;
            }
            // Null rows change nothing, so a group with only null rows keeps its has-value flag
            // false and reports null.
            if (!dataColumn.isNull(position)) {
                value = dataColumn.getInt(position);
                this.nulls.set(groupId, true);
                // The first non-null value is stored as is, and later values replace it only when
                // strictly smaller. For rows 5, null, 3, 7 the slot goes 5, stays 5, becomes 3 and
                // stays 3, giving 3.
                if (this.firstFlag.get(groupId) == 0) {
                    this.firstFlag.set(this.groupId, (byte) 1);
                    this.data.set(this.groupId, value);
                } else if (value < this.data.get(this.groupId)) {
                    this.data.set(this.groupId, value);
                }
            }
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // The cast requires the output builder to support errors. Any other builder type fails
            // here with a ClassCastException, even for a group that has no error.
            DataColumnSupportErrorBuilder supportErrorDc = (DataColumnSupportErrorBuilder) output;
            // The error comes first, then null when no value arrived, then the stored minimum. For
            // rows 5, error, 3 the result is the error, since 3 was skipped.
            if (this.errors.get(this.groupId) != 0) {
                supportErrorDc.writeErr(this.errors.get(this.groupId));
            } else if (!this.nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeInt(this.data.get(this.groupId));
            }
        }

        /**
         * The declared result type matches the int input and output types this class is registered
         * with in the static block.
         */
        @Override
        public DataType getRetType() {
            return HiDataTypes.ERRABLE_NULLABLE_INT;
        }

        /**
         * Memory held is the sum of the four per-group arrays; the group id field is not counted.
         */
        @Override
        public long getRetainedSize() {
            return this.data.getRetainedSize() +
                    this.firstFlag.getRetainedSize() +
                    this.nulls.getRetainedSize() +
                    this.errors.getRetainedSize();
        }
    }

    /**
     * Same layout and flow as the int minimum, with the comparison reversed to keep the largest
     * value.
     */
    public static final class WindowMaxErrableInt extends AbstractAggregateWindowBIProcessor {

        private int groupId;
        private IntBigArray data;
        private ByteBigArray firstFlag;
        private BooleanBigArray nulls;
        private final ByteBigArray errors;

        public WindowMaxErrableInt() {
            this.groupId = -1;
            this.data = new IntBigArray();
            this.firstFlag = new ByteBigArray();
            this.nulls = new BooleanBigArray();
            this.errors = new ByteBigArray();
        }

        @Override
        public void setGroupId(int index) {
            // Same growth rule as the minimum: all four arrays are sized to index + 1 together.
            groupId = index;
            data.ensureCapacity(groupId + 1);
            firstFlag.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
            errors.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int position) {
            int value = 0;
            // The sticky error check comes before the row is inspected, so one error freezes the
            // group for the rest of its rows.
            if (this.errors.get(this.groupId) != 0) {
                return;
            }
            if (dataColumn.isError(position)) {
                this.errors.set(this.groupId, dataColumn.getErrorType(position));
                return;
            }
            if (!dataColumn.isNull(position)) {
                value = dataColumn.getInt(position);
                this.nulls.set(groupId, true);
                // The first non-null value is taken as is, and later values only when strictly
                // greater. For rows -2, 9, 9, 4 the slot goes -2, 9, 9, 9; an equal value leaves
                // it unchanged.
                if (this.firstFlag.get(groupId) == 0) {
                    this.firstFlag.set(this.groupId, (byte) 1);
                    this.data.set(this.groupId, value);
                } else if (value > this.data.get(this.groupId)) {
                    this.data.set(this.groupId, value);
                }
            }
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // The output order is the error, then null for a group with no non-null row, then the
            // maximum.
            DataColumnSupportErrorBuilder supportErrorDc = (DataColumnSupportErrorBuilder) output;
            if (this.errors.get(this.groupId) != 0) {
                supportErrorDc.writeErr(this.errors.get(this.groupId));
            } else if (!this.nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeInt(this.data.get(this.groupId));
            }
        }

        @Override
        public DataType getRetType() {
            return HiDataTypes.ERRABLE_NULLABLE_INT;
        }

        @Override
        public long getRetainedSize() {
            return this.data.getRetainedSize() +
                    this.firstFlag.getRetainedSize() +
                    this.nulls.getRetainedSize() +
                    this.errors.getRetainedSize();
        }
    }

    /**
     * Running minimum for long-backed rows. Besides plain longs, the static block binds it to the
     * date, time and timestamp types, whose rows are read with getLong and written with writeLong.
     */
    public static final class WindowMinErrableLong extends AbstractAggregateWindowBIProcessor {

        private int groupId;
        private LongBigArray data;
        private ByteBigArray firstFlag;
        private BooleanBigArray nulls;
        private final ByteBigArray errors;

        public WindowMinErrableLong() {
            this.groupId = -1;
            this.data = new LongBigArray();
            this.firstFlag = new ByteBigArray();
            this.nulls = new BooleanBigArray();
            this.errors = new ByteBigArray();
        }

        @Override
        public void setGroupId(int index) {
            // Grows the long data array together with the flag and error arrays so all four stay
            // indexable at the same group.
            groupId = index;
            data.ensureCapacity(groupId + 1);
            firstFlag.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
            errors.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int position) {
            long value = 0;
            if (this.errors.get(this.groupId) != 0) {
                return;
            }
            // The column's error type is stored as a byte code. Any nonzero code marks the group
            // as failed from this row onward.
            if (dataColumn.isError(position)) {
                this.errors.set(this.groupId, dataColumn.getErrorType(position));
                return;
            }
            if (!dataColumn.isNull(position)) {
                value = dataColumn.getLong(position);
                this.nulls.set(groupId, true);
                // The comparison is on the raw long. For the date, time and timestamp types bound
                // to this class, the result is therefore the smallest stored long value.
                if (this.firstFlag.get(groupId) == 0) {
                    this.firstFlag.set(this.groupId, (byte) 1);
                    this.data.set(this.groupId, value);
                } else if (value < this.data.get(this.groupId)) {
                    this.data.set(this.groupId, value);
                }
            }
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // The error code comes first, then null when nothing non-null arrived, else the stored
            // long.
            DataColumnSupportErrorBuilder supportErrorDc = (DataColumnSupportErrorBuilder) output;
            if (this.errors.get(this.groupId) != 0) {
                supportErrorDc.writeErr(this.errors.get(this.groupId));
            } else if (!this.nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeLong(this.data.get(this.groupId));
            }
        }

        @Override
        public DataType getRetType() {
            return HiDataTypes.ERRABLE_NULLABLE_LONG;
        }

        @Override
        public long getRetainedSize() {
            return this.data.getRetainedSize() +
                    this.firstFlag.getRetainedSize() +
                    this.nulls.getRetainedSize() +
                    this.errors.getRetainedSize();
        }
    }

    /**
     * Running maximum for long-backed rows. It shares the date, time and timestamp bindings with
     * the long minimum in the static block.
     */
    public static final class WindowMaxErrableLong extends AbstractAggregateWindowBIProcessor {

        private int groupId;
        private LongBigArray data;
        private ByteBigArray firstFlag;
        private BooleanBigArray nulls;
        private final ByteBigArray errors;

        public WindowMaxErrableLong() {
            this.groupId = -1;
            this.data = new LongBigArray();
            this.firstFlag = new ByteBigArray();
            this.nulls = new BooleanBigArray();
            this.errors = new ByteBigArray();
        }

        @Override
        public void setGroupId(int index) {
            groupId = index;
            data.ensureCapacity(groupId + 1);
            firstFlag.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
            errors.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int position) {
            long value = 0;
            // Once a group holds an error, no later row can clear it.
            if (this.errors.get(this.groupId) != 0) {
                return;
            }
            if (dataColumn.isError(position)) {
                this.errors.set(this.groupId, dataColumn.getErrorType(position));
                return;
            }
            if (!dataColumn.isNull(position)) {
                value = dataColumn.getLong(position);
                this.nulls.set(groupId, true);
                // For rows null, 10, error, 20 the slot holds 10 when the error arrives. The error
                // is stored and 20 is skipped, so the group reports the error.
                if (this.firstFlag.get(groupId) == 0) {
                    this.firstFlag.set(this.groupId, (byte) 1);
                    this.data.set(this.groupId, value);
                } else if (value > this.data.get(this.groupId)) {
                    this.data.set(this.groupId, value);
                }
            }
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // Output follows the same order as the long minimum: error, null, then the maximum via
            // writeLong.
            DataColumnSupportErrorBuilder supportErrorDc = (DataColumnSupportErrorBuilder) output;
            if (this.errors.get(this.groupId) != 0) {
                supportErrorDc.writeErr(this.errors.get(this.groupId));
            } else if (!this.nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeLong(this.data.get(this.groupId));
            }
        }

        @Override
        public DataType getRetType() {
            return HiDataTypes.ERRABLE_NULLABLE_LONG;
        }

        @Override
        public long getRetainedSize() {
            return this.data.getRetainedSize() +
                    this.firstFlag.getRetainedSize() +
                    this.nulls.getRetainedSize() +
                    this.errors.getRetainedSize();
        }
    }

    /**
     * Running minimum for double rows, using Java's primitive less-than comparison.
     */
    public static final class WindowMinErrableDouble extends AbstractAggregateWindowBIProcessor {

        private int groupId;
        private DoubleBigArray data;
        private ByteBigArray firstFlag;
        private BooleanBigArray nulls;
        private final ByteBigArray errors;

        public WindowMinErrableDouble() {
            this.groupId = -1;
            this.data = new DoubleBigArray();
            this.firstFlag = new ByteBigArray();
            this.nulls = new BooleanBigArray();
            this.errors = new ByteBigArray();
        }

        @Override
        public void setGroupId(int index) {
            groupId = index;
            data.ensureCapacity(groupId + 1);
            firstFlag.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
            errors.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int position) {
            double value = 0;
            // An existing error short-circuits before the double is read.
            if (this.errors.get(this.groupId) != 0) {
                return;
            }
            if (dataColumn.isError(position)) {
                this.errors.set(this.groupId, dataColumn.getErrorType(position));
                return;
            }
            if (!dataColumn.isNull(position)) {
                value = dataColumn.getDouble(position);
                this.nulls.set(groupId, true);
                // Any comparison with NaN is false, so a NaN arriving after the first value never
                // replaces the stored minimum, and a NaN stored first is never replaced. -0.0 <
                // 0.0 is also false, so whichever of the two arrives first is kept.
                if (this.firstFlag.get(groupId) == 0) {
                    this.firstFlag.set(this.groupId, (byte) 1);
                    this.data.set(this.groupId, value);
                } else if (value < this.data.get(this.groupId)) {
                    this.data.set(this.groupId, value);
                }
            }
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // The cast and output order match the other processors: the error, then null, then the
            // double via writeDouble.
            DataColumnSupportErrorBuilder supportErrorDc = (DataColumnSupportErrorBuilder) output;
            if (this.errors.get(this.groupId) != 0) {
                supportErrorDc.writeErr(this.errors.get(this.groupId));
            } else if (!this.nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeDouble(this.data.get(this.groupId));
            }
        }

        @Override
        public DataType getRetType() {
            return HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
        }

        @Override
        public long getRetainedSize() {
            return this.data.getRetainedSize() +
                    this.firstFlag.getRetainedSize() +
                    this.nulls.getRetainedSize() +
                    this.errors.getRetainedSize();
        }
    }

    /**
     * Running maximum for double rows, mirroring the double minimum with a strict greater-than
     * test.
     */
    public static final class WindowMaxErrableDouble extends AbstractAggregateWindowBIProcessor {

        private int groupId;
        private DoubleBigArray data;
        private ByteBigArray firstFlag;
        private BooleanBigArray nulls;
        private final ByteBigArray errors;

        public WindowMaxErrableDouble() {
            this.groupId = -1;
            this.data = new DoubleBigArray();
            this.firstFlag = new ByteBigArray();
            this.nulls = new BooleanBigArray();
            this.errors = new ByteBigArray();
        }

        @Override
        public void setGroupId(int index) {
            groupId = index;
            data.ensureCapacity(groupId + 1);
            firstFlag.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
            errors.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int position) {
            double value = 0;
            if (this.errors.get(this.groupId) != 0) {
                return;
            }
            if (dataColumn.isError(position)) {
                this.errors.set(this.groupId, dataColumn.getErrorType(position));
                return;
            }
            if (!dataColumn.isNull(position)) {
                value = dataColumn.getDouble(position);
                this.nulls.set(groupId, true);
                // For rows 1.5, 2.5, 2.5 the slot goes 1.5, 2.5 and stays 2.5. NaN follows the
                // same rule as in the minimum: a NaN after the first value never replaces it, and
                // a NaN stored first is never replaced.
                if (this.firstFlag.get(groupId) == 0) {
                    this.firstFlag.set(this.groupId, (byte) 1);
                    this.data.set(this.groupId, value);
                } else if (value > this.data.get(this.groupId)) {
                    this.data.set(this.groupId, value);
                }
            }
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // The error check comes first, so a group with both values and an error reports the
            // error.
            DataColumnSupportErrorBuilder supportErrorDc = (DataColumnSupportErrorBuilder) output;
            if (this.errors.get(this.groupId) != 0) {
                supportErrorDc.writeErr(this.errors.get(this.groupId));
            } else if (!this.nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeDouble(this.data.get(this.groupId));
            }
        }

        @Override
        public DataType getRetType() {
            return HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
        }

        /**
         * Counts the same four arrays as every other processor here.
         */
        @Override
        public long getRetainedSize() {
            return this.data.getRetainedSize() +
                    this.firstFlag.getRetainedSize() +
                    this.nulls.getRetainedSize() +
                    this.errors.getRetainedSize();
        }
    }

    static {
        // Each type gets six registrations: for MIN and MAX, a processor class bound to matching
        // input and output types plus the function's signature. CUMULATIVE_MIN and CUMULATIVE_MAX
        // receive only a signature, with no processor class bound to them in this block.
        WindowBIProcessors.register(WindowBIFunction.MIN, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_INT, WindowMinErrableInt.class);
        WindowBIFunctionSignatures.register(WindowBIFunction.MIN, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MIN, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_INT);
        WindowBIProcessors.register(WindowBIFunction.MAX, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_INT, WindowMaxErrableInt.class);
        WindowBIFunctionSignatures.register(WindowBIFunction.MAX, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MAX, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_INT);
        // The long registrations use the long classes directly, with input and output both of the
        // errable nullable long type.
        WindowBIProcessors.register(WindowBIFunction.MIN, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_LONG, WindowMinErrableLong.class);
        WindowBIFunctionSignatures.register(WindowBIFunction.MIN, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_LONG);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MIN, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_LONG);
        WindowBIProcessors.register(WindowBIFunction.MAX, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_LONG, WindowMaxErrableLong.class);
        WindowBIFunctionSignatures.register(WindowBIFunction.MAX, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_LONG);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MAX, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_LONG);
        // Double rows use the double classes, so comparisons and output go through getDouble and
        // writeDouble.
        WindowBIProcessors.register(WindowBIFunction.MIN, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, WindowMinErrableDouble.class);
        WindowBIFunctionSignatures.register(WindowBIFunction.MIN, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MIN, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        WindowBIProcessors.register(WindowBIFunction.MAX, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, WindowMaxErrableDouble.class);
        WindowBIFunctionSignatures.register(WindowBIFunction.MAX, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MAX, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        // Date reuses the long processors, so date rows are handled as longs in addRow and
        // getNextRow.
        WindowBIProcessors.register(WindowBIFunction.MIN, HiDataTypes.ERRABLE_NULLABLE_DATE, HiDataTypes.ERRABLE_NULLABLE_DATE, WindowMinErrableLong.class);
        WindowBIFunctionSignatures.register(WindowBIFunction.MIN, HiDataTypes.ERRABLE_NULLABLE_DATE, HiDataTypes.ERRABLE_NULLABLE_DATE);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MIN, HiDataTypes.ERRABLE_NULLABLE_DATE, HiDataTypes.ERRABLE_NULLABLE_DATE);
        WindowBIProcessors.register(WindowBIFunction.MAX, HiDataTypes.ERRABLE_NULLABLE_DATE, HiDataTypes.ERRABLE_NULLABLE_DATE, WindowMaxErrableLong.class);
        WindowBIFunctionSignatures.register(WindowBIFunction.MAX, HiDataTypes.ERRABLE_NULLABLE_DATE, HiDataTypes.ERRABLE_NULLABLE_DATE);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MAX, HiDataTypes.ERRABLE_NULLABLE_DATE, HiDataTypes.ERRABLE_NULLABLE_DATE);
        // Time follows the same pattern as date, again with the long minimum and maximum classes.
        WindowBIProcessors.register(WindowBIFunction.MIN, HiDataTypes.ERRABLE_NULLABLE_TIME, HiDataTypes.ERRABLE_NULLABLE_TIME, WindowMinErrableLong.class);
        WindowBIFunctionSignatures.register(WindowBIFunction.MIN, HiDataTypes.ERRABLE_NULLABLE_TIME, HiDataTypes.ERRABLE_NULLABLE_TIME);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MIN, HiDataTypes.ERRABLE_NULLABLE_TIME, HiDataTypes.ERRABLE_NULLABLE_TIME);
        WindowBIProcessors.register(WindowBIFunction.MAX, HiDataTypes.ERRABLE_NULLABLE_TIME, HiDataTypes.ERRABLE_NULLABLE_TIME, WindowMaxErrableLong.class);
        WindowBIFunctionSignatures.register(WindowBIFunction.MAX, HiDataTypes.ERRABLE_NULLABLE_TIME, HiDataTypes.ERRABLE_NULLABLE_TIME);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MAX, HiDataTypes.ERRABLE_NULLABLE_TIME, HiDataTypes.ERRABLE_NULLABLE_TIME);
        // Timestamp completes the set of long-backed types, bound to the same two long classes as
        // date and time.
        WindowBIProcessors.register(WindowBIFunction.MIN, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, WindowMinErrableLong.class);
        WindowBIFunctionSignatures.register(WindowBIFunction.MIN, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MIN, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP);
        WindowBIProcessors.register(WindowBIFunction.MAX, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, WindowMaxErrableLong.class);
        WindowBIFunctionSignatures.register(WindowBIFunction.MAX, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP);
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_MAX, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP);
    }
}
