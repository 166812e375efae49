/*
 * Computes grouped and running averages over error-aware int, long and double columns, each giving
 * an error-aware nullable double. The static block registers each input type under AVG for
 * aggregation and window use; it runs when this class is initialized. Each aggregator keeps four
 * parallel per-group arrays: a double sum, a count of added values, a flag set once a value is
 * added, and the first error code seen. execute folds rows into these arrays, and getOutput and
 * getNullableOutput read them per group. executeCumulative folds rows and emits a running average
 * per row in a single pass.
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
import com.lorbenex.polars.utils.Utils;

import javax.annotation.Nullable;

public class AvgAggregators {

    static {
        {
            // Each block registers one signature twice: with Aggregators, which binds it to its
            // implementing class, and with AggregateSignature. It then declares the same
            // input-to-result type pair for the AVG window function.
            SupportErrAggregateSignature aggregateSignature = new SupportErrAggregateSignature(AggregateSignature.Aggregation.AVG, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
            Aggregators.register(aggregateSignature, AvgErrableInt2ErrableDouble.class);
            AggregateSignature.register(aggregateSignature);
            WindowSignatures.register(WindowFunction.AVG, HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        }
        {
            SupportErrAggregateSignature aggregateSignature = new SupportErrAggregateSignature(AggregateSignature.Aggregation.AVG, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
            Aggregators.register(aggregateSignature, AvgErrableLong2ErrableDouble.class);
            AggregateSignature.register(aggregateSignature);
            WindowSignatures.register(WindowFunction.AVG, HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        }
        {
            SupportErrAggregateSignature aggregateSignature = new SupportErrAggregateSignature(AggregateSignature.Aggregation.AVG, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
            Aggregators.register(aggregateSignature, AvgErrableDouble2ErrableDouble.class);
            AggregateSignature.register(aggregateSignature);
            WindowSignatures.register(WindowFunction.AVG, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        }
    }

    /**
     * Averages int inputs; each int widens to double exactly before it is added.
     */
    public static class AvgErrableInt2ErrableDouble implements Aggregator {

        /**
         * Per-group running sum; it stays at zero for groups that saw only nulls or hit an error
         * first.
         */
        DoubleBigArray sum = new DoubleBigArray();
        /**
         * Number of values added per group. It rises in step with sum, so count is at least 1
         * wherever nulls is true.
         */
        IntBigArray count = new IntBigArray();
        /**
         * Despite the name, true means the group has at least one added value; output writes null
         * where it is still false.
         */
        BooleanBigArray nulls = new BooleanBigArray();
        /**
         * Zero means no error so far; any other value is the group's first error code, after which
         * its rows are ignored.
         */
        ByteBigArray errors = new ByteBigArray();

        @Override
        public DataColumn executeCumulative(@Nullable DataColumn block, int size, int[] groups) {
            DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils.create(getResultType(), groups.length);
            for (int i = 0; i < size; i++) {
                int groupId = groups[i];
                // A row with group -1 belongs to no group and yields null.
                if (groupId == -1) {
                    builder.writeNull();
                    continue;
                }
                if (errors.get(groupId) != 0) { // 之前已经有报错了, 直接设置到builder 里面
                    builder.writeErr(errors.get(groupId));
                    continue;
                }
                if (block.isError(i)) {//第一次报错
                    errors.set(groupId, block.getErrorType(i));
                    builder.writeErr(errors.get(groupId));
                    continue;
                }
                // A null row leaves state unchanged and repeats the current average, or null if
                // the group has no values yet.
                if (block.isNull(i)) {
                    int c = count.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        builder.writeDouble(sum.get(groupId) / c);
                    }
                    continue;
                }
                // Setting the flag, adding and incrementing together keep the rule that a flagged
                // group has a count of at least 1.
                nulls.set(groupId, true);
                sum.add(groupId, block.getInt(i));
                count.increment(groupId);
                builder.writeDouble(sum.get(groupId) / count.get(groupId));
            }
            return builder.build();
        }

        @Override
        public void execute(DataColumn block, int size, int[] groups) {
            for (int i = 0; i < size; i++) {
                int groupId = groups[i];
                if (groupId == -1) {
                    continue;
                }
                if (errors.get(groupId) != 0) {// 之前已经有报错了, 不用继续了
                    continue;
                }
                if (block.isError(i)) {//第一次报错
                    errors.set(groupId, block.getErrorType(i));
                    continue;
                }
                // Null rows are skipped entirely, so they do not add to the divisor.
                if (block.isNull(i)) {
                    continue;
                }
                nulls.set(groupId, true);
                sum.add(groupId, block.getInt(i));
                count.increment(groupId);
            }
        }

        @Override
        public void ensureCapacity(int size) {
            sum.ensureCapacity(size);
            count.ensureCapacity(size);
            nulls.ensureCapacity(size);
            errors.ensureCapacity(size);
        }


        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
            for (int start = startGroupId; start < endGroupId; start++) {
                if (errors.get(start) != 0) {
                    ret.writeErr(errors.get(start));
                } else if (!nulls.get(start)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(sum.get(start) / count.get(start));
                }
            }

            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int size = groupIds.length;
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), size);
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (errors.get(groupId) != 0) {
                    ret.writeErr(errors.get(groupId));
                } else if (!nulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(sum.get(groupId) / count.get(groupId));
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
            return sum.getRetainedSize() + count.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
        }

        @Override
        public void reset() {
            sum = new DoubleBigArray();
            count = new IntBigArray();
            nulls = new BooleanBigArray();
            errors = new ByteBigArray();
        }
    }

    /**
     * Follows the same steps as the int variant but reads values with getLong. The sum stays a
     * double throughout, so longs above 2^53 in magnitude are rounded when they are added.
     */
    public static class AvgErrableLong2ErrableDouble implements Aggregator {
        DoubleBigArray sum = new DoubleBigArray();
        IntBigArray count = new IntBigArray();
        BooleanBigArray nulls = new BooleanBigArray();
        ByteBigArray errors = new ByteBigArray();

        @Override
        public DataColumn executeCumulative(@Nullable DataColumn block, int size, int[] groups) {
            DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils.create(getResultType(), groups.length);
            for (int i = 0; i < size; i++) {
                int groupId = groups[i];
                if (groupId == -1) {
                    builder.writeNull();
                    continue;
                }
                if (errors.get(groupId) != 0) { // 之前已经有报错了, 直接设置到builder 里面
                    builder.writeErr(errors.get(groupId));
                    continue;
                }
                if (block.isError(i)) {//第一次报错
                    errors.set(groupId, block.getErrorType(i));
                    builder.writeErr(errors.get(groupId));
                    continue;
                }
                // The current count is used as the divisor only when it is nonzero, so a group
                // that has seen only nulls gives null instead of 0/0, which is NaN.
                if (block.isNull(i)) {
                    int c = count.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        builder.writeDouble(sum.get(groupId) / c);
                    }
                    continue;
                }
                nulls.set(groupId, true);
                // The long is converted to double here; for example, 9007199254740993 becomes
                // 9007199254740992.0 before it is summed.
                sum.add(groupId, block.getLong(i));
                count.increment(groupId);
                builder.writeDouble(sum.get(groupId) / count.get(groupId));
            }
            return builder.build();
        }

        @Override
        public void execute(DataColumn block, int size, int[] groups) {
            for (int i = 0; i < size; i++) {
                int groupId = groups[i];
                if (groupId == -1) {
                    continue;
                }
                // The stored error is checked first, so a group's first error row fixes its code,
                // and later errors with other codes do not replace it.
                if (errors.get(groupId) != 0) {// 之前已经有报错了, 不用继续了
                    continue;
                }
                if (block.isError(i)) {//第一次报错
                    errors.set(groupId, block.getErrorType(i));
                    continue;
                }
                if (block.isNull(i)) {
                    continue;
                }
                nulls.set(groupId, true);
                sum.add(groupId, block.getLong(i));
                count.increment(groupId);
            }
        }

        @Override
        public void ensureCapacity(int size) {
            sum.ensureCapacity(size);
            count.ensureCapacity(size);
            nulls.ensureCapacity(size);
            errors.ensureCapacity(size);
        }


        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
            for (int start = startGroupId; start < endGroupId; start++) {
                if (errors.get(start) != 0) {
                    ret.writeErr(errors.get(start));
                } else if (!nulls.get(start)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(sum.get(start) / count.get(start));
                }
            }

            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int size = groupIds.length;
            // The result has exactly groupIds.length rows, one per entry, so callers can line it
            // up with their own row order.
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), size);
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (errors.get(groupId) != 0) {
                    ret.writeErr(errors.get(groupId));
                } else if (!nulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(sum.get(groupId) / count.get(groupId));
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
            return sum.getRetainedSize() + count.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
        }

        @Override
        public void reset() {
            sum = new DoubleBigArray();
            count = new IntBigArray();
            nulls = new BooleanBigArray();
            errors = new ByteBigArray();
        }
    }

    /**
     * Averages double inputs. A NaN input is added like any other value, and since NaN plus
     * anything is NaN, that group's average stays NaN.
     */
    public static class AvgErrableDouble2ErrableDouble implements Aggregator {
        DoubleBigArray sum = new DoubleBigArray();
        IntBigArray count = new IntBigArray();
        BooleanBigArray nulls = new BooleanBigArray();
        ByteBigArray errors = new ByteBigArray();

        @Override
        public DataColumn executeCumulative(@Nullable DataColumn block, int size, int[] groups) {
            // The builder is sized by groups.length while the loop stops at size, so only the
            // first size group ids are read.
            DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils.create(getResultType(), groups.length);
            for (int i = 0; i < size; i++) {
                int groupId = groups[i];
                if (groupId == -1) {
                    builder.writeNull();
                    continue;
                }
                if (errors.get(groupId) != 0) { // 之前已经有报错了, 直接设置到builder 里面
                    builder.writeErr(errors.get(groupId));
                    continue;
                }
                if (block.isError(i)) {//第一次报错
                    errors.set(groupId, block.getErrorType(i));
                    builder.writeErr(errors.get(groupId));
                    continue;
                }
                // Here, as in the other variants, a null row never touches sum or count, so it
                // does not dilute the average; rows 3, null, 5 give 3.0, 3.0, 4.0.
                if (block.isNull(i)) {
                    int c = count.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        builder.writeDouble(sum.get(groupId) / c);
                    }
                    continue;
                }
                nulls.set(groupId, true);
                // getDouble adds the value as is, with no conversion, unlike the int and long
                // variants.
                sum.add(groupId, block.getDouble(i));
                count.increment(groupId);
                builder.writeDouble(sum.get(groupId) / count.get(groupId));
            }
            return builder.build();
        }

        @Override
        public void execute(DataColumn block, int size, int[] groups) {
            for (int i = 0; i < size; i++) {
                int groupId = groups[i];
                if (groupId == -1) {
                    continue;
                }
                if (errors.get(groupId) != 0) {// 之前已经有报错了, 不用继续了
                    continue;
                }
                if (block.isError(i)) {//第一次报错
                    errors.set(groupId, block.getErrorType(i));
                    continue;
                }
                if (block.isNull(i)) {
                    continue;
                }
                // A value row is the only case that sets the flag, so a group of only null rows
                // keeps it false and outputs null.
                nulls.set(groupId, true);
                sum.add(groupId, block.getDouble(i));
                count.increment(groupId);
            }
        }

        @Override
        public void ensureCapacity(int size) {
            sum.ensureCapacity(size);
            count.ensureCapacity(size);
            nulls.ensureCapacity(size);
            errors.ensureCapacity(size);
        }


        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
            for (int start = startGroupId; start < endGroupId; start++) {
                // An error takes precedence over values, so a group with values followed by an
                // error outputs only the error code.
                if (errors.get(start) != 0) {
                    ret.writeErr(errors.get(start));
                } else if (!nulls.get(start)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(sum.get(start) / count.get(start));
                }
            }

            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int size = groupIds.length;
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), size);
            for (int i = 0; i < size; i++) {
                int groupId = groupIds[i];
                // Ids below zero are caught before any array read, so padding rows never index the
                // state arrays.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (errors.get(groupId) != 0) {
                    ret.writeErr(errors.get(groupId));
                } else if (!nulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(sum.get(groupId) / count.get(groupId));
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
            // Reports the four arrays' retained sizes as one total, for whatever tracks this
            // aggregator's memory.
            return sum.getRetainedSize() + count.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
        }

        @Override
        public void reset() {
            // Fresh arrays give every group zero sum, zero count, a false flag and no error.
            sum = new DoubleBigArray();
            count = new IntBigArray();
            nulls = new BooleanBigArray();
            errors = new ByteBigArray();
        }
    }
}
