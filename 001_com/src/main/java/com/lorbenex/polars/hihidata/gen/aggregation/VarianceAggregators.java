/*
 * Registers and implements grouped variance and standard deviation over int, long and double
 * columns whose cells can be null or carry an error code, each giving a nullable, error-capable
 * double. The static initializer runs when the class is first initialized. For each input type and
 * each of the two statistics, it binds an aggregate signature to an aggregator class and records
 * matching window and cumulative window signatures. Each of the six aggregators keeps, per group
 * id, a running sum, sum of squares, count, a has-value flag and an error byte. execute folds rows
 * into that state, executeCumulative folds and emits a running result per row, and getOutput or
 * getNullableOutput read the final population figures.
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
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.ByteBigArray;
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.utils.Utils;

import javax.annotation.Nullable;

/**
 * Holds no instance state. The nested aggregators are standalone static classes, and the shared
 * registration happens once in the static block.
 */
public class VarianceAggregators {
    static {
        // Int input, standard deviation: the signature pairs the aggregation kind with an errable
        // nullable int input and an errable nullable double result. The same object goes to both
        // registries below, so both hold the same key.
        SupportErrAggregateSignature intStdSignature = new SupportErrAggregateSignature(
                AggregateSignature.Aggregation.STANDARD_DEVIATION,
                HiDataTypes.ERRABLE_NULLABLE_INT,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE
        );
        // Binds the signature to the implementing class itself, not to an instance.
        Aggregators.register(intStdSignature, ErrableIntStdVarianceAggregate.class);
        // Records the signature in the aggregate signature registry as well; this is a separate
        // call from the class binding above.
        AggregateSignature.register(intStdSignature);

        // Window BI registrations name only the function kind, input type and result type, with no
        // aggregator class, here for the whole-window form and next for the cumulative form.
        WindowBIFunctionSignatures.register(
                WindowBIFunction.STANDARD_DEVIATION,
                HiDataTypes.ERRABLE_NULLABLE_INT,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE);

        WindowBIFunctionSignatures.register(
                WindowBIFunction.CUMULATIVE_STANDARD_DEVIATION,
                HiDataTypes.ERRABLE_NULLABLE_INT,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE);

        WindowFunction intStdFunction = WindowFunction.FIRST;
        // Plain window registration of standard deviation for int input with a double result.
        WindowSignatures.register(WindowFunction.STANDARD_DEVIATION,
                HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);

        // Int input, variance: same shape as the standard-deviation block, differing only in the
        // aggregation kind and the class bound.
        SupportErrAggregateSignature intVarSignature = new SupportErrAggregateSignature(
                AggregateSignature.Aggregation.VARIANCE,
                HiDataTypes.ERRABLE_NULLABLE_INT,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE
        );
        Aggregators.register(intVarSignature, VarianceAggregators.ErrableIntVarianceAggregate.class);
        AggregateSignature.register(intVarSignature);

        WindowBIFunctionSignatures.register(
                WindowBIFunction.VARIANCE,
                HiDataTypes.ERRABLE_NULLABLE_INT,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE);

        WindowBIFunctionSignatures.register(
                WindowBIFunction.CUMULATIVE_VARIANCE,
                HiDataTypes.ERRABLE_NULLABLE_INT,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE);

        WindowFunction intVarFunction = WindowFunction.FIRST;
        WindowSignatures.register(WindowFunction.VARIANCE,
                HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);



        // Long input repeats the int pattern: standard deviation, then variance, each with an
        // aggregate, a window BI, a cumulative window BI and a window registration.
        SupportErrAggregateSignature longStdSignature = new SupportErrAggregateSignature(
                AggregateSignature.Aggregation.STANDARD_DEVIATION,
                HiDataTypes.ERRABLE_NULLABLE_LONG,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE
        );
        Aggregators.register(longStdSignature, ErrableLongStdVarianceAggregate.class);
        AggregateSignature.register(longStdSignature);

        WindowBIFunctionSignatures.register(
                WindowBIFunction.STANDARD_DEVIATION,
                HiDataTypes.ERRABLE_NULLABLE_LONG,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE);

        WindowBIFunctionSignatures.register(
                WindowBIFunction.CUMULATIVE_STANDARD_DEVIATION,
                HiDataTypes.ERRABLE_NULLABLE_LONG,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE);

        WindowFunction longStdFunction = WindowFunction.FIRST;
        WindowSignatures.register(WindowFunction.STANDARD_DEVIATION,
                HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);

        SupportErrAggregateSignature longVarSignature = new SupportErrAggregateSignature(
                AggregateSignature.Aggregation.VARIANCE,
                HiDataTypes.ERRABLE_NULLABLE_LONG,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE
        );
        Aggregators.register(longVarSignature, VarianceAggregators.ErrableLongVarianceAggregate.class);
        AggregateSignature.register(longVarSignature);

        WindowBIFunctionSignatures.register(
                WindowBIFunction.VARIANCE,
                HiDataTypes.ERRABLE_NULLABLE_LONG,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE);

        WindowBIFunctionSignatures.register(
                WindowBIFunction.CUMULATIVE_VARIANCE,
                HiDataTypes.ERRABLE_NULLABLE_LONG,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE);

        WindowFunction longVarFunction = WindowFunction.FIRST;
        WindowSignatures.register(WindowFunction.VARIANCE,
                HiDataTypes.ERRABLE_NULLABLE_LONG, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);


        // Double input: input and result are both the errable nullable double type.
        SupportErrAggregateSignature doubleStdSignature = new SupportErrAggregateSignature(
                AggregateSignature.Aggregation.STANDARD_DEVIATION,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE
        );
        Aggregators.register(doubleStdSignature, ErrableDoubleStdVarianceAggregate.class);
        AggregateSignature.register(doubleStdSignature);

        WindowBIFunctionSignatures.register(
                WindowBIFunction.STANDARD_DEVIATION,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE);

        WindowBIFunctionSignatures.register(
                WindowBIFunction.CUMULATIVE_STANDARD_DEVIATION,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE);

        WindowFunction doubleStdFunction = WindowFunction.FIRST;
        WindowSignatures.register(WindowFunction.STANDARD_DEVIATION,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);

        // Last of the six aggregate signatures: variance over double input, bound to
        // ErrableDoubleVarianceAggregate below.
        SupportErrAggregateSignature doubleVarSignature = new SupportErrAggregateSignature(
                AggregateSignature.Aggregation.VARIANCE,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE
        );
        Aggregators.register(doubleVarSignature, ErrableDoubleVarianceAggregate.class);
        AggregateSignature.register(doubleVarSignature);

        WindowBIFunctionSignatures.register(
                WindowBIFunction.VARIANCE,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE);

        WindowBIFunctionSignatures.register(
                WindowBIFunction.CUMULATIVE_VARIANCE,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE);

        WindowFunction doubleVarFunction = WindowFunction.FIRST;
        WindowSignatures.register(WindowFunction.VARIANCE,
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE, HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
    }

    /***************************************************************
     * 方差
     ***************************************************************/
    public static class ErrableIntStdVarianceAggregate implements Aggregator {

        /**
         * Per-group running sum of accepted values, indexed by group id like every array in this
         * class; int values are held as double.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        /**
         * Per-group running sum of squares. Together with sumArray and counts it yields the result
         * without keeping the individual values.
         */
        DoubleBigArray sum2Array = new DoubleBigArray();
        /**
         * Number of non-null, non-error values folded into each group; it is the divisor n, so
         * null cells do not change it.
         */
        IntBigArray counts = new IntBigArray();
        // true once the group has received a non-null value
        BooleanBigArray nulls = new BooleanBigArray();
        /**
         * Per-group error code, where 0 means no error. Once a row's error type is stored, the
         * group ignores later values until reset.
         */
        ByteBigArray errors = new ByteBigArray();
        int outputCursor = 0;

        /**
         * Folds rows into group state like execute, but emits one result per row: the standard
         * deviation of the group so far. Per row, an invalid group gives null, an errored group
         * repeats its code, an error cell stores and emits its code, a null cell emits the current
         * value without changing state, and a value updates state and then emits. Example: one
         * group fed 2, null, 4 emits 0, 0, 1.
         */
        @Override
        public DataColumn executeCumulative(@Nullable DataColumn dc, int rowSize, int[] groupIds) {
            // The builder is cast to the error-capable builder so that writeErr is available
            // alongside writeDouble and writeNull.
            DataColumnSupportErrorBuilder builder = (DataColumnSupportErrorBuilder) Utils.create(getResultType(), groupIds.length);

            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                // -1 marks a row with no group. It still gets an output cell, so output cells stay
                // aligned with input rows.
                if (groupId == -1) {
                    builder.writeNull();
                } else if (errors.get(groupId) != 0) {
                    // Checked before the cell, so an earlier error keeps winning even if this row
                    // holds a good value.
                    builder.writeErr(errors.get(groupId));
                } else if (dc.isError(row)) {
                    // The first error seen for a group is stored, then written from state so later
                    // rows repeat the same code.
                    errors.set(groupId, dc.getErrorType(row));
                    builder.writeErr(errors.get(groupId));
                } else if (dc.isNull(row)) {
                    // A null cell leaves state untouched. Count 0 means the group has no value
                    // yet, so null is written instead of dividing by zero.
                    int c = counts.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        // Population form: (sum2 - sum / c * sum) / c is the mean of squares minus
                        // the squared mean. abs keeps a slightly negative rounding result from
                        // reaching sqrt, which would return NaN.
                        builder.writeDouble(Math.sqrt(Math.abs((sum2 - (sum / c) * sum) / c)));
                    }
                } else {
                    // Marks the group as having a value; getOutput and getNullableOutput test this
                    // flag rather than counts.
                    nulls.set(groupId, true);

                    // The int is widened to double before squaring, so val * val cannot overflow
                    // int; 50000 squared is 2.5e9, past the int range but exact as a double.
                    double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    // Reads back the updated totals so this row's result includes its own value.
                    // Example: values 2, 4, 6 give sum 12, sum2 56 and cnt 3; 56 - 4 * 12 = 8, 8 /
                    // 3 ≈ 2.667, and sqrt ≈ 1.633.
                    builder.writeDouble(Math.sqrt(Math.abs((sum2 - (sum / cnt) * sum) / cnt)));
                }
            }

            return builder.build();
        }

