/*
 * Computes per-group minimum and maximum of string columns for grouped aggregation, in four
 * variants: nullable or non-null input, each with min or max. Each variant keeps the current
 * extreme for every group id in a KnownSizeBigArray, where a null slot means the group has not
 * taken a value yet. execute folds a batch into that state, executeCumulative does the same while
 * emitting the running value per row, merge re-keys the state under new group ids into a fresh
 * instance, and getOutput or getNullableOutput read it out. The static block registers all four
 * classes with Aggregators by aggregation kind and data type.
 */
package com.lorbenex.polars.gen.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.UTF8Strings;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.ComparatorFactory;
import com.lorbenex.polars.tools.array.KnownSizeBigArray;
import com.lorbenex.polars.utils.Utils;

import java.util.Comparator;

public class MinMaxStringAggregators {

	/**
	 * MIN over nullable strings: null input rows never change a group's state, so a group reads as
	 * null only until its first non-null row.
	 */
	public static class NullableStringMin implements Aggregator {
		/**
		 * One slot per group id holding the smallest string seen so far, as returned by
		 * UTF8Strings.copy; each stored value's retained size is reported to the array so
		 * getRetainedSize can include it.
		 */
		private KnownSizeBigArray<UTF8String> values = new KnownSizeBigArray<>(true);
		/**
		 * Shared UTF-8 ordering from ComparatorFactory; compare(left, right) > 0 means the stored
		 * value sorts after the new one.
		 */
		private Comparator<UTF8String> comparator = ComparatorFactory.INSTANCE.getUtf8Comparator();

