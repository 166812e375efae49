/*
 * Computes per-group medians for int, long, float and double columns, in nullable and non-nullable
 * input forms, and registers each variant with the aggregator registry when the class is
 * initialized. Each nested aggregator follows the same path. execute appends every non-null input
 * value to a growable list kept per group id. merge regroups those lists under new ids by
 * concatenation. The output methods compute each group's median once through MedianHelper, cache
 * it as a double, and write null for groups whose list is empty or absent. Retained-size deltas
 * are reported on every list change so the memory estimate keeps pace with the stored values.
 */
package com.lorbenex.polars.gen.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.DoubleArrayList;
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.FloatArrayList;
import com.lorbenex.polars.tools.array.IntArrayList;
import com.lorbenex.polars.tools.array.KnownSizeBigArray;
import com.lorbenex.polars.tools.array.LongArrayList;
import com.lorbenex.polars.utils.MedianHelper;
import com.lorbenex.polars.utils.Utils;

/**
 * Holder for the MEDIAN registrations and the eight typed aggregators. The static block runs on
 * first initialization of this class, so the registrations exist only once something loads it.
 */
public class MedianAggregators {
    static {
        // Each call binds MEDIAN, an input type and a result type to one class. Nullable inputs
        // map to NULLABLE_DOUBLE and non-nullable inputs map to DOUBLE, so every median result is
        // a double whatever the input width.
        Aggregators.register(AggregateSignature.Aggregation.MEDIAN, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE, NullableIntMedianAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.MEDIAN, DataTypes.INT, DataTypes.DOUBLE, IntMedianAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.MEDIAN, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE, NullableLongMedianAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.MEDIAN, DataTypes.LONG, DataTypes.DOUBLE, LongMedianAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.MEDIAN, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE, NullableFloatMedianAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.MEDIAN, DataTypes.FLOAT, DataTypes.DOUBLE, FloatMedianAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.MEDIAN, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE, NullableDoubleMedianAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.MEDIAN, DataTypes.DOUBLE, DataTypes.DOUBLE, DoubleMedianAggregator.class);
    }

    /**
     * Median over a nullable int column. Every input value is kept, because the median cannot be
     * folded into a running value. Memory therefore grows with the number of non-null rows, not
     * with the number of groups.
     */
    public static class NullableIntMedianAggregator implements Aggregator {
        /**
         * Per-group lists of raw input values, indexed by group id. A slot stays null until
         * execute or merge first sees that group.
         */
        KnownSizeBigArray<IntArrayList> data;

        /**
         * Bit per group id, set once that group's median has been computed and stored in
         * cachedOutput.
         */
        SimpleBitSet groupOutputCached;
        /**
         * Median values indexed by group id. A slot is meaningful only while the matching
         * groupOutputCached bit is set.
         */
        DoubleBigArray cachedOutput;

        public NullableIntMedianAggregator() {
            this.data = new KnownSizeBigArray<>(true);
            groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }

        /**
         * Returns the stored median when the group's bit is set. Otherwise it computes the median
         * from the group's list, stores it and marks it. Callers check beforehand that the list
         * exists and is non-empty, so findMedian is never handed a missing or zero-length group
         * from here.
         */
        private double getCachedOrCalculate(int groupId) {
            if (groupOutputCached.get(groupId)) {
                return cachedOutput.get(groupId);
            } else {
                // Only the range from 0 to size() is passed, so the median is taken over the
                // values actually added and nothing beyond them.
                double ret = MedianHelper.findMedian(data.get(groupId).elements(), 0, data.get(groupId).size());
                // The store below writes index groupId, so capacity must reach groupId + 1. The
                // output methods can reach ids beyond the last ensureCapacity call.
                cachedOutput.ensureCapacity(groupId + 1);
                cachedOutput.set(groupId, ret);
                // The bit is set only after the value is stored, so a set bit always points at a
                // written slot. After that, only reset clears the bits.
                groupOutputCached.set(groupId);
                return ret;
            }
        }

