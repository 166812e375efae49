/*
 * Provides min and max aggregators over errable, nullable int, long, time, timestamp, date and
 * double columns, and registers each one when the class is initialized. Every aggregator keeps
 * four parallel per-group arrays: the running extreme, two flags that are raised together when the
 * first usable value arrives, and a byte error code. execute folds a batch of rows into those
 * arrays, and executeCumulative does the same while also emitting the running result for each
 * input row. getOutput and getNullableOutput turn the stored state into a result column. A group
 * that has seen an error keeps that code from then on, ensureCapacity must cover every group id
 * before the arrays are indexed, and reset drops all state.
 */
package com.lorbenex.polars.hihidata.gen.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.window.WindowSignatures;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.operator.aggregation.SupportErrAggregateSignature;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.ByteBigArray;
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.tools.array.LongBigArray;
import com.lorbenex.polars.utils.Utils;

import javax.annotation.Nullable;

/**
 * Holds no instance state of its own; it groups the twelve aggregator classes and runs the static
 * registration block below.
 */
public class MinMaxAggregators {
	static {
		// One signature object is built per pair and passed to both Aggregators.register and
		// AggregateSignature.register, so both registries are keyed by the same instance. In every
		// pair the input and output types are the same errable nullable type, because a min or max
		// result is always one of its inputs, or an error or null passed through.
		SupportErrAggregateSignature sign;
		// min(int)
		sign = new SupportErrAggregateSignature(AggregateSignature.Aggregation.MIN,
				HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_INT);
		// The registry is given the aggregator class rather than an instance, and min(int)
		// resolves to ErrableIntMin.
		Aggregators.register(sign, ErrableIntMin.class);
		AggregateSignature.register(sign);
		// The window registration is keyed by the WindowFunction constant and the two types, not
		// by the signature object, so MIN over errable ints also becomes usable as a window
		// function with the same input and output type.
		WindowSignatures.register(WindowFunction.MIN,
				HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_INT);

		// max(int)
		sign = new SupportErrAggregateSignature(AggregateSignature.Aggregation.MAX,
				HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_INT);
		// Same types as min(int); only the aggregation kind and the registered class change.
		Aggregators.register(sign, ErrableIntMax.class);
		AggregateSignature.register(sign);
		WindowSignatures.register(WindowFunction.MAX,
				HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_INT);

		// min(long)
		sign = new SupportErrAggregateSignature(AggregateSignature.Aggregation.MIN,
				HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_LONG);
		// Long pairs register classes that store and compare 64-bit values, kept apart from the
		// int pairs by their distinct data types.
		Aggregators.register(sign, ErrableLongMin.class);
		AggregateSignature.register(sign);
		WindowSignatures.register(WindowFunction.MIN,
				HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_LONG);

		// max(long)
		sign = new SupportErrAggregateSignature(AggregateSignature.Aggregation.MAX,
				HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_LONG);
		Aggregators.register(sign, ErrableLongMax.class);
		AggregateSignature.register(sign);
		WindowSignatures.register(WindowFunction.MAX,
				HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_LONG);

		// min(time)
		sign = new SupportErrAggregateSignature(AggregateSignature.Aggregation.MIN, HiDataTypes.ERRABLE_NULLABLE_TIME, HiDataTypes.ERRABLE_NULLABLE_TIME);
		// The time, timestamp and date classes share the long storage and logic, and differ only
		// in the result type they report. That type matches the one registered here for each pair.
		Aggregators.register(sign, ErrableTimeMin.class);
		AggregateSignature.register(sign);
		WindowSignatures.register(WindowFunction.MIN, HiDataTypes.ERRABLE_NULLABLE_TIME, HiDataTypes.ERRABLE_NULLABLE_TIME);


		// max(time)
		sign = new SupportErrAggregateSignature(AggregateSignature.Aggregation.MAX, HiDataTypes.ERRABLE_NULLABLE_TIME, HiDataTypes.ERRABLE_NULLABLE_TIME);
		Aggregators.register(sign, ErrableTimeMax.class);
		AggregateSignature.register(sign);
		WindowSignatures.register(WindowFunction.MAX, HiDataTypes.ERRABLE_NULLABLE_TIME, HiDataTypes.ERRABLE_NULLABLE_TIME);

		// min(timestamp)
		sign = new SupportErrAggregateSignature(AggregateSignature.Aggregation.MIN, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP);
		// Timestamp min and max are registered under the same three registries as every other
		// pair.
		Aggregators.register(sign, ErrableTimestampMin.class);
		AggregateSignature.register(sign);
		WindowSignatures.register(WindowFunction.MIN, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP);


		// max(timestamp)
		sign = new SupportErrAggregateSignature(AggregateSignature.Aggregation.MAX, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP);
		Aggregators.register(sign, ErrableTimestampMax.class);
		AggregateSignature.register(sign);
		WindowSignatures.register(WindowFunction.MAX, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP);

		// min(date)
		sign = new SupportErrAggregateSignature(AggregateSignature.Aggregation.MIN, HiDataTypes.ERRABLE_NULLABLE_DATE, HiDataTypes.ERRABLE_NULLABLE_DATE);
		// Date values are also handled as longs by the registered classes, with getLong and
		// writeLong.
		Aggregators.register(sign, ErrableDateMin.class);
		AggregateSignature.register(sign);
		WindowSignatures.register(WindowFunction.MIN, HiDataTypes.ERRABLE_NULLABLE_DATE, HiDataTypes.ERRABLE_NULLABLE_DATE);


		// max(date)
		sign = new SupportErrAggregateSignature(AggregateSignature.Aggregation.MAX, HiDataTypes.ERRABLE_NULLABLE_DATE, HiDataTypes.ERRABLE_NULLABLE_DATE);
		Aggregators.register(sign, ErrableDateMax.class);
		AggregateSignature.register(sign);
		WindowSignatures.register(WindowFunction.MAX, HiDataTypes.ERRABLE_NULLABLE_DATE, HiDataTypes.ERRABLE_NULLABLE_DATE);

		// min(double)
		sign = new SupportErrAggregateSignature(AggregateSignature.Aggregation.MIN, HiDataTypes.ERRABLE_NULLABLE_DOUBLE,
				HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
		// The double pairs register classes that compare with primitive double operators, which
		// matters for NaN and signed zero; see the comments on ErrableDoubleMin.
		Aggregators.register(sign, ErrableDoubleMin.class);
		AggregateSignature.register(sign);
		WindowSignatures.register(WindowFunction.MIN, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);

		// max(double)
		sign = new SupportErrAggregateSignature(AggregateSignature.Aggregation.MAX, HiDataTypes.ERRABLE_NULLABLE_DOUBLE,
				HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
		// Last registration in the block; each of the twelve pairs makes exactly one call to each
		// of the three registries.
		Aggregators.register(sign, ErrableDoubleMax.class);
		AggregateSignature.register(sign);
		WindowSignatures.register(WindowFunction.MAX, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
	}

	/**
	 * Tracks the smallest int per group id. A group's result is its error code if one was seen,
	 * null if no non-null value ever arrived, and the minimum otherwise.
	 */
	public static class ErrableIntMin implements Aggregator {
		/**
		 * Running minimum per group, meaningful only where added is true. The first value is
		 * stored directly instead of being compared against a seed such as Integer.MAX_VALUE, so a
		 * group whose only value is Integer.MAX_VALUE still reports it.
		 */
		IntBigArray values = new IntBigArray();
		/**
		 * Raised when a group receives its first non-null, non-error value. It decides whether the
		 * next value is stored outright or compared, and whether executeCumulative can repeat a
		 * value on a null row.
		 */
		BooleanBigArray added = new BooleanBigArray();
		/**
		 * Raised in the same branch as added, whenever a value is folded in. The output methods
		 * read this flag and write null for a group where it is still false.
		 */
		BooleanBigArray nulls = new BooleanBigArray();
		/**
		 * Error code per group, where zero means no error. The first nonzero code freezes the
		 * group: both fold methods skip it and every output writes this code.
		 */
		ByteBigArray errors = new ByteBigArray();

		/**
		 * Folds rows in order like execute, and also writes one output entry per row holding the
		 * group's state right after that row. Example for one group with rows 5, null, 3, error E,
		 * 7: the outputs are 5, 5, 3, E, E, and the group ends holding error E. Rows with group id
		 * -1 output null and change no state.
		 */
		@Override
		public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
			// The cast relies on the builder created for the errable result type supporting
			// writeErr alongside writeNull and writeInt.
			DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils.create(getResultType(), groupIds.length);
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				// A row tagged -1 belongs to no group but still gets an output entry, so the
				// output stays aligned row for row with the input.
				if (groupId == -1) {
					builder.writeNull();
				} else if (errors.get(groupId) != 0) {
					builder.writeErr(errors.get(groupId));
				} else if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
					builder.writeErr(errors.get(groupId));
				} else if (dc.isNull(row)) {
					if (!added.get(groupId)) {
						builder.writeNull();
					} else {
						builder.writeInt(values.get(groupId));
					}
				} else {
					// Only this branch raises the flags, so a group fed only nulls or errors never
					// counts as having a value.
					nulls.set(groupId, true);
					int value = dc.getInt(row);
					// The first value seeds the minimum outright, and later ones replace it only
					// when strictly smaller. With 4 stored, 2 gives 2, while 4 or 9 keeps 4.
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value < values.get(groupId)) {
						values.set(groupId, value);
					}
					// Written after the update, so the row's own value counts toward its output.
					builder.writeInt(values.get(groupId));
				}
			}
			return builder.build();
		}

