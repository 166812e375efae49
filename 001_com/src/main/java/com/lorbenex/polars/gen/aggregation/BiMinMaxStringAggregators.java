/*
 * Keeps a per-group running minimum or maximum of UTF-8 string columns for grouped aggregation, in
 * four variants: min and max, each for nullable and non-nullable strings, all registered with
 * Aggregators in the static block. Each aggregator holds one value slot per group id in a
 * KnownSizeBigArray. execute or executeCumulative fill the slots from input rows, where each row's
 * groupIds entry names its slot and -1 marks a row to skip. ensureCapacity sizes the slot array,
 * and merge calls it on its new aggregator before writing any slot. merge folds the slots into a
 * fresh aggregator under a new id mapping, and getOutput or getNullableOutput read the slots back
 * as a column; a null slot means the group has seen no value yet.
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
import com.lorbenex.polars.tools.array.KnownSizeBigArray;
import com.lorbenex.polars.utils.Utils;

import java.util.Comparator;

public class BiMinMaxStringAggregators {

	/**
	 * Minimum over nullable strings: null input rows never change a slot, so a group whose rows
	 * are all null keeps a null slot and reads back as null.
	 */
	public static class NullableStringMin implements Aggregator {
		/**
		 * Slot i holds the current minimum of group i, or null while no non-null value has been
		 * seen.
		 */
		private KnownSizeBigArray<UTF8String> values;
		/**
		 * Orders values with UTF8String.compareByChars; a positive result means the stored value
		 * orders after the candidate, so the candidate replaces it.
		 */
		private Comparator<UTF8String> comparator;

		public NullableStringMin() {
			this.values = new KnownSizeBigArray<UTF8String>(true);
			this.comparator = UTF8String::compareByChars;
		}

		@Override
		public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
			DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1) {
					continue;
				}

				final UTF8String left = this.values.get(groupId);

				if (dc.isNull(row)) {
					if (left == null) {
						builder.writeNull();
					} else {
						// A null row leaves the slot as is and repeats the current minimum; a
						// group with no value yet gets null instead.
						builder.writeUTF8String(UTF8Strings.copy(left));
					}
				} else {
					final UTF8String right = dc.getUTF8String(row);
					// Strict comparison: an equal candidate keeps the stored value and skips the
					// copy and the size report.
					if (left == null || this.comparator.compare(left, right) > 0) {
						// The slot keeps what UTF8Strings.copy returns rather than the column's
						// object, and its retained size is reported so getRetainedSize includes
						// it.
						UTF8String utf8 = UTF8Strings.copy(right);
						this.values.set(groupId, utf8);
						this.values.reportRetainedSize(utf8.getRetainedSize());
					}
					// Written after any update, so the output already reflects this row.
					builder.writeUTF8String(this.values.get(groupId));

				}
			}
			return builder.build();
		}

		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1) {
					continue;
				}

				final UTF8String left = this.values.get(groupId);

				if (dc.isNull(row)) {
					continue;
				}
				final UTF8String right = dc.getUTF8String(row);
				if (left == null || this.comparator.compare(left, right) > 0) {
					UTF8String utf8 = UTF8Strings.copy(right);
					this.values.set(groupId, utf8);
					this.values.reportRetainedSize(utf8.getRetainedSize());
				}
			}
		}

		@Override
		public NullableStringMin merge(int rowSize, int[] newGroupIds, int newGroupCount) {
			NullableStringMin result = new NullableStringMin();
			result.ensureCapacity(newGroupCount);
			for (int oldId = 0; oldId < rowSize; oldId++) {
				int groupId = newGroupIds[oldId];
				if (groupId == -1) {
					continue;
				}

				final UTF8String left = result.values.get(groupId);
				final UTF8String right = this.values.get(oldId);
				// Old groups that never saw a value have a null slot and are skipped, so they
				// cannot clear a value already placed in the new slot.
				if (right != null && (left == null || this.comparator.compare(left, right) > 0)) {
					UTF8String utf8 = UTF8Strings.copy(right);
					result.values.set(groupId, utf8);
					result.values.reportRetainedSize(utf8.getRetainedSize());
				}
			}
			return result;
		}

		@Override
		public void ensureCapacity(int groupCount) {
			this.values.ensureCapacity(groupCount);
		}

		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {

			DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {

				UTF8String v = this.values.get(i);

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
				UTF8String v = groupId < 0 ? null : this.values.get(groupId);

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
			return this.values.getRetainedSize();
		}
	}


	/**
	 * Minimum over non-null strings: unlike the nullable variant it reads every row's value
	 * without an isNull check, and its output methods make no null test on slots.
	 */
	public static class StringMin implements Aggregator {
		private KnownSizeBigArray<UTF8String> values;
		private Comparator<UTF8String> comparator;

		public StringMin() {
			this.values = new KnownSizeBigArray<UTF8String>(true);
			this.comparator = UTF8String::compareByChars;
		}

		@Override
		public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
			DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1) {
					continue;
				}

				final UTF8String left = this.values.get(groupId);

				final UTF8String right = dc.getUTF8String(row);
				// left is null only before the group's first row, so the first value is taken
				// without comparing.
				if (left == null || this.comparator.compare(left, right) > 0) {
					UTF8String utf8 = UTF8Strings.copy(right);
					this.values.set(groupId, utf8);
					this.values.reportRetainedSize(utf8.getRetainedSize());
				}
				builder.writeUTF8String(this.values.get(groupId));

			}
			return builder.build();
		}

		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1) {
					continue;
				}

				final UTF8String left = this.values.get(groupId);

				final UTF8String right = dc.getUTF8String(row);
				if (left == null || this.comparator.compare(left, right) > 0) {
					UTF8String utf8 = UTF8Strings.copy(right);
					this.values.set(groupId, utf8);
					this.values.reportRetainedSize(utf8.getRetainedSize());
				}
			}
		}

		@Override
		public StringMin merge(int rowSize, int[] newGroupIds, int newGroupCount) {
			StringMin result = new StringMin();
			result.ensureCapacity(newGroupCount);
			for (int oldId = 0; oldId < rowSize; oldId++) {
				int groupId = newGroupIds[oldId];
				if (groupId == -1) {
					continue;
				}

				final UTF8String left = result.values.get(groupId);
				final UTF8String right = this.values.get(oldId);
				// left is null only for the first old group mapped to this new slot, which then
				// fills it without a comparison.
				if (left == null || this.comparator.compare(left, right) > 0) {
					UTF8String utf8 = UTF8Strings.copy(right);
					result.values.set(groupId, utf8);
					result.values.reportRetainedSize(utf8.getRetainedSize());
				}
			}
			return result;
		}

		@Override
		public void ensureCapacity(int groupCount) {
			this.values.ensureCapacity(groupCount);
		}

		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {

			DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {

				UTF8String v = this.values.get(i);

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
				UTF8String v = groupId < 0 ? null : this.values.get(groupId);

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
			return this.values.getRetainedSize();
		}
	}


	/**
	 * Mirror of NullableStringMin with the comparison reversed: a candidate replaces the slot when
	 * compare(left, right) < 0, that is, when the stored value orders before it.
	 */
	public static class NullableStringMax implements Aggregator {
		private KnownSizeBigArray<UTF8String> values;
		private Comparator<UTF8String> comparator;

		public NullableStringMax() {
			this.values = new KnownSizeBigArray<UTF8String>(true);
			this.comparator = UTF8String::compareByChars;
		}

		@Override
		public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
			DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1) {
					continue;
				}

				final UTF8String left = this.values.get(groupId);

				if (dc.isNull(row)) {
					if (left == null) {
						builder.writeNull();
					} else {
						builder.writeUTF8String(UTF8Strings.copy(left));
					}
				} else {
					final UTF8String right = dc.getUTF8String(row);
					// Strict less-than, so an equal candidate leaves the stored value in place.
					if (left == null || this.comparator.compare(left, right) < 0) {
						UTF8String utf8 = UTF8Strings.copy(right);
						this.values.set(groupId, utf8);
						this.values.reportRetainedSize(utf8.getRetainedSize());
					}
					builder.writeUTF8String(this.values.get(groupId));

				}
			}
			return builder.build();
		}

		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1) {
					continue;
				}

				final UTF8String left = this.values.get(groupId);

				if (dc.isNull(row)) {
					continue;
				}
				final UTF8String right = dc.getUTF8String(row);
				if (left == null || this.comparator.compare(left, right) < 0) {
					UTF8String utf8 = UTF8Strings.copy(right);
					this.values.set(groupId, utf8);
					this.values.reportRetainedSize(utf8.getRetainedSize());
				}
			}
		}

		@Override
		public NullableStringMax merge(int rowSize, int[] newGroupIds, int newGroupCount) {
			NullableStringMax result = new NullableStringMax();
			result.ensureCapacity(newGroupCount);
			for (int oldId = 0; oldId < rowSize; oldId++) {
				int groupId = newGroupIds[oldId];
				if (groupId == -1) {
					continue;
				}

				final UTF8String left = result.values.get(groupId);
				final UTF8String right = this.values.get(oldId);
				if (right != null && (left == null || this.comparator.compare(left, right) < 0)) {
					UTF8String utf8 = UTF8Strings.copy(right);
					result.values.set(groupId, utf8);
					result.values.reportRetainedSize(utf8.getRetainedSize());
				}
			}
			return result;
		}

		@Override
		public void ensureCapacity(int groupCount) {
			this.values.ensureCapacity(groupCount);
		}

		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {

			DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {

				UTF8String v = this.values.get(i);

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
				UTF8String v = groupId < 0 ? null : this.values.get(groupId);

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
			return this.values.getRetainedSize();
		}
	}


	/**
	 * Maximum over non-null strings, mirroring StringMin with the comparison reversed.
	 */
	public static class StringMax implements Aggregator {
		private KnownSizeBigArray<UTF8String> values;
		private Comparator<UTF8String> comparator;

		public StringMax() {
			this.values = new KnownSizeBigArray<UTF8String>(true);
			this.comparator = UTF8String::compareByChars;
		}

		@Override
		public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
			DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1) {
					continue;
				}

				final UTF8String left = this.values.get(groupId);

				final UTF8String right = dc.getUTF8String(row);
				if (left == null || this.comparator.compare(left, right) < 0) {
					UTF8String utf8 = UTF8Strings.copy(right);
					this.values.set(groupId, utf8);
					this.values.reportRetainedSize(utf8.getRetainedSize());
				}
				builder.writeUTF8String(this.values.get(groupId));

			}
			return builder.build();
		}

		@Override
		public void execute(DataColumn dc, int rowSize, int[] groupIds) {
			for (int row = 0; row < rowSize; row++) {
				int groupId = groupIds[row];
				if (groupId == -1) {
					continue;
				}

				final UTF8String left = this.values.get(groupId);

				final UTF8String right = dc.getUTF8String(row);
				if (left == null || this.comparator.compare(left, right) < 0) {
					UTF8String utf8 = UTF8Strings.copy(right);
					this.values.set(groupId, utf8);
					this.values.reportRetainedSize(utf8.getRetainedSize());
				}
			}
		}

		@Override
		public StringMax merge(int rowSize, int[] newGroupIds, int newGroupCount) {
			StringMax result = new StringMax();
			result.ensureCapacity(newGroupCount);
			for (int oldId = 0; oldId < rowSize; oldId++) {
				int groupId = newGroupIds[oldId];
				if (groupId == -1) {
					continue;
				}

				final UTF8String left = result.values.get(groupId);
				final UTF8String right = this.values.get(oldId);
				if (left == null || this.comparator.compare(left, right) < 0) {
					UTF8String utf8 = UTF8Strings.copy(right);
					result.values.set(groupId, utf8);
					result.values.reportRetainedSize(utf8.getRetainedSize());
				}
			}
			return result;
		}

		@Override
		public void ensureCapacity(int groupCount) {
			this.values.ensureCapacity(groupCount);
		}

		@Override
		public DataColumn getOutput(int startGroupId, int endGroupId) {

			DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
			for (int i = startGroupId; i < endGroupId; i++) {

				UTF8String v = this.values.get(i);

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
				UTF8String v = groupId < 0 ? null : this.values.get(groupId);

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
			return this.values.getRetainedSize();
		}
	}


	// Registers each aggregator for its aggregation kind and input/output string type.
	static {
		// Classes rather than instances are registered; each class has a public no-argument
		// constructor, which merge also uses to make its result.
		Aggregators.register(AggregateSignature.Aggregation.MIN, DataTypes.NULLABLE_STRING, DataTypes.NULLABLE_STRING, NullableStringMin.class);
		Aggregators.register(AggregateSignature.Aggregation.MIN, DataTypes.STRING, DataTypes.STRING, StringMin.class);
		Aggregators.register(AggregateSignature.Aggregation.MAX, DataTypes.NULLABLE_STRING, DataTypes.NULLABLE_STRING, NullableStringMax.class);
		Aggregators.register(AggregateSignature.Aggregation.MAX, DataTypes.STRING, DataTypes.STRING, StringMax.class);
	}
}