        /**
         * Batch update with no output: each of the first rowSize rows adds to its group's totals,
         * unless the group is -1 or already errored. Results are read later through getOutput or
         * getNullableOutput.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                //  无效分组 不写数
                if (groupId != -1 && errors.get(groupId) == 0) {
                    // An error cell marks the group. Because the outer test skips groups that
                    // already have an error, only the first error code is kept.
                    if (dc.isError(row)) {
                        errors.set(groupId, dc.getErrorType(row));
                    } else if (dc.isNull(row)) {
                        // pass
                    } else {
                        // Null cells stop at the empty branch above, so only real values set this
                        // flag and advance the count.
                        nulls.set(groupId, true);

                        double val = dc.getInt(row);
                        sumArray.add(groupId, val);
                        sum2Array.add(groupId, val * val);
                        // The count advances together with both sums, keeping the three arrays
                        // consistent for the final formula.
                        counts.increment(groupId);
                    }
                }
            }
        }

        /**
         * Grows all five per-group arrays together to groupCount, so they stay aligned by group
         * id.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        /**
         * Emits one cell per group id in the half-open range, in id order; startGroupId 0 and
         * endGroupId 3 give cells for groups 0, 1 and 2. Precedence is the stored error, then null
         * for a group with no values, then the standard deviation.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId);

            for (int i = startGroupId; i < endGroupId; i++) {
                if (errors.get(i) != 0) {
                    ret.writeErr(errors.get(i));
                } else if (!nulls.get(i)) {
                    // The group never received a non-null value, for example only null cells, so
                    // its result is null rather than 0.
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(i);
                    double sum2 = sum2Array.get(i);
                    int cnt = counts.get(i);
                    // Same population formula as the running result. cnt is at least 1 here,
                    // because the flag is only set next to an increment.
                    ret.writeDouble(Math.sqrt(Math.abs((sum2 - (sum / cnt) * sum) / cnt)));
                }
            }

            return ret.build();
        }

        /**
         * Produces one cell per entry of groupIds, turning a row-to-group mapping into per-row
         * final results. A group that appears many times gets the same value each time.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), rowSize);

            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Any negative id gives null here, not only -1.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (errors.get(groupId) != 0) {
                    ret.writeErr(errors.get(groupId));
                } else if (!nulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    int cnt = counts.get(groupId);
                    ret.writeDouble(Math.sqrt(Math.abs((sum2 - (sum / cnt) * sum) / cnt)));
                }
            }

            return ret.build();
        }

        /**
         * Every aggregator in this file reports this same nullable, error-capable double type,
         * matching the result type given at registration.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        }

        /**
         * Adds up the memory reported by the five per-group arrays.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
        }

        /**
         * Replaces the arrays with new empty ones instead of clearing them in place, dropping
         * every group's sums, counts, flags and errors.
         */
        @Override
        public void reset(){
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.nulls = new BooleanBigArray();
            this.errors = new ByteBigArray();
            this.outputCursor = 0;
        }
    }

    public static class ErrableIntVarianceAggregate implements Aggregator {

        /**
         * Same per-group state layout as the int standard-deviation aggregator; only the final
         * step differs, because no square root is taken.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        // true once the group has received a non-null value
        BooleanBigArray nulls = new BooleanBigArray();
        ByteBigArray errors = new ByteBigArray();
        int outputCursor = 0;

        /**
         * Running variance per row, with the same branch order as the standard-deviation version;
         * a null cell emits the variance of the values seen so far, or null if there are none.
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
                    int c = counts.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        // Variance of the values so far. Example: 1, 2, 3 give sum 6, sum2 14 and
                        // c 3; 14 - 2 * 6 = 2, and 2 / 3 ≈ 0.667.
                        builder.writeDouble(Math.abs((sum2 - (sum / c) * sum) / c));
                    }
                } else {
                    nulls.set(groupId, true);

                    // Widening to double before the square avoids int overflow for large
                    // magnitudes.
                    double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    // Divides by the number of values, not by that number minus one, so a single
                    // value gives 0 rather than a division by zero.
                    builder.writeDouble(Math.abs((sum2 - (sum / cnt) * sum) / cnt));
                }
            }

            return builder.build();
        }

        /**
         * Accumulates rows into group totals without output; errored groups and group -1 are
         * skipped.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                //  无效分组 不写数
                if (groupId != -1 && errors.get(groupId) == 0) {
                    if (dc.isError(row)) {
                        errors.set(groupId, dc.getErrorType(row));
                    } else if (dc.isNull(row)) {
                        // pass
                    } else {
                        // Set only for real values, so the output methods can tell a group of
                        // nulls from a group with data.
                        nulls.set(groupId, true);

                        double val = dc.getInt(row);
                        sumArray.add(groupId, val);
                        sum2Array.add(groupId, val * val);
                        counts.increment(groupId);
                    }
                }
            }
        }

        /**
         * Keeps the five arrays the same size so that a group id is valid in all of them at once.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        /**
         * Final variance for each group id in the range, in id order; errored groups give their
         * stored code, and groups without values give null.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId);

            for (int i = startGroupId; i < endGroupId; i++) {
                if (errors.get(i) != 0) {
                    ret.writeErr(errors.get(i));
                } else if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(i);
                    double sum2 = sum2Array.get(i);
                    int cnt = counts.get(i);
                    // Example: values 2 and 4 give sum 6, sum2 20 and cnt 2; 20 - 3 * 6 = 2, and 2
                    // / 2 = 1.
                    ret.writeDouble(Math.abs((sum2 - (sum / cnt) * sum) / cnt));
                }
            }

            return ret.build();
        }

        /**
         * Per-row final variance looked up through each row's group id; negative ids give null.
         */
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
                } else if (!nulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    int cnt = counts.get(groupId);
                    ret.writeDouble(Math.abs((sum2 - (sum / cnt) * sum) / cnt));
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
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
        }

        /**
         * Starts every group over from empty state.
         */
        @Override
        public void reset(){
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.nulls = new BooleanBigArray();
            this.errors = new ByteBigArray();
            this.outputCursor = 0;
        }
    }

    public static class ErrableLongStdVarianceAggregate implements Aggregator {

        /**
         * Long values are stored as double in these sums, as with int input.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        // true once the group has received a non-null value
        BooleanBigArray nulls = new BooleanBigArray();
        ByteBigArray errors = new ByteBigArray();
        int outputCursor = 0;

        /**
         * Running standard deviation for long input; branch order and null handling match the int
         * version.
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
                    int c = counts.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        // A null row repeats the current standard deviation without adding to the
                        // count.
                        builder.writeDouble(Math.sqrt(Math.abs((sum2 - (sum / c) * sum) / c)));
                    }
                } else {
                    nulls.set(groupId, true);

                    // Converting long to double is exact only up to 2^53 in magnitude; larger
                    // values enter the sums as the nearest double.
                    double val = dc.getLong(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    // Example: values 10 and 20 give sum 30, sum2 500 and cnt 2; 500 - 15 * 30 =
                    // 50, 50 / 2 = 25, and sqrt gives 5.
                    builder.writeDouble(Math.sqrt(Math.abs((sum2 - (sum / cnt) * sum) / cnt)));
                }
            }

            return builder.build();
        }

        /**
         * Batch fold of long values into group totals; the first error per group is kept and all
         * later rows of that group are ignored.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                //  无效分组 不写数
                if (groupId != -1 && errors.get(groupId) == 0) {
                    if (dc.isError(row)) {
                        errors.set(groupId, dc.getErrorType(row));
                    } else if (dc.isNull(row)) {
                        // pass
                    } else {
                        nulls.set(groupId, true);

                        // Squared after conversion to double, so a large long cannot overflow
                        // during squaring.
                        double val = dc.getLong(row);
                        sumArray.add(groupId, val);
                        sum2Array.add(groupId, val * val);
                        counts.increment(groupId);
                    }
                }
            }
        }

        /**
         * Sizes all per-group arrays to the same group count.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        /**
         * Final standard deviation per group id in the range, checking the error, then the
         * has-value flag, then the formula.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId);

            for (int i = startGroupId; i < endGroupId; i++) {
                if (errors.get(i) != 0) {
                    ret.writeErr(errors.get(i));
                } else if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(i);
                    double sum2 = sum2Array.get(i);
                    int cnt = counts.get(i);
                    // abs guards sqrt against a tiny negative difference from rounding, which
                    // would otherwise give NaN.
                    ret.writeDouble(Math.sqrt(Math.abs((sum2 - (sum / cnt) * sum) / cnt)));
                }
            }

            return ret.build();
        }

        /**
         * Row-aligned final results; each entry of groupIds selects which group's figure is
         * written.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), rowSize);

            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Negative ids give null without touching any array.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (errors.get(groupId) != 0) {
                    ret.writeErr(errors.get(groupId));
                } else if (!nulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    int cnt = counts.get(groupId);
                    ret.writeDouble(Math.sqrt(Math.abs((sum2 - (sum / cnt) * sum) / cnt)));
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
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
        }

        /**
         * Discards all group state by allocating new arrays.
         */
        @Override
        public void reset(){
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.nulls = new BooleanBigArray();
            this.errors = new ByteBigArray();
            this.outputCursor = 0;
        }
    }

    public static class ErrableLongVarianceAggregate implements Aggregator {

        /**
         * Long-input variance keeps the same five per-group arrays as the other aggregators.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        // true once the group has received a non-null value
        BooleanBigArray nulls = new BooleanBigArray();
        ByteBigArray errors = new ByteBigArray();
        int outputCursor = 0;

        /**
         * Running variance per row for long input; a group errored earlier keeps emitting its
         * code.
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
                    int c = counts.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        // Null row: emits the variance so far, or null when count is 0 (the check
                        // above).
                        builder.writeDouble(Math.abs((sum2 - (sum / c) * sum) / c));
                    }
                } else {
                    nulls.set(groupId, true);

                    // The long is converted to double before summing and squaring.
                    double val = dc.getLong(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    // Example: values 10 and 20 give sum 30, sum2 500 and cnt 2; 500 - 15 * 30 =
                    // 50, and 50 / 2 = 25.
                    builder.writeDouble(Math.abs((sum2 - (sum / cnt) * sum) / cnt));
                }
            }

            return builder.build();
        }

        /**
         * Adds each valid long row to its group's sum, square sum and count.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                //  无效分组 不写数
                if (groupId != -1 && errors.get(groupId) == 0) {
                    // Only reached while the group has no error, so the first error type wins.
                    if (dc.isError(row)) {
                        errors.set(groupId, dc.getErrorType(row));
                    } else if (dc.isNull(row)) {
                        // pass
                    } else {
                        nulls.set(groupId, true);

                        double val = dc.getLong(row);
                        sumArray.add(groupId, val);
                        sum2Array.add(groupId, val * val);
                        counts.increment(groupId);
                    }
                }
            }
        }

        /**
         * Grows each array to groupCount together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        /**
         * Final variance per group id in the half-open range.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId);

            for (int i = startGroupId; i < endGroupId; i++) {
                if (errors.get(i) != 0) {
                    ret.writeErr(errors.get(i));
                } else if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(i);
                    double sum2 = sum2Array.get(i);
                    int cnt = counts.get(i);
                    // Population variance; cnt is non-zero because this branch requires the
                    // has-value flag.
                    ret.writeDouble(Math.abs((sum2 - (sum / cnt) * sum) / cnt));
                }
            }

            return ret.build();
        }

        /**
         * One output cell per input group id, repeating a group's value wherever it occurs.
         */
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
                } else if (!nulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    int cnt = counts.get(groupId);
                    ret.writeDouble(Math.abs((sum2 - (sum / cnt) * sum) / cnt));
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
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
        }

        /**
         * Drops all groups' state at once.
         */
        @Override
        public void reset(){
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.nulls = new BooleanBigArray();
            this.errors = new ByteBigArray();
            this.outputCursor = 0;
        }
    }

    public static class ErrableDoubleStdVarianceAggregate implements Aggregator {

        /**
         * Same per-group state as the integer versions; double input is stored unchanged.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        // true once the group has received a non-null value
        BooleanBigArray nulls = new BooleanBigArray();
        ByteBigArray errors = new ByteBigArray();
        int outputCursor = 0;

        /**
         * Running standard deviation for double input; null cells repeat the current figure and
         * error cells freeze the group.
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
                    int c = counts.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        // Null row after at least one value: repeats the current standard
                        // deviation.
                        builder.writeDouble(Math.sqrt(Math.abs((sum2 - (sum / c) * sum) / c)));
                    }
                } else {
                    nulls.set(groupId, true);

                    // Values are used as read. A NaN input makes the group's sum NaN, so every
                    // later result for that group is NaN until reset.
                    double val = dc.getDouble(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    // Example: values 1.5 and 2.5 give sum 4, sum2 8.5 and cnt 2; 8.5 - 2 * 4 =
                    // 0.5, 0.5 / 2 = 0.25, and sqrt gives 0.5.
                    builder.writeDouble(Math.sqrt(Math.abs((sum2 - (sum / cnt) * sum) / cnt)));
                }
            }

            return builder.build();
        }

        /**
         * Batch fold of double rows into group totals, without output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                // Rows of group -1 and rows of already errored groups are skipped entirely.
                if (groupId != -1 && errors.get(groupId) == 0) {
                    if (dc.isError(row)) {
                        errors.set(groupId, dc.getErrorType(row));
                    } else if (dc.isNull(row)) {
                        // pass
                    } else {
                        nulls.set(groupId, true);

                        // The raw double is added to the sum and its square to sum2.
                        double val = dc.getDouble(row);
                        sumArray.add(groupId, val);
                        sum2Array.add(groupId, val * val);
                        counts.increment(groupId);
                    }
                }
            }
        }

        /**
         * Sizes the five arrays together to groupCount.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        /**
         * Final standard deviation per group id from startGroupId up to but not including
         * endGroupId.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId);

            for (int i = startGroupId; i < endGroupId; i++) {
                if (errors.get(i) != 0) {
                    ret.writeErr(errors.get(i));
                } else if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(i);
                    double sum2 = sum2Array.get(i);
                    int cnt = counts.get(i);
                    // Same abs-then-sqrt population formula as the other standard-deviation
                    // outputs.
                    ret.writeDouble(Math.sqrt(Math.abs((sum2 - (sum / cnt) * sum) / cnt)));
                }
            }

            return ret.build();
        }

        /**
         * Per-row final results selected by group id.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), rowSize);

            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Negative ids give null.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (errors.get(groupId) != 0) {
                    ret.writeErr(errors.get(groupId));
                } else if (!nulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    int cnt = counts.get(groupId);
                    ret.writeDouble(Math.sqrt(Math.abs((sum2 - (sum / cnt) * sum) / cnt)));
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
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
        }

        /**
         * Resets by allocation, leaving no group state.
         */
        @Override
        public void reset(){
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.nulls = new BooleanBigArray();
            this.errors = new ByteBigArray();
            this.outputCursor = 0;
        }
    }

    public static class ErrableDoubleVarianceAggregate implements Aggregator {

        /**
         * Double-input variance with the same state layout as its standard-deviation counterpart.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        // true once the group has received a non-null value
        BooleanBigArray nulls = new BooleanBigArray();
        ByteBigArray errors = new ByteBigArray();
        int outputCursor = 0;

        /**
         * Running variance per row for double input; the branch order matches the other cumulative
         * methods.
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
                    int c = counts.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        // Variance of the values so far when the current cell is null.
                        builder.writeDouble(Math.abs((sum2 - (sum / c) * sum) / c));
                    }
                } else {
                    nulls.set(groupId, true);

                    // Read without conversion; NaN or infinite values carry into the group's sums.
                    double val = dc.getDouble(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    // Example: values 1.5 and 2.5 give sum 4, sum2 8.5 and cnt 2; 8.5 - 2 * 4 =
                    // 0.5, and 0.5 / 2 = 0.25.
                    builder.writeDouble(Math.abs((sum2 - (sum / cnt) * sum) / cnt));
                }
            }

            return builder.build();
        }

        /**
         * Accumulates double rows into group totals for later output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];

                if (groupId != -1 && errors.get(groupId) == 0) {
                    // Stores the first error code for the group; later rows of that group are
                    // skipped by the outer test.
                    if (dc.isError(row)) {
                        errors.set(groupId, dc.getErrorType(row));
                    } else if (dc.isNull(row)) {
                        // pass
                    } else {
                        // Only non-null values reach here and mark the group as having data.
                        nulls.set(groupId, true);

                        double val = dc.getDouble(row);
                        sumArray.add(groupId, val);
                        sum2Array.add(groupId, val * val);
                        counts.increment(groupId);
                    }
                }
            }
        }

        /**
         * Keeps all five arrays aligned by group id.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
            errors.ensureCapacity(groupCount);
        }

        /**
         * Final variance per group id in the range: error code, null, or the population variance.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), endGroupId - startGroupId);

            for (int i = startGroupId; i < endGroupId; i++) {
                if (errors.get(i) != 0) {
                    ret.writeErr(errors.get(i));
                } else if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(i);
                    double sum2 = sum2Array.get(i);
                    int cnt = counts.get(i);
                    // Divides by cnt, the number of values, so one value gives 0.
                    ret.writeDouble(Math.abs((sum2 - (sum / cnt) * sum) / cnt));
                }
            }

            return ret.build();
        }

        /**
         * Row-aligned final variances looked up through each group id.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnSupportErrorBuilder ret = (DataColumnSupportErrorBuilder) DataColumnCreator.create(getResultType(), rowSize);

            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Any negative id gives null.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (errors.get(groupId) != 0) {
                    ret.writeErr(errors.get(groupId));
                } else if (!nulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    int cnt = counts.get(groupId);
                    ret.writeDouble(Math.abs((sum2 - (sum / cnt) * sum) / cnt));
                }
            }

            return ret.build();
        }

        /**
         * Result is the nullable, error-capable double type.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(HiDataTypes.ERRABLE_NULLABLE_DOUBLE);
        }

        /**
         * Total memory reported by the five arrays.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize() + errors.getRetainedSize();
        }

        /**
         * Replaces all state with new empty arrays.
         */
        @Override
        public void reset(){
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.nulls = new BooleanBigArray();
            this.errors = new ByteBigArray();
            this.outputCursor = 0;
        }
    }
}
