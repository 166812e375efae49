/*
 * Registers window processors that average errable, nullable int, long and double columns into an
 * errable, nullable double, and registers AVG and CUMULATIVE_AVG signatures for those input types.
 * Each processor keeps per-group state in big arrays indexed by group id: a running sum, a count
 * of non-null values, a seen-non-null flag and the first error code. The caller selects a group
 * with setGroupId, then addRow and getNextRow act on that group. The result is the group's error
 * if one was seen, null if no non-null value arrived, and otherwise sum divided by count.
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

public class AvgWindowProcessors
{
	static {
		// Each input type gets a processor class bound to AVG, plus signatures for both AVG and
		// CUMULATIVE_AVG; no processor class is registered for CUMULATIVE_AVG here.
		WindowBIProcessors.register(WindowBIFunction.AVG, 
				HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, 
				WindowAvgErrableInt2ErrableDouble.class);
		WindowBIFunctionSignatures.register(WindowBIFunction.AVG, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
		WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_AVG, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
		WindowBIProcessors.register(WindowBIFunction.AVG, 
				HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, 
				WindowAvgErrableLong2ErrableDouble.class);
		WindowBIFunctionSignatures.register(WindowBIFunction.AVG, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
		WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_AVG, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
		WindowBIProcessors.register(WindowBIFunction.AVG, 
				HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, 
				WindowAvgErrableDouble2ErrableDouble.class);
		WindowBIFunctionSignatures.register(WindowBIFunction.AVG, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
		WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_AVG, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
	}

	public static final class WindowAvgErrableInt2ErrableDouble extends AbstractAggregateWindowBIProcessor {
		/**
		 * Current group. setGroupId sets it, and it must be called before addRow or getNextRow
		 * because both index every array with it.
		 */
		private int groupId = -1;
		/**
		 * Running sum per group. Null rows add 0, so they leave the sum unchanged.
		 */
		private final DoubleBigArray data = new DoubleBigArray();
		/**
		 * Number of non-null values per group, used as the divisor in getNextRow.
		 */
		private final IntBigArray counts = new IntBigArray();
		// true once the group has seen a non-null value
		private final BooleanBigArray nulls = new BooleanBigArray();
		/**
		 * First error code seen by the group. Zero means no error.
		 */
		private final ByteBigArray errors = new ByteBigArray();

		@Override
		public void setGroupId(int groupId) {
			this.groupId = groupId;
			// Grows each array to groupId + 1 slots so index groupId is valid; for example, group
			// 4 needs 5 slots.
			data.ensureCapacity(groupId + 1);
			counts.ensureCapacity(groupId + 1);
			nulls.ensureCapacity(groupId + 1);
			errors.ensureCapacity(groupId + 1);
		}

		@Override
		public void addRow(DataColumn dataColumn, int row) {
			// Once a group holds an error, later rows are ignored, so the first error is the one
			// reported.
			if (errors.get(groupId) == 0) {
				if (dataColumn.isError(row)) {
					errors.set(groupId, dataColumn.getErrorType(row));
				} else {
					// A null row adds 0 and is not counted. For example, the rows 2, null, 4 give
					// sum 6 and count 2, so the average is 3.0.
					int value = 0;
					if (!dataColumn.isNull(row)) {
						value = dataColumn.getInt(row);
						nulls.set(groupId, true);
						counts.increment(groupId);
					}
					data.add(groupId, value);
				}
			}
		}

		@Override
		public void getNextRow(DataColumnBuilder output) {
			// The cast requires the output builder to support errors; any other builder type
			// throws ClassCastException.
			DataColumnSupportErrorBuilder supportErrorDc = (DataColumnSupportErrorBuilder)output;
			if (errors.get(groupId) != 0) {
				supportErrorDc.writeErr(errors.get(groupId));
			} else if (!nulls.get(groupId)) {
				output.writeNull();
			} else {
				// A double divided by an int is floating-point division, so a sum of 7 over a
				// count of 2 gives 3.5.
				output.writeDouble(data.get(groupId) / counts.get(groupId));
			}
		}

		@Override
		public DataType getRetType(){
			return HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
		}

		@Override
		public long getRetainedSize() {
			// Memory use is the sum of the four per-group arrays.
			return data.getRetainedSize() + nulls.getRetainedSize() + counts.getRetainedSize() + errors.getRetainedSize();
		}
	}
	/**
	 * Works the same way as the int variant, but reads long values.
	 */
	public static final class WindowAvgErrableLong2ErrableDouble extends AbstractAggregateWindowBIProcessor {
		private int groupId = -1;
		private final DoubleBigArray data = new DoubleBigArray();
		private final IntBigArray counts = new IntBigArray();
		// true once the group has seen a non-null value
		private final BooleanBigArray nulls = new BooleanBigArray();
		private final ByteBigArray errors = new ByteBigArray();

		@Override
		public void setGroupId(int groupId) {
			this.groupId = groupId;
			data.ensureCapacity(groupId + 1);
			counts.ensureCapacity(groupId + 1);
			nulls.ensureCapacity(groupId + 1);
			errors.ensureCapacity(groupId + 1);
		}

		@Override
		public void addRow(DataColumn dataColumn, int row) {
			if (errors.get(groupId) == 0) {
				if (dataColumn.isError(row)) {
					errors.set(groupId, dataColumn.getErrorType(row));
				} else {
					// Each long is widened to double when added, so magnitudes above 2^53 can lose
					// precision in the sum.
					long value = 0L;
					if (!dataColumn.isNull(row)) {
						value = dataColumn.getLong(row);
						nulls.set(groupId, true);
						counts.increment(groupId);
					}
					data.add(groupId, value);
				}
			}
		}

		@Override
		public void getNextRow(DataColumnBuilder output) {
			DataColumnSupportErrorBuilder supportErrorDc = (DataColumnSupportErrorBuilder)output;
			if (errors.get(groupId) != 0) {
				supportErrorDc.writeErr(errors.get(groupId));
			} else if (!nulls.get(groupId)) {
				output.writeNull();
			} else {
				output.writeDouble(data.get(groupId) / counts.get(groupId));
			}
		}

		@Override
		public DataType getRetType(){
			return HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
		}

		@Override
		public long getRetainedSize() {
			return data.getRetainedSize() + nulls.getRetainedSize() + counts.getRetainedSize() + errors.getRetainedSize();
		}
	}
	/**
	 * Works the same way as the int variant, but reads double values directly.
	 */
	public static final class WindowAvgErrableDouble2ErrableDouble extends AbstractAggregateWindowBIProcessor {
		private int groupId = -1;
		private final DoubleBigArray data = new DoubleBigArray();
		private final IntBigArray counts = new IntBigArray();
		// true once the group has seen a non-null value
		private final BooleanBigArray nulls = new BooleanBigArray();
		private final ByteBigArray errors = new ByteBigArray();

		@Override
		public void setGroupId(int groupId) {
			this.groupId = groupId;
			data.ensureCapacity(groupId + 1);
			counts.ensureCapacity(groupId + 1);
			nulls.ensureCapacity(groupId + 1);
			errors.ensureCapacity(groupId + 1);
		}

		@Override
		public void addRow(DataColumn dataColumn, int row) {
			if (errors.get(groupId) == 0) {
				if (dataColumn.isError(row)) {
					errors.set(groupId, dataColumn.getErrorType(row));
				} else {
					// Nulls still add 0.0 and do not raise the count, matching the integer
					// variants.
					double value = 0.0;
					if (!dataColumn.isNull(row)) {
						value = dataColumn.getDouble(row);
						nulls.set(groupId, true);
						counts.increment(groupId);
					}
					data.add(groupId, value);
				}
			}
		}

		@Override
		public void getNextRow(DataColumnBuilder output) {
			DataColumnSupportErrorBuilder supportErrorDc = (DataColumnSupportErrorBuilder)output;
			if (errors.get(groupId) != 0) {
				supportErrorDc.writeErr(errors.get(groupId));
			} else if (!nulls.get(groupId)) {
				output.writeNull();
			} else {
				// Only non-null values count toward the divisor; for example, 1.5 and 2.5 with one
				// null give 4.0 / 2 = 2.0.
				output.writeDouble(data.get(groupId) / counts.get(groupId));
			}
		}

		@Override
		public DataType getRetType(){
			return HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
		}

		@Override
		public long getRetainedSize() {
			return data.getRetainedSize() + nulls.getRetainedSize() + counts.getRetainedSize() + errors.getRetainedSize();
		}
	}
}
