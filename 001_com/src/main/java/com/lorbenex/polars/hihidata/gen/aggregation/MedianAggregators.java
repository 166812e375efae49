/*
 * Computes a per-group median over nullable, error-carrying int, long and double columns, and all
 * three variants produce an error-carrying nullable double. A static initializer registers each
 * input type with the aggregate, window and BI window registries when the class is first
 * initialized. Each nested aggregator follows the same flow: execute buffers the non-null values
 * for each group id, and the first error seen for a group is latched and blocks further input for
 * that group. getOutput or getNullableOutput then turns each group into an error, a null or a
 * median, which is computed once on first request and memoized. reset discards all per-group state
 * so the instance can be reused.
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
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.ByteBigArray;
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.ObjectBigArray;
import com.lorbenex.polars.utils.MedianHelper;

import it.unimi.dsi.fastutil.doubles.DoubleArrayList;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongArrayList;

/**
 * Holds only the registration block and the three aggregator implementations; it keeps no state of
 * its own.
 */
public class MedianAggregators {

    static {
        // Each of the three blocks pairs one input type with the double result type. The same
        // signature object goes to Aggregators, which binds it to the implementing class, and to
        // AggregateSignature, while the two window registries receive the bare type pair.
        SupportErrAggregateSignature supportErrAggregateSignature = new SupportErrAggregateSignature(AggregateSignature.Aggregation.MEDIAN, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        Aggregators.register(supportErrAggregateSignature, ErrableNullableIntMedianAggregator.class);
        WindowBIFunctionSignatures.register(WindowBIFunction.MEDIAN, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        WindowSignatures.register(WindowFunction.MEDIAN, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        AggregateSignature.register(supportErrAggregateSignature);

        // Long input, still with a double result.
        SupportErrAggregateSignature supportErrAggregateSignature1 = new SupportErrAggregateSignature(AggregateSignature.Aggregation.MEDIAN, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        Aggregators.register(supportErrAggregateSignature1, ErrableNullableLongMedianAggregator.class);
        WindowBIFunctionSignatures.register(WindowBIFunction.MEDIAN, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        WindowSignatures.register(WindowFunction.MEDIAN, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        AggregateSignature.register(supportErrAggregateSignature1);

        // Double input maps to the same double result type.
        SupportErrAggregateSignature supportErrAggregateSignature2 = new SupportErrAggregateSignature(AggregateSignature.Aggregation.MEDIAN, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        Aggregators.register(supportErrAggregateSignature2, ErrableNullableDoubleMedianAggregator.class);
        WindowBIFunctionSignatures.register(WindowBIFunction.MEDIAN, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        WindowSignatures.register(WindowFunction.MEDIAN, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        AggregateSignature.register(supportErrAggregateSignature2);
    }

    /**
     * Buffers int values per group and reports their median as a double. The long and double
     * variants below differ only in the element type and the column getter they call.
     */
    public static class ErrableNullableIntMedianAggregator implements Aggregator {


        /**
         * Per-group buffer of non-null input values, indexed by group id. A null slot means no
         * non-error row reached the group, while an empty list means only null rows did.
         */
        ObjectBigArray<IntArrayList> data;
        /**
         * Per-group error code, where 0 means no error. Once it is nonzero, nothing before reset
         * clears it, and on output it takes precedence over any buffered values.
         */
        ByteBigArray errors;
        /**
         * Marks the group ids whose median is held in cachedOutput. Both structures are filled
         * lazily by getCachedOrCalculate, not by ensureCapacity.
         */
        SimpleBitSet groupOutputCached;
        DoubleBigArray cachedOutput;

        public ErrableNullableIntMedianAggregator() {
            this.data = new ObjectBigArray<>();
            this.errors = new ByteBigArray();
            this.groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }
        /**
         * Returns the memoized median when one is present. Otherwise it computes the median over
         * the first size() slots of the list's backing array, because elements() may be longer
         * than the logical size, and stores the result. Callers must pass a group whose list is
         * non-null and non-empty, which both output methods check first.
         */
        private double getCachedOrCalculate(int groupId) {
            if (groupOutputCached.get(groupId)) {
                return cachedOutput.get(groupId);
            }

            double ret = MedianHelper.findMedian(data.get(groupId).elements(), 0,data.get(groupId).size());
            // ensureCapacity does not grow cachedOutput, so it is extended here to cover this
            // group id before the write.
            cachedOutput.ensureCapacity(groupId + 1);
            cachedOutput.set(groupId, ret);
            groupOutputCached.set(groupId);
            return ret;
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // -1 marks a row with no group. A group that already holds an error ignores all
                // later rows, so the first error encountered wins.
                if (groupId != -1 && errors.get(groupId) == 0) {
                    if (dc.isError(i)) {
                        errors.set(groupId, dc.getErrorType(i));
                    } else {
                        IntArrayList arr = data.get(groupId);
                        // The list is created before the null check, so a group that received only
                        // null rows holds an empty list rather than none. Both cases are written
                        // as null on output.
                        if (arr == null) {
                            arr = new IntArrayList();
                            data.set(groupId, arr);
                        }
                        if (!dc.isNull(i)) {
                            arr.add(dc.getInt(i));
                        }
                    }
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            data.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // The cast relies on DataColumnCreator returning an error-capable builder for the
            // errable double result type.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (errors.get(i) != 0) {
                    ret.writeErr(errors.get(i));
                } else {
                    IntArrayList arr = data.get(i);
                    if (arr == null) {
                        ret.writeNull();
                    } else if (arr.size() == 0) {
                        ret.writeNull();
                    } else  {
                        ret.writeDouble(getCachedOrCalculate(i));
                    }
                }

            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Any negative id yields a null row without reading the per-group arrays.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (errors.get(groupId) != 0) {
                    ret.writeErr(errors.get(groupId));
                } else {
                    IntArrayList arr = data.get(groupId);
                    if (arr == null) {
                        ret.writeNull();
                    } else if (arr.size() == 0) {
                        ret.writeNull();
                    } else {
                        ret.writeDouble(getCachedOrCalculate(groupId));
                    }
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            // The result is always an errable nullable double, whether the input is int, long or
            // double.
            return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        }

        @Override
        public long getRetainedSize() {
            // Adds the footprints of all four per-group structures, including the memoization
            // cache and its bit set.
            return data.getRetainedSize() + errors.getRetainedSize() + cachedOutput.getRetainedSize() + groupOutputCached.estimatedSize();
        }

        @Override
        public void reset() {
            this.data = new ObjectBigArray<>();
            this.errors = new ByteBigArray();
            this.groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }
    }

    /**
     * Uses the same scheme as the int aggregator but buffers long values; medians are still
     * reported as doubles.
     */
    public static class ErrableNullableLongMedianAggregator implements Aggregator {

        /**
         * A null slot means no non-error row reached the group, and an empty list means only nulls
         * arrived.
         */
        ObjectBigArray<LongArrayList> data;
        ByteBigArray errors;
        SimpleBitSet groupOutputCached;
        DoubleBigArray cachedOutput;

        public ErrableNullableLongMedianAggregator() {
            this.data = new ObjectBigArray<>();
            this.errors = new ByteBigArray();
            this.groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }

        /**
         * Memoizes per group. The median is taken over the first size() slots of the backing long
         * array, and the method may only be called for a non-empty list.
         */
        private double getCachedOrCalculate(int groupId) {
            if (groupOutputCached.get(groupId)) {
                return cachedOutput.get(groupId);
            }

            double ret = MedianHelper.findMedian(data.get(groupId).elements(), 0,data.get(groupId).size());
            cachedOutput.ensureCapacity(groupId + 1);
            cachedOutput.set(groupId, ret);
            groupOutputCached.set(groupId);
            return ret;
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Skips ungrouped rows (-1) and groups that already hold an error, so later values
                // never override the first error.
                if (groupId != -1 && errors.get(groupId) == 0) {
                    if (dc.isError(i)) {
                        errors.set(groupId, dc.getErrorType(i));
                    } else {
                        LongArrayList arr = data.get(groupId);
                        if (arr == null) {
                            arr = new LongArrayList();
                            data.set(groupId, arr);
                        }
                        // A null row still leaves an empty list behind, which the output methods
                        // write as null.
                        if (!dc.isNull(i)) {
                            arr.add(dc.getLong(i));
                        }
                    }
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            data.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (errors.get(i) != 0) {
                    ret.writeErr(errors.get(i));
                } else {
                    LongArrayList arr = data.get(i);
                    if (arr == null) {
                        ret.writeNull();
                    } else if (arr.size() == 0) {
                        ret.writeNull();
                    } else  {
                        ret.writeDouble(getCachedOrCalculate(i));
                    }
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // A negative group id produces a null row without touching any per-group array.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (errors.get(groupId) != 0) {
                    ret.writeErr(errors.get(groupId));
                } else {
                    LongArrayList arr = data.get(groupId);
                    if (arr == null) {
                        ret.writeNull();
                    } else if (arr.size() == 0) {
                        ret.writeNull();
                    } else {
                        ret.writeDouble(getCachedOrCalculate(groupId));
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
            return data.getRetainedSize() + errors.getRetainedSize() + cachedOutput.getRetainedSize() + groupOutputCached.estimatedSize();
        }

        @Override
        public void reset() {
            this.data = new ObjectBigArray<>();
            this.errors = new ByteBigArray();
            this.groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }
    }

    /**
     * Uses the same scheme for double inputs; values are buffered as read and the median is
     * written as a double.
     */
    public static class ErrableNullableDoubleMedianAggregator implements Aggregator {


        ObjectBigArray<DoubleArrayList> data;
        ByteBigArray errors;
        SimpleBitSet groupOutputCached;
        /**
         * Holds memoized medians by group id; an entry is valid only where groupOutputCached is
         * set.
         */
        DoubleBigArray cachedOutput;

        public ErrableNullableDoubleMedianAggregator() {
            this.data = new ObjectBigArray<>();
            this.errors = new ByteBigArray();
            this.groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }
        /**
         * Computes the median over the first size() slots of the backing double array on first
         * request, then serves the stored value. The caller must guarantee the group's list is
         * non-empty.
         */
        private double getCachedOrCalculate(int groupId) {
            if (groupOutputCached.get(groupId)) {
                return cachedOutput.get(groupId);
            }

            double ret = MedianHelper.findMedian(data.get(groupId).elements(), 0, data.get(groupId).size());
            cachedOutput.ensureCapacity(groupId + 1);
            cachedOutput.set(groupId, ret);
            groupOutputCached.set(groupId);
            return ret;
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Rows without a group and groups already latched to an error are both skipped
                // here.
                if (groupId != -1 && errors.get(groupId) == 0) {
                    if (dc.isError(i)) {
                        errors.set(groupId, dc.getErrorType(i));
                    } else {
                        DoubleArrayList arr = data.get(groupId);
                        // Creating the list before testing for null lets output tell an all-null
                        // group from one that received only errors or no rows.
                        if (arr == null) {
                            arr = new DoubleArrayList();
                            data.set(groupId, arr);
                        }
                        if (!dc.isNull(i)) {
                            arr.add(dc.getDouble(i));
                        }
                    }
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            data.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (errors.get(i) != 0) {
                    ret.writeErr(errors.get(i));
                } else {
                    DoubleArrayList arr = data.get(i);
                    if (arr == null) {
                        ret.writeNull();
                    } else if (arr.size() == 0) {
                        ret.writeNull();
                    } else  {
                        ret.writeDouble(getCachedOrCalculate(i));
                    }
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (errors.get(groupId) != 0) {
                    ret.writeErr(errors.get(groupId));
                } else {
                    DoubleArrayList arr = data.get(groupId);
                    if (arr == null) {
                        ret.writeNull();
                    } else if (arr.size() == 0) {
                        ret.writeNull();
                    } else {
                        ret.writeDouble(getCachedOrCalculate(groupId));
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
            return data.getRetainedSize() + errors.getRetainedSize() + cachedOutput.getRetainedSize() + groupOutputCached.estimatedSize();
        }

        @Override
        public void reset() {
            this.data = new ObjectBigArray<>();
            this.errors = new ByteBigArray();
            this.groupOutputCached = new SimpleBitSet();
            cachedOutput = new DoubleBigArray();
        }
    }
}