		/**
		 * Folds a batch into per-group state without producing output. The precedence is the same
		 * as in executeCumulative: no group, frozen error, new error, null, then value.
		 */
		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				// Both skip checks come before any read of dc, so rows without a group and rows of
				// an errored group never have their contents inspected.
				if (groupId == -1 || errors.get(groupId) != 0) {
					continue;
				}
				// Null rows fall through both branches and change nothing, so a group with only
				// nulls stays without a value and later outputs null.
				if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
				} else if (!dc.isNull(row)) {
					nulls.set(groupId, true);
					int value = dc.getInt(row);
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value < values.get(groupId)) {
						values.set(groupId, value);
					}
				}
			}
		}

		/**
		 * execute and the output methods index all four arrays directly by group id, so the caller
		 * sizes them here to cover every id it will pass. All four grow together so they stay
		 * parallel.
		 */
		@Override
		public void ensureCapacity(int groupCount) {
			added.ensureCapacity(groupCount);
			values.ensureCapacity(groupCount);
			nulls.ensureCapacity(groupCount);
			errors.ensureCapacity(groupCount);
		}


		/**
		 * Writes one entry per group id from startGroupId up to, but not including, endGroupId, in
		 * id order. Each entry is the error code first, then null for a group with no value, then
		 * the minimum.
		 */
		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {
				if (errors.get(i) != 0) {
					ret.writeErr(errors.get(i));
				} else if (!nulls.get(i)) {
					ret.writeNull();
				} else {
					ret.writeInt(values.get(i));
				}
			}
			return ret.build();
		}

		/**
		 * Unlike getOutput, this follows an arbitrary list of group ids, which may repeat or come
		 * in any order, and writes null for any negative id rather than only -1.
		 */
		@Override
		public DataColumn getNullableOutput(int[] groupIds) {
			int rowSize = groupIds.length;
			// The column type is the result's data type passed through createErrable, and the
			// builder is cast to the error-aware builder so writeErr can be called below.
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
			for (int groupId : groupIds) {
				if (groupId < 0) {
					ret.writeNull();
				} else {
					byte errCode = errors.get(groupId);
					if (errCode != 0) {
						ret.writeErr(errCode);
					} else if (!nulls.get(groupId)) {
						ret.writeNull();
					} else {
						ret.writeInt(values.get(groupId));
					}
				}
			}
			return ret.build();
		}

		/**
		 * The result has the same errable nullable int type as the registered input, so errors and
		 * nulls pass through with no conversion.
		 */
		@Override
		public FieldType getResultType() {
			return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_INT);
		}

		/**
		 * Sum of the four per-group arrays, which are the only storage that grows with the number
		 * of groups.
		 */
		@Override
		public long getRetainedSize() {
			return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
		}

		/**
		 * Replaces all four arrays with new ones rather than clearing them, so no group's value,
		 * flags or error carry over into later calls.
		 */
		@Override
		public void reset() {
			values = new IntBigArray();
			added = new BooleanBigArray();
			nulls = new BooleanBigArray();
			errors = new ByteBigArray();
		}
	}

	/**
	 * Same structure as ErrableIntMin with the comparison reversed, so it keeps the largest int
	 * per group. The error and null rules are unchanged.
	 */
	public static class ErrableIntMax implements Aggregator {
		/**
		 * Running maximum per group. Because it is seeded from the first value, a group whose
		 * values are all Integer.MIN_VALUE still reports that value.
		 */
		IntBigArray values = new IntBigArray();
		BooleanBigArray added = new BooleanBigArray();
		BooleanBigArray nulls = new BooleanBigArray();
		ByteBigArray errors = new ByteBigArray();

		/**
		 * Example for one group with rows null, 2, 8, 5: the outputs are null, 2, 8, 8. The
		 * leading null outputs null because no value had been added yet.
		 */
		@Override
		public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
			DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils.create(getResultType(), groupIds.length);
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1) {
					builder.writeNull();
				} else if (errors.get(groupId) != 0) {
					builder.writeErr(errors.get(groupId));
				} else if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
					builder.writeErr(errors.get(groupId));
				} else if (dc.isNull(row)) {
					if (!added.get(groupId)) {
						builder.writeNull();
					} else {
						builder.writeInt(values.get(groupId));
					}
				} else {
					nulls.set(groupId, true);
					int value = dc.getInt(row);
					// A strictly greater value replaces the stored one: with 8 stored, 5 keeps 8
					// and 11 gives 11.
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value > values.get(groupId)) {
						values.set(groupId, value);
					}
					builder.writeInt(values.get(groupId));
				}
			}
			return builder.build();
		}

		/**
		 * Within a batch, the first error row of a group fixes its code, and later error rows for
		 * that group are skipped by the check below.
		 */
		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1 || errors.get(groupId) != 0) {
					continue;
				}
				if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
				} else if (!dc.isNull(row)) {
					nulls.set(groupId, true);
					int value = dc.getInt(row);
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value > values.get(groupId)) {
						values.set(groupId, value);
					}
				}
			}
		}

		/**
		 * Must be called before execute or executeCumulative receive any id at or beyond the
		 * current size.
		 */
		@Override
		public void ensureCapacity(int groupCount) {
			added.ensureCapacity(groupCount);
			values.ensureCapacity(groupCount);
			nulls.ensureCapacity(groupCount);
			errors.ensureCapacity(groupCount);
		}

		/**
		 * When startGroupId equals endGroupId, the loop body never runs and the built column holds
		 * no entries.
		 */
		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {
				if (errors.get(i) != 0) {
					ret.writeErr(errors.get(i));
				} else if (!nulls.get(i)) {
					ret.writeNull();
				} else {
					ret.writeInt(values.get(i));
				}
			}
			return ret.build();
		}

		/**
		 * Example: groupIds {1, -1, 1}, with group 1 holding a maximum of 8, gives 8, null, 8.
		 */
		@Override
		public DataColumn getNullableOutput(int[] groupIds) {
			int rowSize = groupIds.length;
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
			for (int groupId : groupIds) {
				if (groupId < 0) {
					ret.writeNull();
				} else {
					byte errCode = errors.get(groupId);
					if (errCode != 0) {
						ret.writeErr(errCode);
					} else if (!nulls.get(groupId)) {
						ret.writeNull();
					} else {
						ret.writeInt(values.get(groupId));
					}
				}
			}
			return ret.build();
		}

		/**
		 * Reports the same int type that the max(int) registration declares as its output.
		 */
		@Override
		public FieldType getResultType() {
			return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_INT);
		}

		@Override
		public long getRetainedSize() {
			return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
		}

		/**
		 * After a reset, every group reads as having no value and no error until new rows are
		 * folded in.
		 */
		@Override
		public void reset() {
			values = new IntBigArray();
			added = new BooleanBigArray();
			nulls = new BooleanBigArray();
			errors = new ByteBigArray();
		}
	}

	/**
	 * Same scheme as the int aggregators, over 64-bit values read with getLong and written with
	 * writeLong.
	 */
	public static class ErrableLongMin implements Aggregator {
		/**
		 * Long storage means comparisons cover the full 64-bit range with no narrowing to int.
		 */
		LongBigArray values = new LongBigArray();
		BooleanBigArray added = new BooleanBigArray();
		BooleanBigArray nulls = new BooleanBigArray();
		ByteBigArray errors = new ByteBigArray();

		/**
		 * Each output entry reflects only its own row's group. Example: ids {0, 1, 0} with values
		 * 10, 3, 7 give the outputs 10, 3, 7, and the groups end at 7 and 3.
		 */
		@Override
		public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
			DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils.create(getResultType(), groupIds.length);
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1) {
					builder.writeNull();
				} else if (errors.get(groupId) != 0) {
					builder.writeErr(errors.get(groupId));
				} else if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
					builder.writeErr(errors.get(groupId));
				} else if (dc.isNull(row)) {
					if (!added.get(groupId)) {
						builder.writeNull();
					} else {
						builder.writeLong(values.get(groupId));
					}
				} else {
					nulls.set(groupId, true);
					long value = dc.getLong(row);
					// The first value for a group is stored directly, so Long.MAX_VALUE as the
					// only value is still reported rather than being mistaken for an empty seed.
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value < values.get(groupId)) {
						values.set(groupId, value);
					}
					builder.writeLong(values.get(groupId));
				}
			}
			return builder.build();
		}

		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				// Skipped rows leave every array untouched, including for rows whose column entry
				// is an error.
				if (groupId == -1 || errors.get(groupId) != 0) {
					continue;
				}
				if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
				} else if (!dc.isNull(row)) {
					nulls.set(groupId, true);
					long value = dc.getLong(row);
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value < values.get(groupId)) {
						values.set(groupId, value);
					}
				}
			}
		}

		/**
		 * Same sizing contract as the int aggregators, applied to the long values array.
		 */
		@Override
		public void ensureCapacity(int groupCount) {
			added.ensureCapacity(groupCount);
			values.ensureCapacity(groupCount);
			nulls.ensureCapacity(groupCount);
			errors.ensureCapacity(groupCount);
		}

		/**
		 * Example: startGroupId 2 and endGroupId 5 write the groups 2, 3 and 4, in that order.
		 */
		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {
				if (errors.get(i) != 0) {
					ret.writeErr(errors.get(i));
				} else if (!nulls.get(i)) {
					ret.writeNull();
				} else {
					ret.writeLong(values.get(i));
				}
			}
			return ret.build();
		}

		/**
		 * Output length equals groupIds.length, with one entry per listed id.
		 */
		@Override
		public DataColumn getNullableOutput(int[] groupIds) {
			int rowSize = groupIds.length;
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
			for (int groupId : groupIds) {
				if (groupId < 0) {
					ret.writeNull();
				} else {
					byte errCode = errors.get(groupId);
					if (errCode != 0) {
						ret.writeErr(errCode);
					} else if (!nulls.get(groupId)) {
						ret.writeNull();
					} else {
						ret.writeLong(values.get(groupId));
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
		public long getRetainedSize() {
			return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
		}

		/**
		 * Fresh LongBigArray and flag arrays replace the old ones, and the old ones are no longer
		 * referenced here.
		 */
		@Override
		public void reset() {
			values = new LongBigArray();
			added = new BooleanBigArray();
			nulls = new BooleanBigArray();
			errors = new ByteBigArray();
		}
	}

	/**
	 * Long counterpart of ErrableIntMax: it keeps the largest 64-bit value per group under the
	 * same error and null precedence.
	 */
	public static class ErrableLongMax implements Aggregator {
		LongBigArray values = new LongBigArray();
		BooleanBigArray added = new BooleanBigArray();
		BooleanBigArray nulls = new BooleanBigArray();
		ByteBigArray errors = new ByteBigArray();

		/**
		 * Example for one group with rows 20, error E, 30: the outputs are 20, E, E. The value 30
		 * is never compared because the group is already frozen.
		 */
		@Override
		public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
			DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils.create(getResultType(), groupIds.length);
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1) {
					builder.writeNull();
				} else if (errors.get(groupId) != 0) {
					builder.writeErr(errors.get(groupId));
				} else if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
					builder.writeErr(errors.get(groupId));
				} else if (dc.isNull(row)) {
					if (!added.get(groupId)) {
						builder.writeNull();
					} else {
						builder.writeLong(values.get(groupId));
					}
				} else {
					nulls.set(groupId, true);
					long value = dc.getLong(row);
					// Strictly greater replaces the stored value, and an equal value leaves it
					// unchanged.
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value > values.get(groupId)) {
						values.set(groupId, value);
					}
					builder.writeLong(values.get(groupId));
				}
			}
			return builder.build();
		}

		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				// A frozen group is skipped before its row is read, so its stored maximum stays as
				// it was when the error arrived, but it is never output.
				if (groupId == -1 || errors.get(groupId) != 0) {
					continue;
				}
				if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
				} else if (!dc.isNull(row)) {
					nulls.set(groupId, true);
					long value = dc.getLong(row);
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value > values.get(groupId)) {
						values.set(groupId, value);
					}
				}
			}
		}

		@Override
		public void ensureCapacity(int groupCount) {
			added.ensureCapacity(groupCount);
			values.ensureCapacity(groupCount);
			nulls.ensureCapacity(groupCount);
			errors.ensureCapacity(groupCount);
		}

		/**
		 * Output order follows group ids, not the order in which groups first saw rows.
		 */
		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {
				if (errors.get(i) != 0) {
					ret.writeErr(errors.get(i));
				} else if (!nulls.get(i)) {
					ret.writeNull();
				} else {
					ret.writeLong(values.get(i));
				}
			}
			return ret.build();
		}

		/**
		 * An errored group writes its code each time its id appears in groupIds.
		 */
		@Override
		public DataColumn getNullableOutput(int[] groupIds) {
			int rowSize = groupIds.length;
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
			for (int groupId : groupIds) {
				if (groupId < 0) {
					ret.writeNull();
				} else {
					byte errCode = errors.get(groupId);
					if (errCode != 0) {
						ret.writeErr(errCode);
					} else if (!nulls.get(groupId)) {
						ret.writeNull();
					} else {
						ret.writeLong(values.get(groupId));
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
		public long getRetainedSize() {
			return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
		}

		@Override
		public void reset() {
			values = new LongBigArray();
			added = new BooleanBigArray();
			nulls = new BooleanBigArray();
			errors = new ByteBigArray();
		}
	}

	/**
	 * Minimum for the time type, held as longs and ordered by plain numeric comparison of the
	 * stored longs. The logic matches ErrableLongMin line for line.
	 */
	public static class ErrableTimeMin implements Aggregator {
		LongBigArray values = new LongBigArray();
		BooleanBigArray added = new BooleanBigArray();
		BooleanBigArray nulls = new BooleanBigArray();
		ByteBigArray errors = new ByteBigArray();

		/**
		 * Time values enter through getLong and leave through writeLong, so no conversion happens
		 * inside this aggregator.
		 */
		@Override
		public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
			DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils.create(getResultType(), groupIds.length);
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1) {
					builder.writeNull();
				} else if (errors.get(groupId) != 0) {
					builder.writeErr(errors.get(groupId));
				} else if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
					builder.writeErr(errors.get(groupId));
				} else if (dc.isNull(row)) {
					if (!added.get(groupId)) {
						builder.writeNull();
					} else {
						builder.writeLong(values.get(groupId));
					}
				} else {
					nulls.set(groupId, true);

					long value = dc.getLong(row);
					// Seeds from the first time value, then keeps the strictly smaller long.
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value < values.get(groupId)) {
						values.set(groupId, value);
					}
					builder.writeLong(values.get(groupId));
				}
			}
			return builder.build();
		}

		/**
		 * A batch that holds only nulls for a group leaves that group without a value.
		 */
		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1 || errors.get(groupId) != 0) {
					continue;
				}
				if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
				} else if (!dc.isNull(row)) {
					nulls.set(groupId, true);

					long value = dc.getLong(row);
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value < values.get(groupId)) {
						values.set(groupId, value);
					}
				}
			}
		}

		@Override
		public void ensureCapacity(int groupCount) {
			added.ensureCapacity(groupCount);
			values.ensureCapacity(groupCount);
			nulls.ensureCapacity(groupCount);
			errors.ensureCapacity(groupCount);
		}

		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {
				if (errors.get(i) != 0) {
					ret.writeErr(errors.get(i));
				} else if (!nulls.get(i)) {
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
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
			for (int groupId : groupIds) {
				if (groupId < 0) {
					ret.writeNull();
				} else {
					byte errCode = errors.get(groupId);
					if (errCode != 0) {
						ret.writeErr(errCode);
					} else if (!nulls.get(groupId)) {
						ret.writeNull();
					} else {
						ret.writeLong(values.get(groupId));
					}
				}
			}
			return ret.build();
		}

		/**
		 * Reporting the time type rather than long is the only difference from ErrableLongMin, and
		 * it keeps result columns typed as time.
		 */
		@Override
		public FieldType getResultType() {
			return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_TIME);
		}

		@Override
		public long getRetainedSize() {
			return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
		}

		@Override
		public void reset() {
			values = new LongBigArray();
			added = new BooleanBigArray();
			nulls = new BooleanBigArray();
			errors = new ByteBigArray();
		}
	}

	/**
	 * Maximum for the time type: the largest stored long per group, with the same error and null
	 * handling as the other classes.
	 */
	public static class ErrableTimeMax implements Aggregator {
		LongBigArray values = new LongBigArray();
		BooleanBigArray added = new BooleanBigArray();
		BooleanBigArray nulls = new BooleanBigArray();
		ByteBigArray errors = new ByteBigArray();

		@Override
		public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
			DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils.create(getResultType(), groupIds.length);
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1) {
					builder.writeNull();
				} else if (errors.get(groupId) != 0) {
					builder.writeErr(errors.get(groupId));
				} else if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
					builder.writeErr(errors.get(groupId));
				} else if (dc.isNull(row)) {
					if (!added.get(groupId)) {
						builder.writeNull();
					} else {
						builder.writeLong(values.get(groupId));
					}
				} else {
					nulls.set(groupId, true);

					long value = dc.getLong(row);
					// The first value seeds the state, and a later value replaces it only when its
					// long is strictly greater.
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value > values.get(groupId)) {
						values.set(groupId, value);
					}
					builder.writeLong(values.get(groupId));
				}
			}
			return builder.build();
		}

		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1 || errors.get(groupId) != 0) {
					continue;
				}
				if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
				} else if (!dc.isNull(row)) {
					nulls.set(groupId, true);

					long value = dc.getLong(row);
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value > values.get(groupId)) {
						values.set(groupId, value);
					}
				}
			}
		}

		@Override
		public void ensureCapacity(int groupCount) {
			added.ensureCapacity(groupCount);
			values.ensureCapacity(groupCount);
			nulls.ensureCapacity(groupCount);
			errors.ensureCapacity(groupCount);
		}

		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {
				if (errors.get(i) != 0) {
					ret.writeErr(errors.get(i));
				} else if (!nulls.get(i)) {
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
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
			for (int groupId : groupIds) {
				if (groupId < 0) {
					ret.writeNull();
				} else {
					byte errCode = errors.get(groupId);
					if (errCode != 0) {
						ret.writeErr(errCode);
					} else if (!nulls.get(groupId)) {
						ret.writeNull();
					} else {
						ret.writeLong(values.get(groupId));
					}
				}
			}
			return ret.build();
		}

		@Override
		public FieldType getResultType() {
			// Matches the max(time) registration, which declares time as both input and output.
			return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_TIME);
		}

		@Override
		public long getRetainedSize() {
			return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
		}

		@Override
		public void reset() {
			values = new LongBigArray();
			added = new BooleanBigArray();
			nulls = new BooleanBigArray();
			errors = new ByteBigArray();
		}
	}

	/**
	 * Minimum for the timestamp type, stored and compared as longs. Only the result type separates
	 * it from the long and time versions.
	 */
	public static class ErrableTimestampMin implements Aggregator {
		LongBigArray values = new LongBigArray();
		BooleanBigArray added = new BooleanBigArray();
		BooleanBigArray nulls = new BooleanBigArray();
		ByteBigArray errors = new ByteBigArray();

		/**
		 * Example for one group with rows null, 1000, 900: the outputs are null, 1000, 900.
		 */
		@Override
		public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
			DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils.create(getResultType(), groupIds.length);
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1) {
					builder.writeNull();
				} else if (errors.get(groupId) != 0) {
					builder.writeErr(errors.get(groupId));
				} else if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
					builder.writeErr(errors.get(groupId));
				} else if (dc.isNull(row)) {
					if (!added.get(groupId)) {
						builder.writeNull();
					} else {
						builder.writeLong(values.get(groupId));
					}
				} else {
					nulls.set(groupId, true);

					long value = dc.getLong(row);
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value < values.get(groupId)) {
						values.set(groupId, value);
					}
					builder.writeLong(values.get(groupId));
				}
			}
			return builder.build();
		}

		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				// The skip and error checks run before the value is read as a long.
				if (groupId == -1 || errors.get(groupId) != 0) {
					continue;
				}
				if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
				} else if (!dc.isNull(row)) {
					nulls.set(groupId, true);

					long value = dc.getLong(row);
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value < values.get(groupId)) {
						values.set(groupId, value);
					}
				}
			}
		}

		@Override
		public void ensureCapacity(int groupCount) {
			added.ensureCapacity(groupCount);
			values.ensureCapacity(groupCount);
			nulls.ensureCapacity(groupCount);
			errors.ensureCapacity(groupCount);
		}

		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {
				if (errors.get(i) != 0) {
					ret.writeErr(errors.get(i));
				} else if (!nulls.get(i)) {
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
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
			for (int groupId : groupIds) {
				if (groupId < 0) {
					ret.writeNull();
				} else {
					byte errCode = errors.get(groupId);
					if (errCode != 0) {
						ret.writeErr(errCode);
					} else if (!nulls.get(groupId)) {
						ret.writeNull();
					} else {
						ret.writeLong(values.get(groupId));
					}
				}
			}
			return ret.build();
		}

		@Override
		public FieldType getResultType() {
			// Result type for timestamps. It must stay in step with the min(timestamp)
			// registration in the static block.
			return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP);
		}

		@Override
		public long getRetainedSize() {
			return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
		}

		@Override
		public void reset() {
			values = new LongBigArray();
			added = new BooleanBigArray();
			nulls = new BooleanBigArray();
			errors = new ByteBigArray();
		}
	}

	/**
	 * Maximum for the timestamp type: the largest stored long per group.
	 */
	public static class ErrableTimestampMax implements Aggregator {
		LongBigArray values = new LongBigArray();
		BooleanBigArray added = new BooleanBigArray();
		BooleanBigArray nulls = new BooleanBigArray();
		ByteBigArray errors = new ByteBigArray();

		@Override
		public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
			DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils.create(getResultType(), groupIds.length);
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1) {
					builder.writeNull();
				} else if (errors.get(groupId) != 0) {
					builder.writeErr(errors.get(groupId));
				} else if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
					builder.writeErr(errors.get(groupId));
				} else if (dc.isNull(row)) {
					if (!added.get(groupId)) {
						builder.writeNull();
					} else {
						builder.writeLong(values.get(groupId));
					}
				} else {
					nulls.set(groupId, true);

					long value = dc.getLong(row);
					// A strictly greater long replaces the stored timestamp, and an equal one
					// keeps the existing value.
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value > values.get(groupId)) {
						values.set(groupId, value);
					}
					builder.writeLong(values.get(groupId));
				}
			}
			return builder.build();
		}

		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1 || errors.get(groupId) != 0) {
					continue;
				}
				if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
				} else if (!dc.isNull(row)) {
					nulls.set(groupId, true);

					long value = dc.getLong(row);
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value > values.get(groupId)) {
						values.set(groupId, value);
					}
				}
			}
		}

		@Override
		public void ensureCapacity(int groupCount) {
			added.ensureCapacity(groupCount);
			values.ensureCapacity(groupCount);
			nulls.ensureCapacity(groupCount);
			errors.ensureCapacity(groupCount);
		}

		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {
				if (errors.get(i) != 0) {
					ret.writeErr(errors.get(i));
				} else if (!nulls.get(i)) {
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
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
			for (int groupId : groupIds) {
				if (groupId < 0) {
					ret.writeNull();
				} else {
					byte errCode = errors.get(groupId);
					if (errCode != 0) {
						ret.writeErr(errCode);
					} else if (!nulls.get(groupId)) {
						ret.writeNull();
					} else {
						ret.writeLong(values.get(groupId));
					}
				}
			}
			return ret.build();
		}

		@Override
		public FieldType getResultType() {
			// The same timestamp type serves as both input and result, as registered for
			// max(timestamp).
			return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP);
		}

		@Override
		public long getRetainedSize() {
			return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
		}

		@Override
		public void reset() {
			values = new LongBigArray();
			added = new BooleanBigArray();
			nulls = new BooleanBigArray();
			errors = new ByteBigArray();
		}
	}


	/**
	 * Minimum for the date type. Dates are handled as longs through getLong and writeLong and
	 * compared numerically.
	 */
	public static class ErrableDateMin implements Aggregator {
		LongBigArray values = new LongBigArray();
		BooleanBigArray added = new BooleanBigArray();
		BooleanBigArray nulls = new BooleanBigArray();
		ByteBigArray errors = new ByteBigArray();

		@Override
		public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
			DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils.create(getResultType(), groupIds.length);
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1) {
					builder.writeNull();
				} else if (errors.get(groupId) != 0) {
					builder.writeErr(errors.get(groupId));
				} else if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
					builder.writeErr(errors.get(groupId));
				} else if (dc.isNull(row)) {
					if (!added.get(groupId)) {
						builder.writeNull();
					} else {
						builder.writeLong(values.get(groupId));
					}
				} else {
					nulls.set(groupId, true);

					long value = dc.getLong(row);
					// The first date seeds the group, and later ones replace it when strictly
					// smaller.
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value < values.get(groupId)) {
						values.set(groupId, value);
					}
					builder.writeLong(values.get(groupId));
				}
			}
			return builder.build();
		}

		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1 || errors.get(groupId) != 0) {
					continue;
				}
				if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
				} else if (!dc.isNull(row)) {
					nulls.set(groupId, true);

					long value = dc.getLong(row);
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value < values.get(groupId)) {
						values.set(groupId, value);
					}
				}
			}
		}

		@Override
		public void ensureCapacity(int groupCount) {
			added.ensureCapacity(groupCount);
			values.ensureCapacity(groupCount);
			nulls.ensureCapacity(groupCount);
			errors.ensureCapacity(groupCount);
		}

		/**
		 * Example: startGroupId 0 and endGroupId 3, with group 1 errored and group 2 never given a
		 * value, write the value, then the error code, then null.
		 */
		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {
				if (errors.get(i) != 0) {
					ret.writeErr(errors.get(i));
				} else if (!nulls.get(i)) {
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
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
			for (int groupId : groupIds) {
				if (groupId < 0) {
					ret.writeNull();
				} else {
					byte errCode = errors.get(groupId);
					if (errCode != 0) {
						ret.writeErr(errCode);
					} else if (!nulls.get(groupId)) {
						ret.writeNull();
					} else {
						ret.writeLong(values.get(groupId));
					}
				}
			}
			return ret.build();
		}

		@Override
		public FieldType getResultType() {
			// The result is typed as date, matching the min(date) registration.
			return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_DATE);
		}

		@Override
		public long getRetainedSize() {
			return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
		}

		@Override
		public void reset() {
			values = new LongBigArray();
			added = new BooleanBigArray();
			nulls = new BooleanBigArray();
			errors = new ByteBigArray();
		}
	}

	/**
	 * Maximum for the date type, using the same long storage and precedence rules as
	 * ErrableDateMin.
	 */
	public static class ErrableDateMax implements Aggregator {
		LongBigArray values = new LongBigArray();
		BooleanBigArray added = new BooleanBigArray();
		BooleanBigArray nulls = new BooleanBigArray();
		ByteBigArray errors = new ByteBigArray();

		@Override
		public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
			DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils.create(getResultType(), groupIds.length);
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1) {
					builder.writeNull();
				} else if (errors.get(groupId) != 0) {
					builder.writeErr(errors.get(groupId));
				} else if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
					builder.writeErr(errors.get(groupId));
				} else if (dc.isNull(row)) {
					if (!added.get(groupId)) {
						builder.writeNull();
					} else {
						builder.writeLong(values.get(groupId));
					}
				} else {
					nulls.set(groupId, true);

					long value = dc.getLong(row);
					// Seeds from the first date, then keeps the strictly greater long.
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value > values.get(groupId)) {
						values.set(groupId, value);
					}
					builder.writeLong(values.get(groupId));
				}
			}
			return builder.build();
		}

		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1 || errors.get(groupId) != 0) {
					continue;
				}
				if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
				} else if (!dc.isNull(row)) {
					nulls.set(groupId, true);

					long value = dc.getLong(row);
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value > values.get(groupId)) {
						values.set(groupId, value);
					}
				}
			}
		}

		@Override
		public void ensureCapacity(int groupCount) {
			added.ensureCapacity(groupCount);
			values.ensureCapacity(groupCount);
			nulls.ensureCapacity(groupCount);
			errors.ensureCapacity(groupCount);
		}

		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {
				if (errors.get(i) != 0) {
					ret.writeErr(errors.get(i));
				} else if (!nulls.get(i)) {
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
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
			for (int groupId : groupIds) {
				if (groupId < 0) {
					ret.writeNull();
				} else {
					byte errCode = errors.get(groupId);
					if (errCode != 0) {
						ret.writeErr(errCode);
					} else if (!nulls.get(groupId)) {
						ret.writeNull();
					} else {
						ret.writeLong(values.get(groupId));
					}
				}
			}
			return ret.build();
		}

		@Override
		public FieldType getResultType() {
			// Reports the date type so that the output column matches the max(date) registration.
			return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_DATE);
		}

		@Override
		public long getRetainedSize() {
			return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
		}

		@Override
		public void reset() {
			values = new LongBigArray();
			added = new BooleanBigArray();
			nulls = new BooleanBigArray();
			errors = new ByteBigArray();
		}
	}


	/**
	 * Minimum for doubles using the primitive less-than operator. Nothing compares less than NaN,
	 * so a NaN first value is never replaced, and a later NaN never replaces a stored value.
	 */
	public static class ErrableDoubleMin implements Aggregator {
		/**
		 * Double storage. The first value seeds it, so Double.MAX_VALUE or infinity as a group's
		 * only value is reported as is.
		 */
		DoubleBigArray values = new DoubleBigArray();
		BooleanBigArray added = new BooleanBigArray();
		BooleanBigArray nulls = new BooleanBigArray();
		ByteBigArray errors = new ByteBigArray();

		/**
		 * Example for one group with rows 2.5, NaN, 1.0: the outputs are 2.5, 2.5, 1.0. NaN is not
		 * less than 2.5, so it is dropped.
		 */
		@Override
		public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
			DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils.create(getResultType(), groupIds.length);
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1) {
					builder.writeNull();
				} else if (errors.get(groupId) != 0) {
					builder.writeErr(errors.get(groupId));
				} else if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
					builder.writeErr(errors.get(groupId));
				} else if (dc.isNull(row)) {
					if (!added.get(groupId)) {
						builder.writeNull();
					} else {
						builder.writeDouble(values.get(groupId));
					}
				} else {
					nulls.set(groupId, true);
					double value = dc.getDouble(row);
					// Because -0.0 < 0.0 is false under primitive comparison, whichever signed
					// zero arrives first is kept when both appear.
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value < values.get(groupId)) {
						values.set(groupId, value);
					}
					builder.writeDouble(values.get(groupId));
				}
			}
			return builder.build();
		}

		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				// Same skip rule as the integral classes; the double type of the values does not
				// change the control flow.
				if (groupId == -1 || errors.get(groupId) != 0) {
					continue;
				}
				if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
				} else if (!dc.isNull(row)) {
					nulls.set(groupId, true);
					double value = dc.getDouble(row);
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value < values.get(groupId)) {
						values.set(groupId, value);
					}
				}
			}
		}

		@Override
		public void ensureCapacity(int groupCount) {
			added.ensureCapacity(groupCount);
			values.ensureCapacity(groupCount);
			nulls.ensureCapacity(groupCount);
			errors.ensureCapacity(groupCount);
		}

		/**
		 * Writes doubles with writeDouble under the same error, null and value precedence.
		 */
		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {
				if (errors.get(i) != 0) {
					ret.writeErr(errors.get(i));
				} else if (!nulls.get(i)) {
					ret.writeNull();
				} else {
					ret.writeDouble(values.get(i));
				}
			}
			return ret.build();
		}

		@Override
		public DataColumn getNullableOutput(int[] groupIds) {
			int rowSize = groupIds.length;
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
			for (int groupId : groupIds) {
				if (groupId < 0) {
					ret.writeNull();
				} else {
					byte errCode = errors.get(groupId);
					if (errCode != 0) {
						ret.writeErr(errCode);
					} else if (!nulls.get(groupId)) {
						ret.writeNull();
					} else {
						ret.writeDouble(values.get(groupId));
					}
				}
			}
			return ret.build();
		}

		@Override
		public FieldType getResultType() {
			// The result type is errable nullable double, so the value written is exactly the
			// stored double with no rounding.
			return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
		}

		@Override
		public long getRetainedSize() {
			return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
		}

		@Override
		public void reset() {
			values = new DoubleBigArray();
			added = new BooleanBigArray();
			nulls = new BooleanBigArray();
			errors = new ByteBigArray();
		}
	}

	/**
	 * Maximum for doubles using the primitive greater-than operator. As with the minimum, a NaN
	 * that arrives first stays, and a later NaN is ignored because no comparison with NaN is true.
	 */
	public static class ErrableDoubleMax implements Aggregator {
		DoubleBigArray values = new DoubleBigArray();
		BooleanBigArray added = new BooleanBigArray();
		BooleanBigArray nulls = new BooleanBigArray();
		ByteBigArray errors = new ByteBigArray();

		/**
		 * Example for one group with rows -1.0, null, 4.0, -7.5: the outputs are -1.0, -1.0, 4.0,
		 * 4.0.
		 */
		@Override
		public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
			DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils.create(getResultType(), groupIds.length);
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1) {
					builder.writeNull();
				} else if (errors.get(groupId) != 0) {
					builder.writeErr(errors.get(groupId));
				} else if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
					builder.writeErr(errors.get(groupId));
				} else if (dc.isNull(row)) {
					if (!added.get(groupId)) {
						builder.writeNull();
					} else {
						builder.writeDouble(values.get(groupId));
					}
				} else {
					nulls.set(groupId, true);
					double value = dc.getDouble(row);
					// A strictly greater value replaces the stored one, so 4.0 replaces -1.0 but
					// another 4.0 leaves it.
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value > values.get(groupId)) {
						values.set(groupId, value);
					}
					builder.writeDouble(values.get(groupId));
				}
			}
			return builder.build();
		}

		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				// Rows of groups already frozen by an error are skipped before their double is
				// read.
				if (groupId == -1 || errors.get(groupId) != 0) {
					continue;
				}
				if (dc.isError(row)) {
					errors.set(groupId, dc.getErrorType(row));
				} else if (!dc.isNull(row)) {
					nulls.set(groupId, true);
					double value = dc.getDouble(row);
					if (!added.get(groupId)) {
						added.set(groupId, true);
						values.set(groupId, value);
					} else if (value > values.get(groupId)) {
						values.set(groupId, value);
					}
				}
			}
		}

		@Override
		public void ensureCapacity(int groupCount) {
			added.ensureCapacity(groupCount);
			values.ensureCapacity(groupCount);
			nulls.ensureCapacity(groupCount);
			errors.ensureCapacity(groupCount);
		}

		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {
				if (errors.get(i) != 0) {
					ret.writeErr(errors.get(i));
				} else if (!nulls.get(i)) {
					ret.writeNull();
				} else {
					ret.writeDouble(values.get(i));
				}
			}
			return ret.build();
		}

		/**
		 * Each listed id gets an entry, with negative ids written as null and errored groups
		 * written as their code.
		 */
		@Override
		public DataColumn getNullableOutput(int[] groupIds) {
			int rowSize = groupIds.length;
			DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder)DataColumnCreator.create(HiDataTypes.createErrable(getResultType().getDataType()), rowSize);
			for (int groupId : groupIds) {
				if (groupId < 0) {
					ret.writeNull();
				} else {
					byte errCode = errors.get(groupId);
					if (errCode != 0) {
						ret.writeErr(errCode);
					} else if (!nulls.get(groupId)) {
						ret.writeNull();
					} else {
						ret.writeDouble(values.get(groupId));
					}
				}
			}
			return ret.build();
		}

		@Override
		public FieldType getResultType() {
			return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
		}

		@Override
		public long getRetainedSize() {
			return values.getRetainedSize() + added.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
		}

		/**
		 * New arrays replace the old ones, so the next batch starts with every group empty and
		 * error-free.
		 */
		@Override
		public void reset() {
			values = new DoubleBigArray();
			added = new BooleanBigArray();
			nulls = new BooleanBigArray();
			errors = new ByteBigArray();
		}
	}
}