		@Override
		public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
			DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);

			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId != -1) {
					UTF8String left = values.get(groupId);

					// A null row leaves the state as it is but still emits a row: the current
					// minimum, or null while the group has none.
					if (dc.isNull(row)) {
						if (left == null) {
							builder.writeNull();
						} else {
							builder.writeUTF8String(UTF8Strings.copy(left));
						}
					} else {
						UTF8String right = dc.getUTF8String(row);
						// The strict > keeps the stored string on ties, so an equal value does not
						// replace it or add to the retained size.
						if (left == null || comparator.compare(left, right) > 0) {
							UTF8String utf8 = UTF8Strings.copy(right);
							values.set(groupId, utf8);
							values.reportRetainedSize(utf8.getRetainedSize());
						}

						// Reads back from the array so the emitted value is the minimum including
						// this row, whether or not it was just replaced.
						builder.writeUTF8String(values.get(groupId));
					}
				}
			}

			return builder.build();
		}

		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId != -1) {
					UTF8String left = values.get(groupId);
					if (!dc.isNull(row)) {
						UTF8String right = dc.getUTF8String(row);
						if (left == null || comparator.compare(left, right) > 0) {
							UTF8String utf8 = UTF8Strings.copy(right);
							values.set(groupId, utf8);
							values.reportRetainedSize(utf8.getRetainedSize());
						}
					}
				}
			}
		}

		@Override
		public NullableStringMin merge(int rowSize, int[] newGroupIds, int newGroupCount) {
			NullableStringMin result = new NullableStringMin();
			// The result is sized for newGroupCount before any new group id is read or written.
			result.ensureCapacity(newGroupCount);
			for (int oldId = 0; oldId < rowSize; oldId++) {
				int groupId = newGroupIds[oldId];
				if (groupId != -1) {
					UTF8String left = result.values.get(groupId);
					UTF8String right = values.get(oldId);

					// A null old value means that group never saw a non-null row, so it must not
					// take part in the comparison.
					if (right != null && (left == null || comparator.compare(left, right) > 0)) {
						UTF8String utf8 = UTF8Strings.copy(right);
						result.values.set(groupId, utf8);
						result.values.reportRetainedSize(utf8.getRetainedSize());
					}
				}
			}
			return result;
		}

		@Override
		public void ensureCapacity(int groupCount) {
			values.ensureCapacity(groupCount);
		}

		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {
			DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {
				UTF8String v = values.get(i);
				if (v == null) {
					ret.writeNull();
				} else {
					ret.writeUTF8String(v);
				}
			}
			return ret.build();

		}

		@Override
		public DataColumn getNullableOutput(int[] groupIds) {
			int rowSize = groupIds.length;
			DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
			for (int i = 0; i < rowSize; i++) {
				int groupId = groupIds[i];
				UTF8String v = groupId < 0 ? null : values.get(groupId);
				if (groupId < 0 || v == null) {
					ret.writeNull();
				} else {
					ret.writeUTF8String(v);
				}

			}
			return ret.build();
		}

		@Override
		public FieldType getResultType() {
			return FieldTypes.createSimplicity(DataTypes.NULLABLE_STRING);
		}

		@Override
		public long getRetainedSize() {
			return values.getRetainedSize();
		}

		@Override
		public void reset() {
			// Replaces the array with a new empty one, so every group returns to having no value
			// and sizes reported for earlier strings no longer count toward getRetainedSize.
			this.values = new KnownSizeBigArray<>(true);
		}

	}

	/**
	 * MIN over non-null string input: rows are read with getUTF8String without a null check, so
	 * every row with a valid group takes part. A null slot still marks a group that has not seen a
	 * row.
	 */
	public static class StringMin implements Aggregator {
		private KnownSizeBigArray<UTF8String> values = new KnownSizeBigArray<>(true);
		private Comparator<UTF8String> comparator = ComparatorFactory.INSTANCE.getUtf8Comparator();

		@Override
		public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
			DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);

			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId != -1) {
					UTF8String left = values.get(groupId);

					UTF8String right = dc.getUTF8String(row);
					if (left == null || comparator.compare(left, right) > 0) {
						UTF8String utf8 = UTF8Strings.copy(right);
						values.set(groupId, utf8);
						values.reportRetainedSize(utf8.getRetainedSize());
					}

					builder.writeUTF8String(values.get(groupId));
				}
			}
			return builder.build();
		}

		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId != -1) {
					UTF8String left = values.get(groupId);
					UTF8String right = dc.getUTF8String(row);
					if (left == null || comparator.compare(left, right) > 0) {
						UTF8String utf8 = UTF8Strings.copy(right);
						values.set(groupId, utf8);
						values.reportRetainedSize(utf8.getRetainedSize());
					}
				}
			}
		}

		@Override
		public StringMin merge(int rowSize, int[] newGroupIds, int newGroupCount) {
			StringMin result = new StringMin();
			result.ensureCapacity(newGroupCount);
			for (int oldId = 0; oldId < rowSize; oldId++) {
				int groupId = newGroupIds[oldId];
				if (groupId != -1) {
					UTF8String left = result.values.get(groupId);
					UTF8String right = values.get(oldId);

					if (left == null || comparator.compare(left, right) > 0) {
						UTF8String utf8 = UTF8Strings.copy(right);
						result.values.set(groupId, utf8);
						result.values.reportRetainedSize(utf8.getRetainedSize());
					}
				}
			}
			return result;
		}

		@Override
		public void ensureCapacity(int groupCount) {
			values.ensureCapacity(groupCount);
		}

		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {
			DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {
				UTF8String v = values.get(i);
				ret.writeUTF8String(v);
			}
			return ret.build();

		}

		@Override
		public DataColumn getNullableOutput(int[] groupIds) {
			int rowSize = groupIds.length;
			DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
			for (int i = 0; i < rowSize; i++) {
				int groupId = groupIds[i];
				UTF8String v = groupId < 0 ? null : values.get(groupId);
				if (groupId < 0) {
					ret.writeNull();
				} else {
					ret.writeUTF8String(v);
				}

			}
			return ret.build();
		}

		@Override
		public FieldType getResultType() {
			return FieldTypes.createSimplicity(DataTypes.STRING);
		}

		@Override
		public long getRetainedSize() {
			return values.getRetainedSize();
		}

		@Override
		public void reset() {
			this.values = new KnownSizeBigArray<>(true);
		}

	}

	/**
	 * MAX over nullable strings: mirrors NullableStringMin with the comparison reversed, so
	 * compare(left, right) < 0 replaces the stored value with the larger new one.
	 */
	public static class NullableStringMax implements Aggregator {
		private KnownSizeBigArray<UTF8String> values = new KnownSizeBigArray<>(true);
		private Comparator<UTF8String> comparator = ComparatorFactory.INSTANCE.getUtf8Comparator();

		@Override
		public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
			DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);

			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId != -1) {
					UTF8String left = values.get(groupId);

					if (dc.isNull(row)) {
						if (left == null) {
							builder.writeNull();
						} else {
							builder.writeUTF8String(UTF8Strings.copy(left));
						}
					} else {
						UTF8String right = dc.getUTF8String(row);
						// The strict < keeps the stored string on ties, so equal values cause no
						// replacement.
						if (left == null || comparator.compare(left, right) < 0) {
							UTF8String utf8 = UTF8Strings.copy(right);
							values.set(groupId, utf8);
							values.reportRetainedSize(utf8.getRetainedSize());
						}

						builder.writeUTF8String(values.get(groupId));
					}
				}
			}
			return builder.build();
		}

		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId != -1) {
					UTF8String left = values.get(groupId);
					if (!dc.isNull(row)) {
						UTF8String right = dc.getUTF8String(row);
						if (left == null || comparator.compare(left, right) < 0) {
							UTF8String utf8 = UTF8Strings.copy(right);
							values.set(groupId, utf8);
							values.reportRetainedSize(utf8.getRetainedSize());
						}
					}
				}
			}
		}

		@Override
		public NullableStringMax merge(int rowSize, int[] newGroupIds, int newGroupCount) {
			NullableStringMax result = new NullableStringMax();
			result.ensureCapacity(newGroupCount);
			for (int oldId = 0; oldId < rowSize; oldId++) {
				int groupId = newGroupIds[oldId];
				if (groupId != -1) {
					UTF8String left = result.values.get(groupId);
					UTF8String right = values.get(oldId);

					if (right != null && (left == null || comparator.compare(left, right) < 0)) {
						UTF8String utf8 = UTF8Strings.copy(right);
						result.values.set(groupId, utf8);
						result.values.reportRetainedSize(utf8.getRetainedSize());
					}
				}
			}
			return result;
		}

		@Override
		public void ensureCapacity(int groupCount) {
			values.ensureCapacity(groupCount);
		}

		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {
			DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {
				UTF8String v = values.get(i);
				if (v == null) {
					ret.writeNull();
				} else {
					ret.writeUTF8String(v);
				}
			}
			return ret.build();

		}

		@Override
		public DataColumn getNullableOutput(int[] groupIds) {
			int rowSize = groupIds.length;
			DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
			for (int i = 0; i < rowSize; i++) {
				int groupId = groupIds[i];
				UTF8String v = groupId < 0 ? null : values.get(groupId);
				if (groupId < 0 || v == null) {
					ret.writeNull();
				} else {
					ret.writeUTF8String(v);
				}

			}
			return ret.build();
		}

		@Override
		public FieldType getResultType() {
			return FieldTypes.createSimplicity(DataTypes.NULLABLE_STRING);
		}

		@Override
		public long getRetainedSize() {
			return values.getRetainedSize();
		}

		@Override
		public void reset() {
			this.values = new KnownSizeBigArray<>(true);
		}

	}

	/**
	 * MAX over non-null string input: mirrors StringMin with < 0 as the replace condition, reading
	 * every row with a valid group without a null check.
	 */
	public static class StringMax implements Aggregator {

		private KnownSizeBigArray<UTF8String> values = new KnownSizeBigArray<>(true);
		private Comparator<UTF8String> comparator = ComparatorFactory.INSTANCE.getUtf8Comparator();

		@Override
		public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
			DataColumnBuilder builder = Utils.create(this.getResultType(), groupIds.length);

			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId != -1) {
					UTF8String left = values.get(groupId);

					UTF8String right = dc.getUTF8String(row);
					if (left == null || comparator.compare(left, right) < 0) {
						UTF8String utf8 = UTF8Strings.copy(right);
						values.set(groupId, utf8);
						values.reportRetainedSize(utf8.getRetainedSize());
					}

					builder.writeUTF8String(values.get(groupId));
				}
			}
			return builder.build();
		}

		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId != -1) {
					UTF8String left = values.get(groupId);
					UTF8String right = dc.getUTF8String(row);
					if (left == null || comparator.compare(left, right) < 0) {
						UTF8String utf8 = UTF8Strings.copy(right);
						values.set(groupId, utf8);
						values.reportRetainedSize(utf8.getRetainedSize());
					}
				}
			}
		}

		@Override
		public StringMax merge(int rowSize, int[] newGroupIds, int newGroupCount) {
			StringMax result = new StringMax();
			result.ensureCapacity(newGroupCount);
			for (int oldId = 0; oldId < rowSize; oldId++) {
				int groupId = newGroupIds[oldId];
				if (groupId != -1) {
					UTF8String left = result.values.get(groupId);
					UTF8String right = values.get(oldId);

					if (left == null || comparator.compare(left, right) < 0) {
						UTF8String utf8 = UTF8Strings.copy(right);
						result.values.set(groupId, utf8);
						result.values.reportRetainedSize(utf8.getRetainedSize());
					}
				}
			}
			return result;
		}

		@Override
		public void ensureCapacity(int groupCount) {
			values.ensureCapacity(groupCount);
		}

		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {
			DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {
				UTF8String v = values.get(i);
				ret.writeUTF8String(v);
			}
			return ret.build();

		}

		@Override
		public DataColumn getNullableOutput(int[] groupIds) {
			int rowSize = groupIds.length;
			DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
			for (int i = 0; i < rowSize; i++) {
				int groupId = groupIds[i];
				UTF8String v = groupId < 0 ? null : values.get(groupId);
				if (groupId < 0) {
					ret.writeNull();
				} else {
					ret.writeUTF8String(v);
				}

			}
			return ret.build();
		}

		@Override
		public FieldType getResultType() {
			return FieldTypes.createSimplicity(DataTypes.STRING);
		}

		@Override
		public long getRetainedSize() {
			return values.getRetainedSize();
		}

		@Override
		public void reset() {
			this.values = new KnownSizeBigArray<>(true);
		}

	}

	static {

		// Runs once when the class is initialized; each registration pairs an aggregation kind
		// with matching input and output data types, the same type that each class's getResultType
		// wraps.
		Aggregators.register(AggregateSignature.Aggregation.MIN, DataTypes.NULLABLE_STRING, DataTypes.NULLABLE_STRING,
				MinMaxStringAggregators.NullableStringMin.class);
		Aggregators.register(AggregateSignature.Aggregation.MIN, DataTypes.STRING, DataTypes.STRING,
				MinMaxStringAggregators.StringMin.class);

		Aggregators.register(AggregateSignature.Aggregation.MAX, DataTypes.NULLABLE_STRING, DataTypes.NULLABLE_STRING,
				MinMaxStringAggregators.NullableStringMax.class);
		Aggregators.register(AggregateSignature.Aggregation.MAX, DataTypes.STRING, DataTypes.STRING,
				MinMaxStringAggregators.StringMax.class);

	}
}
