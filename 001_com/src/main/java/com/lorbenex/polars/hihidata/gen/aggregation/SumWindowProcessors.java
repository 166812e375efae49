/*
 * Sums numeric values per group for window aggregates, covering int, long and double inputs. A
 * static block registers each processor class and its input and output types for both SUM and
 * CUMULATIVE_SUM. Each processor keeps three arrays indexed by group id: a running total, a flag
 * set once a non-null value arrives, and an error code. setGroupId must be called first to pick
 * and size the group; addRow then folds rows into that group, and getNextRow writes its error,
 * null or total.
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
import com.lorbenex.polars.tools.array.LongBigArray;

public class SumWindowProcessors {
    static {
        // sum(int)
        {
            // Int input widens to a long result, so a sum of many int values does not wrap at the
            // int range.
            DataType inputType = HiDataTypes.ERRABLE_NULLABLE_INT;
            DataType outputType = HiDataTypes.ERRABLE_NULLABLE_LONG;
            // Runs once when the class is initialized; the same processor class serves SUM and
            // CUMULATIVE_SUM, and the signature registry records the same type pair for both
            // functions.
            WindowBIProcessors.register(WindowBIFunction.SUM, inputType, outputType, WindowSumErrableInt2ErrableLong.class);
            WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_SUM, inputType, outputType, WindowSumErrableInt2ErrableLong.class);
            WindowBIFunctionSignatures.register(WindowBIFunction.SUM, inputType, outputType);
            WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_SUM, inputType, outputType);
        }
        // sum(long)
        {
            DataType inputType = HiDataTypes.ERRABLE_NULLABLE_LONG;
            // Long input yields a double result, so very large totals lose precision instead of
            // wrapping.
            DataType outputType = HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
            WindowBIProcessors.register(WindowBIFunction.SUM, inputType, outputType, WindowSumErrableLong2ErrableDouble.class);
            WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_SUM, inputType, outputType, WindowSumErrableLong2ErrableDouble.class);
            WindowBIFunctionSignatures.register(WindowBIFunction.SUM, inputType, outputType);
            WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_SUM, inputType, outputType);
        }
        // sum(double)
        {
            DataType inputType = HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
            DataType outputType = HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
            WindowBIProcessors.register(WindowBIFunction.SUM, inputType, outputType, WindowSumErrableDouble2ErrableDouble.class);
            WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_SUM, inputType, outputType, WindowSumErrableDouble2ErrableDouble.class);
            WindowBIFunctionSignatures.register(WindowBIFunction.SUM, inputType, outputType);
            WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_SUM, inputType, outputType);
        }
    }

    /**
     * Per-group running sum of int values held as a long.
     */
    public static final class WindowSumErrableInt2ErrableLong extends AbstractAggregateWindowBIProcessor {
        /**
         * Stays -1 until setGroupId is called, so addRow or getNextRow before that would index
         * group -1.
         */
        private int groupId = -1;
        private final LongBigArray data = new LongBigArray();
        /**
         * Set to true once the group has seen a non-null value; if it is still false at output
         * time, the result is null.
         */
        private final BooleanBigArray nulls = new BooleanBigArray();
        /**
         * A nonzero entry holds the error type of the first erroring row in the group.
         */
        private final ByteBigArray errors = new ByteBigArray();

        public WindowSumErrableInt2ErrableLong() {
        }

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            // Growing to groupId + 1 makes index groupId valid in all three arrays; for example,
            // group 4 needs five slots.
            data.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
            errors.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            // Once a group holds an error, later rows are ignored, so the first error wins.
            if (errors.get(groupId) != 0) {
                return;
            }
            // A null row leaves value at 0, so the add below changes nothing: rows 3, null, 4 give
            // 7.
            int value = 0;
            if (dataColumn.isError(row)) {
                // Returning here keeps an erroring row from adding anything to the total.
                errors.set(groupId, dataColumn.getErrorType(row));
                return;
            } else if (!dataColumn.isNull(row)) {
                value = dataColumn.getInt(row);
                nulls.set(groupId, true);
            }
            data.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // The cast requires the output builder to support errors; any other builder type
            // throws ClassCastException.
            DataColumnSupportErrorBuilder supportErrorDc = (DataColumnSupportErrorBuilder) output;
            // Checked in order: an error first, then null for a group with no non-null values, so
            // all-null rows give null rather than 0.
            if (errors.get(groupId) != 0) {
                supportErrorDc.writeErr(errors.get(groupId));
            } else if (!nulls.get(groupId)) {
                output.writeNull();
            } else {
                // The flag tracks presence, not the total, so rows 5 and -5 write 0 rather than
                // null.
                output.writeLong(data.get(groupId));
            }
        }

        @Override
        public DataType getRetType() {
            return HiDataTypes.ERRABLE_NULLABLE_LONG;
        }

        @Override
        public long getRetainedSize() {
            // Reports the memory held by all three per-group arrays together.
            return data.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
        }
    }

    /**
     * Same flow as the int processor, but long values accumulate into a double array.
     */
    public static final class WindowSumErrableLong2ErrableDouble extends AbstractAggregateWindowBIProcessor {
        private int groupId = -1;
        private final DoubleBigArray data = new DoubleBigArray();
        private final BooleanBigArray nulls = new BooleanBigArray();
        private final ByteBigArray errors = new ByteBigArray();

        public WindowSumErrableLong2ErrableDouble() {
        }

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
            errors.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            if (errors.get(groupId) != 0) {
                return;
            }
            // Zero default for null rows, as in the int processor, so a null adds nothing.
            long value = 0L;
            if (dataColumn.isError(row)) {
                errors.set(groupId, dataColumn.getErrorType(row));
                return;
            } else if (!dataColumn.isNull(row)) {
                value = dataColumn.getLong(row);
                // Marks the group as having a real value, so the output is the total even when it
                // sums to zero.
                nulls.set(groupId, true);
            }
            data.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            DataColumnSupportErrorBuilder supportErrorDc = (DataColumnSupportErrorBuilder) output;
            if (errors.get(groupId) != 0) {
                supportErrorDc.writeErr(errors.get(groupId));
            } else if (!nulls.get(groupId)) {
                output.writeNull();
            } else {
                // A group whose rows were all null or empty never set the flag and took the null
                // branch above.
                output.writeDouble(data.get(groupId));
            }
        }

        @Override
        public DataType getRetType() {
            return HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
        }
    }

    /**
     * Same error, null and total handling as the other two processors, with double input and
     * output.
     */
    public static final class WindowSumErrableDouble2ErrableDouble extends AbstractAggregateWindowBIProcessor {
        private int groupId = -1;
        private final DoubleBigArray data = new DoubleBigArray();
        private final BooleanBigArray nulls = new BooleanBigArray();
        private final ByteBigArray errors = new ByteBigArray();

        public WindowSumErrableDouble2ErrableDouble() {
        }

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
            errors.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            if (errors.get(groupId) != 0) {
                return;
            }
            double value = 0D;
            if (dataColumn.isError(row)) {
                // The error type is stored before returning, so this row's value is never added.
                errors.set(groupId, dataColumn.getErrorType(row));
                return;
            } else if (!dataColumn.isNull(row)) {
                value = dataColumn.getDouble(row);
                nulls.set(groupId, true);
            }
            // Null rows reach this line with 0D and leave the total unchanged.
            data.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            DataColumnSupportErrorBuilder supportErrorDc = (DataColumnSupportErrorBuilder) output;
            if (errors.get(groupId) != 0) {
                supportErrorDc.writeErr(errors.get(groupId));
            } else if (!nulls.get(groupId)) {
                output.writeNull();
            } else {
                // Writes the accumulated double total for the current group.
                output.writeDouble(data.get(groupId));
            }
        }

        @Override
        public DataType getRetType() {
            return HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
        }

        @Override
        public long getRetainedSize() {
            // Sum of the sizes reported by the total, flag and error arrays.
            return data.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
        }
    }
}