        /**
         * Adds row values to their groups' lists. groupIds[row] gives the group for each row, and
         * rowSize rows are read. For example, groupIds {0, -1, 0, 1} with values {5, 9, null, 7}
         * leaves group 0 holding [5], an empty list created for nothing else, and group 1 holding
         * [7]. Row 1 is dropped entirely.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // A group id of -1 marks a row that belongs to no group. The row is skipped before
                // any list lookup, so -1 never indexes data.
                if (groupId == -1) {
                    continue;
                }

                IntArrayList arr = data.get(groupId);
                // The list is created even when the row turns out to be null. A group whose rows
                // are all null thus ends with an empty list, which the output methods turn into a
                // null result.
                if (arr == null) {
                    arr = new IntArrayList();
                    data.set(groupId, arr);
                    // The new list's own footprint is added to data's running size so
                    // getRetainedSize includes it.
                    data.reportRetainedSize(arr.getRetainedSize());
                }
                // Null inputs are left out of the list, so the median is taken over non-null
                // values only.
                if (!dc.isNull(row)) {
                    // The size is read before and after the add, and only the difference is
                    // reported. This keeps the running total exact whether or not the list had to
                    // grow.
                    long oldSize = arr.getRetainedSize();
                    arr.add(dc.getInt(row));
                    data.reportRetainedSize(arr.getRetainedSize() - oldSize);
                }
            }
        }

        /**
         * Builds a new aggregator whose group ids come from newGroupIds. The entry at each old id
         * gives its new id, or -1 to drop it. rowSize is the number of old groups to visit. This
         * aggregator is left unchanged, and the result starts with an empty median cache.
         */
        public NullableIntMedianAggregator merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableIntMedianAggregator result = new NullableIntMedianAggregator();
            // Sizes the result's arrays for all new groups up front, so the per-group stores below
            // stay within reserved capacity.
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                // A target list is created even when the old group had none. Every new id that
                // some old id maps to therefore ends with a list, possibly empty.
                IntArrayList arr = result.data.get(groupId);
                if (arr == null) {
                    arr = new IntArrayList();
                    result.data.set(groupId, arr);
                    result.data.reportRetainedSize(arr.getRetainedSize());
                }
                // The old slot is null when that old group never received a row, and only then is
                // nothing appended.
                IntArrayList old = this.data.get(oldId);
                if (old != null) {
                    long oldSize = arr.getRetainedSize();
                    // Several old ids may map to the same new id, and their lists are concatenated
                    // in old-id order. With newGroupIds {1, 0, 1}, old groups 0 and 2 are joined
                    // into new group 1, and old group 1 becomes new group 0.
                    arr.addAll(old);
                    result.data.reportRetainedSize(arr.getRetainedSize() - oldSize);
                }
            }

            return result;
        }

        /**
         * Grows the value lists and the median cache to hold groupCount groups. The bit set is not
         * touched here.
         */
        public void ensureCapacity(int groupCount) {
            data.ensureCapacity(groupCount);
            cachedOutput.ensureCapacity(groupCount);
        }

        /**
         * Writes one median per group for ids from startGroupId up to endGroupId, with the end
         * excluded. For example, start 2 and end 5 write groups 2, 3 and 4, three rows, into a
         * builder created with room for four.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                IntArrayList arr = this.data.get(i);

                // A group that never received a row has no list and yields null.
                if (arr == null) {
                    ret.writeNull();
                    continue;
                }

                int len = arr.size();
                // An existing but empty list means every row of the group was null. It yields null
                // rather than calling the median helper.
                if (len == 0) {
                    ret.writeNull();
                } else {
                    // Non-empty groups go through the cache, so repeated output calls compute each
                    // group's median only once.
                    ret.writeDouble(getCachedOrCalculate(i));
                }
            }
            return ret.build();
        }

        /**
         * Writes one result per entry of groupIds, so a group can appear many times or not at all.
         * For example, {1, -1, 1} yields group 1's median, then null, then the same cached median
         * again.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            // The result type is wrapped as nullable because negative ids and empty groups both
            // produce nulls here.
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                // Any negative id, not only -1, becomes a null row without touching data.
                if (groupIds[i] < 0) {
                    ret.writeNull();
                    continue;
                }
                IntArrayList arr = this.data.get(groupIds[i]);

                if (arr == null) {
                    ret.writeNull();
                    continue;
                }

                int len = arr.size();
                if (len == 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(getCachedOrCalculate(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * NULLABLE_DOUBLE, matching the registration for nullable int input.
         */
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.NULLABLE_DOUBLE);
        }

        /**
         * Sum of three estimates: the lists (kept current by the deltas reported in execute and
         * merge), the cached medians, and the bit set's own estimate.
         */
        public long getRetainedSize() {
            return this.data.getRetainedSize()
                    + cachedOutput.getRetainedSize()
                    + groupOutputCached.estimatedSize();
        }

        /**
         * Replaces all three structures with fresh empty ones, dropping every stored value and
         * every cached median. Group ids used afterwards start with no lists.
         */
        public void reset() {
            this.data = new KnownSizeBigArray<>(true);
            groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }
    }

    /**
     * Median over a non-nullable int column, producing DOUBLE. It collects and merges exactly like
     * the nullable int variant. It differs in getOutput, which reads every list in the requested
     * range without a null check.
     */
    public static class IntMedianAggregator implements Aggregator {
        KnownSizeBigArray<IntArrayList> data;

        SimpleBitSet groupOutputCached;
        DoubleBigArray cachedOutput;

        public IntMedianAggregator() {
            this.data = new KnownSizeBigArray<>(true);
            groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }

        /**
         * Same lookup-or-compute rule as the other variants. The cached double is keyed only by
         * group id, and the bit is cleared only by reset.
         */
        private double getCachedOrCalculate(int groupId) {
            if (groupOutputCached.get(groupId)) {
                return cachedOutput.get(groupId);
            } else {
                double ret = MedianHelper.findMedian(data.get(groupId).elements(), 0, data.get(groupId).size());
                cachedOutput.ensureCapacity(groupId + 1);
                cachedOutput.set(groupId, ret);
                groupOutputCached.set(groupId);
                return ret;
            }
        }

        /**
         * Appends int values to per-group lists. The null check still runs on this non-nullable
         * input, so a null reported by the column is dropped here as in the nullable variant.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                IntArrayList arr = data.get(groupId);
                if (arr == null) {
                    arr = new IntArrayList();
                    data.set(groupId, arr);
                    data.reportRetainedSize(arr.getRetainedSize());
                }
                // Only rows the column reports as non-null reach the list. A group's list can
                // therefore be empty only if all of its rows were null.
                if (!dc.isNull(row)) {
                    long oldSize = arr.getRetainedSize();
                    arr.add(dc.getInt(row));
                    data.reportRetainedSize(arr.getRetainedSize() - oldSize);
                }
            }
        }

        /**
         * Regroups the int lists under new ids. Because a list is created for every mapped new id,
         * a result built this way has a list in each slot that some old id maps to.
         */
        public IntMedianAggregator merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            IntMedianAggregator result = new IntMedianAggregator();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                IntArrayList arr = result.data.get(groupId);
                if (arr == null) {
                    arr = new IntArrayList();
                    result.data.set(groupId, arr);
                    result.data.reportRetainedSize(arr.getRetainedSize());
                }
                // Old groups without a list contribute nothing, but their new group still receives
                // an empty list above.
                IntArrayList old = this.data.get(oldId);
                if (old != null) {
                    long oldSize = arr.getRetainedSize();
                    arr.addAll(old);
                    result.data.reportRetainedSize(arr.getRetainedSize() - oldSize);
                }
            }

            return result;
        }

        public void ensureCapacity(int groupCount) {
            data.ensureCapacity(groupCount);
            cachedOutput.ensureCapacity(groupCount);
        }

        /**
         * Produces medians for the half-open id range from startGroupId to endGroupId. It expects
         * every group in that range to already have a list, whether made by execute or by merge.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                IntArrayList arr = this.data.get(i);

                // An empty list writes null even though the declared result type is DOUBLE.
                int len = arr.size();
                if (len == 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(getCachedOrCalculate(i));
                }
            }
            return ret.build();
        }

        /**
         * Negative ids and missing lists both become null, with the type made nullable to allow
         * it.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                    continue;
                }
                IntArrayList arr = this.data.get(groupIds[i]);

                if (arr == null) {
                    ret.writeNull();
                    continue;
                }

                int len = arr.size();
                if (len == 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(getCachedOrCalculate(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * DOUBLE, matching the registration for non-nullable int input.
         */
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DOUBLE);
        }

        /**
         * Same three-part estimate as the other variants: lists, cached medians and bit set.
         */
        public long getRetainedSize() {
            return this.data.getRetainedSize()
                    + cachedOutput.getRetainedSize()
                    + groupOutputCached.estimatedSize();
        }

        /**
         * Starts over with no lists and no cached medians.
         */
        public void reset() {
            this.data = new KnownSizeBigArray<>(true);
            groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }
    }

    /**
     * Median over a nullable long column, stored in LongArrayList per group and producing
     * NULLABLE_DOUBLE. Its flow matches the nullable int variant, with getLong as the read.
     */
    public static class NullableLongMedianAggregator implements Aggregator {
        KnownSizeBigArray<LongArrayList> data;

        SimpleBitSet groupOutputCached;
        DoubleBigArray cachedOutput;

        public NullableLongMedianAggregator() {
            this.data = new KnownSizeBigArray<>(true);
            groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }

        /**
         * Converts the long list's median to double through MedianHelper on first request and
         * serves the stored value afterwards.
         */
        private double getCachedOrCalculate(int groupId) {
            if (groupOutputCached.get(groupId)) {
                return cachedOutput.get(groupId);
            } else {
                // Only the first size() entries of the list take part.
                double ret = MedianHelper.findMedian(data.get(groupId).elements(), 0, data.get(groupId).size());
                cachedOutput.ensureCapacity(groupId + 1);
                cachedOutput.set(groupId, ret);
                groupOutputCached.set(groupId);
                return ret;
            }
        }

        /**
         * For each row with an id other than -1, ensures a list exists and appends the long value
         * when the row is not null.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                LongArrayList arr = data.get(groupId);
                if (arr == null) {
                    arr = new LongArrayList();
                    data.set(groupId, arr);
                    // The empty list's footprint is counted when the list is created, and later
                    // growth is counted as deltas.
                    data.reportRetainedSize(arr.getRetainedSize());
                }
                if (!dc.isNull(row)) {
                    long oldSize = arr.getRetainedSize();
                    // Values are stored as longs. Conversion to double happens only when the
                    // median is produced.
                    arr.add(dc.getLong(row));
                    data.reportRetainedSize(arr.getRetainedSize() - oldSize);
                }
            }
        }

        /**
         * Concatenates long lists from old ids into their new ids. Old ids mapped to -1 are
         * dropped from the result.
         */
        public NullableLongMedianAggregator merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableLongMedianAggregator result = new NullableLongMedianAggregator();
            // Reserves capacity in the new lists and in the new cache for every new group.
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                LongArrayList arr = result.data.get(groupId);
                if (arr == null) {
                    arr = new LongArrayList();
                    result.data.set(groupId, arr);
                    result.data.reportRetainedSize(arr.getRetainedSize());
                }
                LongArrayList old = this.data.get(oldId);
                if (old != null) {
                    long oldSize = arr.getRetainedSize();
                    // Appends all values of the old group after any values already gathered for
                    // the target group.
                    arr.addAll(old);
                    result.data.reportRetainedSize(arr.getRetainedSize() - oldSize);
                }
            }

            return result;
        }

        public void ensureCapacity(int groupCount) {
            data.ensureCapacity(groupCount);
            cachedOutput.ensureCapacity(groupCount);
        }

        /**
         * The half-open range is written group by group. Absent or empty lists become null, and
         * others become the cached or newly computed median.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                LongArrayList arr = this.data.get(i);

                // A slot no row ever reached gives null here instead of failing.
                if (arr == null) {
                    ret.writeNull();
                    continue;
                }

                int len = arr.size();
                if (len == 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(getCachedOrCalculate(i));
                }
            }
            return ret.build();
        }

        /**
         * Rows follow groupIds in order, so the output has exactly groupIds.length entries.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                // A negative id becomes null before data is read.
                if (groupIds[i] < 0) {
                    ret.writeNull();
                    continue;
                }
                LongArrayList arr = this.data.get(groupIds[i]);

                if (arr == null) {
                    ret.writeNull();
                    continue;
                }

                int len = arr.size();
                if (len == 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(getCachedOrCalculate(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * NULLABLE_DOUBLE, as registered for nullable long input.
         */
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.NULLABLE_DOUBLE);
        }

        /**
         * Stored long values dominate this figure, because every non-null input row is kept.
         */
        public long getRetainedSize() {
            return this.data.getRetainedSize()
                    + cachedOutput.getRetainedSize()
                    + groupOutputCached.estimatedSize();
        }

        /**
         * Discards long lists and cached medians together, so no stale median outlives its values.
         */
        public void reset() {
            this.data = new KnownSizeBigArray<>(true);
            groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }
    }

    /**
     * Median over a non-nullable long column, producing DOUBLE. Like the non-nullable int variant,
     * its getOutput reads lists without a null check.
     */
    public static class LongMedianAggregator implements Aggregator {
        KnownSizeBigArray<LongArrayList> data;

        SimpleBitSet groupOutputCached;
        DoubleBigArray cachedOutput;

        public LongMedianAggregator() {
            this.data = new KnownSizeBigArray<>(true);
            groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }

        /**
         * The bit set marks which groups already hold a value in cachedOutput.
         */
        private double getCachedOrCalculate(int groupId) {
            if (groupOutputCached.get(groupId)) {
                return cachedOutput.get(groupId);
            } else {
                // The median is taken over the range 0 to size() of the group's long list.
                double ret = MedianHelper.findMedian(data.get(groupId).elements(), 0, data.get(groupId).size());
                cachedOutput.ensureCapacity(groupId + 1);
                cachedOutput.set(groupId, ret);
                groupOutputCached.set(groupId);
                return ret;
            }
        }

        /**
         * Row-wise accumulation into long lists. Id -1 skips a row, and null values are not
         * stored.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                LongArrayList arr = data.get(groupId);
                if (arr == null) {
                    arr = new LongArrayList();
                    data.set(groupId, arr);
                    data.reportRetainedSize(arr.getRetainedSize());
                }
                if (!dc.isNull(row)) {
                    long oldSize = arr.getRetainedSize();
                    // Each added long grows the list, and the growth is reported right after.
                    arr.add(dc.getLong(row));
                    data.reportRetainedSize(arr.getRetainedSize() - oldSize);
                }
            }
        }

        /**
         * Same regrouping as the other merges. The result is a new instance, and this one keeps
         * its own lists.
         */
        public LongMedianAggregator merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            LongMedianAggregator result = new LongMedianAggregator();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                LongArrayList arr = result.data.get(groupId);
                if (arr == null) {
                    arr = new LongArrayList();
                    result.data.set(groupId, arr);
                    result.data.reportRetainedSize(arr.getRetainedSize());
                }
                // Looks up the old group's list by its old id. The loop index is the old id, not a
                // row number.
                LongArrayList old = this.data.get(oldId);
                if (old != null) {
                    long oldSize = arr.getRetainedSize();
                    arr.addAll(old);
                    result.data.reportRetainedSize(arr.getRetainedSize() - oldSize);
                }
            }

            return result;
        }

        public void ensureCapacity(int groupCount) {
            data.ensureCapacity(groupCount);
            cachedOutput.ensureCapacity(groupCount);
        }

        /**
         * Expects a list for every group id in the half-open range. An empty list writes null, and
         * otherwise the cached median is written.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                LongArrayList arr = this.data.get(i);

                int len = arr.size();
                if (len == 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(getCachedOrCalculate(i));
                }
            }
            return ret.build();
        }

        /**
         * A negative id or a missing list writes null. Otherwise the group's median is reused from
         * the cache or computed once.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                    continue;
                }
                LongArrayList arr = this.data.get(groupIds[i]);

                if (arr == null) {
                    ret.writeNull();
                    continue;
                }

                int len = arr.size();
                if (len == 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(getCachedOrCalculate(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * DOUBLE, as registered for non-nullable long input.
         */
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DOUBLE);
        }

        /**
         * Adds the bit set's estimate to the sizes of the lists and the cache.
         */
        public long getRetainedSize() {
            return this.data.getRetainedSize()
                    + cachedOutput.getRetainedSize()
                    + groupOutputCached.estimatedSize();
        }

        /**
         * Fresh structures replace the old ones. Nothing is cleared in place.
         */
        public void reset() {
            this.data = new KnownSizeBigArray<>(true);
            groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }
    }

    /**
     * Median over a nullable float column, kept in FloatArrayList per group. The result is a
     * NULLABLE_DOUBLE produced through MedianHelper.
     */
    public static class NullableFloatMedianAggregator implements Aggregator {
        KnownSizeBigArray<FloatArrayList> data;

        SimpleBitSet groupOutputCached;
        DoubleBigArray cachedOutput;

        public NullableFloatMedianAggregator() {
            this.data = new KnownSizeBigArray<>(true);
            groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }

        /**
         * On a miss, the float list is handed to MedianHelper and the double result is stored at
         * the group's index.
         */
        private double getCachedOrCalculate(int groupId) {
            if (groupOutputCached.get(groupId)) {
                return cachedOutput.get(groupId);
            } else {
                double ret = MedianHelper.findMedian(data.get(groupId).elements(), 0, data.get(groupId).size());
                // Grows the cache first, because an output call may ask for a group past its
                // current capacity.
                cachedOutput.ensureCapacity(groupId + 1);
                cachedOutput.set(groupId, ret);
                groupOutputCached.set(groupId);
                return ret;
            }
        }

        /**
         * Floats are read with getFloat and appended per group. Rows with id -1 are skipped before
         * a list is created.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                FloatArrayList arr = data.get(groupId);
                if (arr == null) {
                    arr = new FloatArrayList();
                    data.set(groupId, arr);
                    data.reportRetainedSize(arr.getRetainedSize());
                }
                // Null floats are skipped, but the group's list already exists, so the group stays
                // present with possibly zero values.
                if (!dc.isNull(row)) {
                    long oldSize = arr.getRetainedSize();
                    arr.add(dc.getFloat(row));
                    data.reportRetainedSize(arr.getRetainedSize() - oldSize);
                }
            }
        }

        /**
         * Float lists from several old groups can end up in one new group. An unmapped old group
         * (id -1) is not carried over.
         */
        public NullableFloatMedianAggregator merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableFloatMedianAggregator result = new NullableFloatMedianAggregator();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                FloatArrayList arr = result.data.get(groupId);
                if (arr == null) {
                    arr = new FloatArrayList();
                    result.data.set(groupId, arr);
                    result.data.reportRetainedSize(arr.getRetainedSize());
                }
                FloatArrayList old = this.data.get(oldId);
                if (old != null) {
                    long oldSize = arr.getRetainedSize();
                    // Concatenation keeps every value, so the merged median is taken over the
                    // union of both groups' inputs.
                    arr.addAll(old);
                    result.data.reportRetainedSize(arr.getRetainedSize() - oldSize);
                }
            }

            return result;
        }

        public void ensureCapacity(int groupCount) {
            data.ensureCapacity(groupCount);
            cachedOutput.ensureCapacity(groupCount);
        }

        /**
         * Groups with no list or with an empty list write null. Others write the median as a
         * double.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                FloatArrayList arr = this.data.get(i);

                if (arr == null) {
                    ret.writeNull();
                    continue;
                }

                int len = arr.size();
                if (len == 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(getCachedOrCalculate(i));
                }
            }
            return ret.build();
        }

        /**
         * One output row per requested id, repeats allowed. Each distinct group's median is
         * computed at most once.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                    continue;
                }
                FloatArrayList arr = this.data.get(groupIds[i]);

                if (arr == null) {
                    ret.writeNull();
                    continue;
                }

                int len = arr.size();
                if (len == 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(getCachedOrCalculate(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * NULLABLE_DOUBLE, as registered for nullable float input.
         */
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.NULLABLE_DOUBLE);
        }

        /**
         * Estimate of float lists, cached medians and the bit set together.
         */
        public long getRetainedSize() {
            return this.data.getRetainedSize()
                    + cachedOutput.getRetainedSize()
                    + groupOutputCached.estimatedSize();
        }

        /**
         * All per-group state is replaced, including the cache bits.
         */
        public void reset() {
            this.data = new KnownSizeBigArray<>(true);
            groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }
    }

    /**
     * Median over a non-nullable float column, producing DOUBLE. Its getOutput assumes each group
     * in range already has a list.
     */
    public static class FloatMedianAggregator implements Aggregator {
        KnownSizeBigArray<FloatArrayList> data;

        SimpleBitSet groupOutputCached;
        DoubleBigArray cachedOutput;

        public FloatMedianAggregator() {
            this.data = new KnownSizeBigArray<>(true);
            groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }

        /**
         * Reuses a stored median when the group's bit is set, and otherwise fills both the value
         * and the bit.
         */
        private double getCachedOrCalculate(int groupId) {
            if (groupOutputCached.get(groupId)) {
                return cachedOutput.get(groupId);
            } else {
                double ret = MedianHelper.findMedian(data.get(groupId).elements(), 0, data.get(groupId).size());
                cachedOutput.ensureCapacity(groupId + 1);
                cachedOutput.set(groupId, ret);
                groupOutputCached.set(groupId);
                return ret;
            }
        }

        /**
         * Accumulates float values per group. The null check guards against nulls reported by the
         * column.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                FloatArrayList arr = data.get(groupId);
                if (arr == null) {
                    arr = new FloatArrayList();
                    data.set(groupId, arr);
                    data.reportRetainedSize(arr.getRetainedSize());
                }
                if (!dc.isNull(row)) {
                    long oldSize = arr.getRetainedSize();
                    arr.add(dc.getFloat(row));
                    data.reportRetainedSize(arr.getRetainedSize() - oldSize);
                }
            }
        }

        /**
         * Builds a regrouped float aggregator sized for newGroupCount groups.
         */
        public FloatMedianAggregator merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            FloatMedianAggregator result = new FloatMedianAggregator();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                FloatArrayList arr = result.data.get(groupId);
                if (arr == null) {
                    arr = new FloatArrayList();
                    result.data.set(groupId, arr);
                    result.data.reportRetainedSize(arr.getRetainedSize());
                }
                // Old group's float list, or null if that group never saw a row.
                FloatArrayList old = this.data.get(oldId);
                if (old != null) {
                    long oldSize = arr.getRetainedSize();
                    arr.addAll(old);
                    result.data.reportRetainedSize(arr.getRetainedSize() - oldSize);
                }
            }

            return result;
        }

        public void ensureCapacity(int groupCount) {
            data.ensureCapacity(groupCount);
            cachedOutput.ensureCapacity(groupCount);
        }

        /**
         * Reads each list in the half-open range directly. An empty one becomes null, and the rest
         * go through the cache.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                FloatArrayList arr = this.data.get(i);

                int len = arr.size();
                if (len == 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(getCachedOrCalculate(i));
                }
            }
            return ret.build();
        }

        /**
         * Null for negative ids, missing lists or empty lists. Otherwise the cached median is
         * written.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                    continue;
                }
                FloatArrayList arr = this.data.get(groupIds[i]);

                if (arr == null) {
                    ret.writeNull();
                    continue;
                }

                int len = arr.size();
                if (len == 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(getCachedOrCalculate(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * DOUBLE, as registered for non-nullable float input.
         */
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DOUBLE);
        }

        /**
         * Same three-part sum as every variant in this holder.
         */
        public long getRetainedSize() {
            return this.data.getRetainedSize()
                    + cachedOutput.getRetainedSize()
                    + groupOutputCached.estimatedSize();
        }

        /**
         * Clears lists and cache by swapping in new instances.
         */
        public void reset() {
            this.data = new KnownSizeBigArray<>(true);
            groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }
    }

    /**
     * Median over a nullable double column, stored in DoubleArrayList per group. No widening is
     * needed before MedianHelper runs.
     */
    public static class NullableDoubleMedianAggregator implements Aggregator {
        KnownSizeBigArray<DoubleArrayList> data;

        SimpleBitSet groupOutputCached;
        DoubleBigArray cachedOutput;

        public NullableDoubleMedianAggregator() {
            this.data = new KnownSizeBigArray<>(true);
            groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }

        /**
         * Cache lookup by group id, falling back to computing the median over the stored doubles.
         */
        private double getCachedOrCalculate(int groupId) {
            if (groupOutputCached.get(groupId)) {
                return cachedOutput.get(groupId);
            } else {
                double ret = MedianHelper.findMedian(data.get(groupId).elements(), 0, data.get(groupId).size());
                cachedOutput.ensureCapacity(groupId + 1);
                cachedOutput.set(groupId, ret);
                groupOutputCached.set(groupId);
                return ret;
            }
        }

        /**
         * Appends doubles per group. A row whose id is -1 leaves every list untouched.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                DoubleArrayList arr = data.get(groupId);
                if (arr == null) {
                    arr = new DoubleArrayList();
                    data.set(groupId, arr);
                    data.reportRetainedSize(arr.getRetainedSize());
                }
                // Null doubles are not stored, so they cannot shift the median.
                if (!dc.isNull(row)) {
                    long oldSize = arr.getRetainedSize();
                    arr.add(dc.getDouble(row));
                    data.reportRetainedSize(arr.getRetainedSize() - oldSize);
                }
            }
        }

        /**
         * Merges double lists into new group ids. Groups mapped to -1 disappear from the result.
         */
        public NullableDoubleMedianAggregator merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableDoubleMedianAggregator result = new NullableDoubleMedianAggregator();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                DoubleArrayList arr = result.data.get(groupId);
                if (arr == null) {
                    arr = new DoubleArrayList();
                    result.data.set(groupId, arr);
                    result.data.reportRetainedSize(arr.getRetainedSize());
                }
                DoubleArrayList old = this.data.get(oldId);
                if (old != null) {
                    long oldSize = arr.getRetainedSize();
                    // Adds the old group's values after the target's existing ones, then reports
                    // the size change to the result's data.
                    arr.addAll(old);
                    result.data.reportRetainedSize(arr.getRetainedSize() - oldSize);
                }
            }

            return result;
        }

        public void ensureCapacity(int groupCount) {
            data.ensureCapacity(groupCount);
            cachedOutput.ensureCapacity(groupCount);
        }

        /**
         * Writes null where a group has no list or an empty list, and writes the median otherwise.
         * The loop stops before endGroupId.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                DoubleArrayList arr = this.data.get(i);

                if (arr == null) {
                    ret.writeNull();
                    continue;
                }

                int len = arr.size();
                if (len == 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(getCachedOrCalculate(i));
                }
            }
            return ret.build();
        }

        /**
         * Builds a nullable column aligned with groupIds, with one entry per id.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                    continue;
                }
                DoubleArrayList arr = this.data.get(groupIds[i]);

                if (arr == null) {
                    ret.writeNull();
                    continue;
                }

                int len = arr.size();
                if (len == 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(getCachedOrCalculate(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * NULLABLE_DOUBLE, as registered for nullable double input.
         */
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.NULLABLE_DOUBLE);
        }

        /**
         * Lists, cached medians and the bit set are all counted.
         */
        public long getRetainedSize() {
            return this.data.getRetainedSize()
                    + cachedOutput.getRetainedSize()
                    + groupOutputCached.estimatedSize();
        }

        /**
         * Returns to the freshly constructed state.
         */
        public void reset() {
            this.data = new KnownSizeBigArray<>(true);
            groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }
    }

    /**
     * Median over a non-nullable double column, producing DOUBLE. Like the other non-nullable
     * variants, its getOutput reads lists without a null check.
     */
    public static class DoubleMedianAggregator implements Aggregator {
        KnownSizeBigArray<DoubleArrayList> data;

        SimpleBitSet groupOutputCached;
        DoubleBigArray cachedOutput;

        public DoubleMedianAggregator() {
            this.data = new KnownSizeBigArray<>(true);
            groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }

        /**
         * The stored median is returned whenever the group's bit is set, and is computed and
         * stored otherwise.
         */
        private double getCachedOrCalculate(int groupId) {
            if (groupOutputCached.get(groupId)) {
                return cachedOutput.get(groupId);
            } else {
                double ret = MedianHelper.findMedian(data.get(groupId).elements(), 0, data.get(groupId).size());
                cachedOutput.ensureCapacity(groupId + 1);
                cachedOutput.set(groupId, ret);
                groupOutputCached.set(groupId);
                return ret;
            }
        }

        /**
         * Row loop shared by all variants, here appending getDouble values to per-group lists.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                DoubleArrayList arr = data.get(groupId);
                if (arr == null) {
                    arr = new DoubleArrayList();
                    data.set(groupId, arr);
                    data.reportRetainedSize(arr.getRetainedSize());
                }
                if (!dc.isNull(row)) {
                    long oldSize = arr.getRetainedSize();
                    arr.add(dc.getDouble(row));
                    data.reportRetainedSize(arr.getRetainedSize() - oldSize);
                }
            }
        }

        /**
         * Creates a new double aggregator and concatenates old lists into new group ids.
         */
        public DoubleMedianAggregator merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DoubleMedianAggregator result = new DoubleMedianAggregator();
            result.ensureCapacity(newGroupCount);

            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                DoubleArrayList arr = result.data.get(groupId);
                if (arr == null) {
                    arr = new DoubleArrayList();
                    result.data.set(groupId, arr);
                    result.data.reportRetainedSize(arr.getRetainedSize());
                }
                // An old id with no list only leaves an empty target list behind.
                DoubleArrayList old = this.data.get(oldId);
                if (old != null) {
                    long oldSize = arr.getRetainedSize();
                    arr.addAll(old);
                    result.data.reportRetainedSize(arr.getRetainedSize() - oldSize);
                }
            }

            return result;
        }

        public void ensureCapacity(int groupCount) {
            data.ensureCapacity(groupCount);
            cachedOutput.ensureCapacity(groupCount);
        }

        /**
         * Every group in the half-open range must hold a list. Empty lists write null, and others
         * write the cached median.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                DoubleArrayList arr = this.data.get(i);

                int len = arr.size();
                if (len == 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(getCachedOrCalculate(i));
                }
            }
            return ret.build();
        }

        /**
         * Null for negative ids, missing lists or empty lists. Other groups reuse or fill the
         * cache.
         */
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                if (groupIds[i] < 0) {
                    ret.writeNull();
                    continue;
                }
                DoubleArrayList arr = this.data.get(groupIds[i]);

                if (arr == null) {
                    ret.writeNull();
                    continue;
                }

                int len = arr.size();
                if (len == 0) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(getCachedOrCalculate(groupIds[i]));
                }
            }
            return ret.build();
        }

        /**
         * DOUBLE, as registered for non-nullable double input.
         */
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DOUBLE);
        }

        /**
         * Memory figure built from the lists, the cache and the bit set.
         */
        public long getRetainedSize() {
            return this.data.getRetainedSize()
                    + cachedOutput.getRetainedSize()
                    + groupOutputCached.estimatedSize();
        }

        /**
         * Drops every stored double and cached median by replacing the structures.
         */
        public void reset() {
            this.data = new KnownSizeBigArray<>(true);
            groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }
    }
}
