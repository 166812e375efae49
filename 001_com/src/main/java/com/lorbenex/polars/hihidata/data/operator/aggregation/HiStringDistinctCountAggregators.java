/*
 * Registers and implements distinct-count aggregation over string columns, where each group's
 * result is its number of distinct non-null strings plus one for null and, in the errable variant,
 * one for each distinct error kind. The static block binds DISTINCT_COUNT signatures for nullable
 * and errable-nullable string input to the two aggregator classes, and registers the errable
 * string type for window distinct counts. Each aggregator pairs a StringDistinctCounter, which
 * deduplicates strings per group, with a per-group flag store. ensureCapacity must cover every
 * group id before execute or executeCumulative writes to it. The output methods then add the two
 * parts into one INT per group.
 */
package com.lorbenex.polars.hihidata.data.operator.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.operator.aggregation.StringDistinctCounter;
import com.lorbenex.polars.block.operator.aggregation.WithCloser;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.window.WindowSignatures;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionSignatures;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.ByteBigArray;
import com.lorbenex.polars.utils.Utils;

public class HiStringDistinctCountAggregators {
    static {
        // The signature is bound to its aggregator class first and then registered, and both
        // registrations run once when this class is initialised.
        AggregateSignature signature = new AggregateSignature(AggregateSignature.Aggregation.DISTINCT_COUNT, DataTypes.NULLABLE_STRING, DataTypes.INT);
        Aggregators.register(signature, HiNullableStringDistinctCountAggregator.class);
        AggregateSignature.register(signature);

        AggregateSignature signature2 = new AggregateSignature(AggregateSignature.Aggregation.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_STRING, DataTypes.INT);
        Aggregators.register(signature2, HiErrableStringDistinctCountAggregator.class);
        AggregateSignature.register(signature2);

        // Window registrations cover only the errable string type; the plain nullable string type
        // is registered above only as an aggregate signature.
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_STRING, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_STRING, DataTypes.INT);
        WindowSignatures.register(WindowFunction.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_STRING, DataTypes.INT);
    }

    /**
     * Distinct count for nullable strings: the rows "a", "b", "a", null in one group give 2
     * distinct strings plus 1 for the null, so the result is 3.
     */
    public static class HiNullableStringDistinctCountAggregator implements Aggregator, WithCloser {
        private final StringDistinctCounter counter;

        /**
         * Per-group flag that is set once the group sees a null row and is never cleared by this
         * class, so nulls add at most one to the count.
         */
        private final BooleanBigArray nulls;

        public HiNullableStringDistinctCountAggregator(Closer closer) {
            this.nulls = new BooleanBigArray();
            this.counter = new StringDistinctCounter(closer);
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            // Rows whose group id is -1 are skipped. Nulls only set the flag, and non-null strings
            // go to the counter, which ignores repeats within a group.
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    if (dc.isNull(row)) {
                        nulls.set(groupId, true);
                    } else {
                        counter.writeUTF8String(groupId, dc.getUTF8String(row));
                    }
                }
            }
        }


        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            // Emits one running value per row: the distinct count of the row's group after that
            // row is included. Group 0 with rows "a", null, "a" yields 1, 2, 2. Rows with group id
            // -1 get 0.
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1 ) {
                    builder.writeInt(0);
                }
                else {
                    if (dc.isNull(row)) {
                        nulls.set(groupId, true);
                    } else {
                        counter.writeUTF8String(groupId, dc.getUTF8String(row));
                    }
                    builder.writeInt(counter.getCount(groupId) + (nulls.get(groupId) ? 1 : 0));
                }
            }
            return builder.build();
        }

        @Override
        public void ensureCapacity(int groupCount) {
            counter.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // Writes one count per group id in the half-open range [startGroupId, endGroupId).
            DataColumnBuilder retBuilder = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                retBuilder.writeInt(counter.getCount(groupId) + (nulls.get(groupId) ? 1 : 0));
            }
            return retBuilder.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            // Writes one value per entry of groupIds in order, using null for -1 instead of a
            // count.
            DataColumnBuilder retBuilder = Utils.create(FieldTypes.createNullable(getResultType()), groupIds.length);
            for (int groupId : groupIds) {
                if (groupId == -1) {
                    retBuilder.writeNull();
                }
                else {
                    retBuilder.writeInt(counter.getCount(groupId) + (nulls.get(groupId) ? 1 : 0));
                }
            }
            return retBuilder.build();
        }

        @Override
        public DataColumn getEmptyOutput() {
            // A single 0 row, the distinct count for input with no rows.
            DataColumnBuilder builder =  DataColumnCreator.create(getResultType());
            builder.writeInt(0);
            return builder.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        @Override
        public long getRetainedSize() {
            // Memory held by both the string counter and the null flags.
            return counter.getRetainedSize() + nulls.getRetainedSize();
        }

    }

    /**
     * Distinct count for errable nullable strings. Nulls and errors share one byte per group: bit
     * 0 marks a null, and bit (1 << error type) marks each error type seen. Every set bit counts
     * as one extra distinct value. For example, "a", null and two rows with the same error type
     * give 1 + 2 = 3.
     */
    public static class HiErrableStringDistinctCountAggregator implements Aggregator, WithCloser {

        private final StringDistinctCounter counter;

        /**
         * Per-group bit mask of the null and error kinds seen. It is read through BIT1_COUNT_TABLE
         * to turn it into a count.
         */
        private final ByteBigArray errorsAndNulls;
        public HiErrableStringDistinctCountAggregator(Closer closer) {
            this.errorsAndNulls = new ByteBigArray();
            this.counter = new StringDistinctCounter(closer);
        }
        /**
         * Maps a bit mask to its number of set bits. It is filled in the static block at the end
         * of this class.
         */
        private static final int[] BIT1_COUNT_TABLE;

        private void setErrorAndNull(int groupId, int code) {
            // OR keeps the bits already set, so repeating a null or an error type leaves the mask
            // unchanged and adds nothing to the count.
            errorsAndNulls.set(groupId, (byte) (errorsAndNulls.get(groupId) | (1 << code)));
        }

        private int countErrorsAndNull(int groupId) {
            byte value = errorsAndNulls.get(groupId);
            // The count is a table lookup on the group's mask rather than a bit-by-bit count.
            return BIT1_COUNT_TABLE[value];
        }

        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Errors are checked before nulls, so an error row counts under its own error type
                // and not as a null.
                if (groupId == -1) {
                    builder.writeInt(0);
                }
                else if (dc.isError(row)) {
                    setErrorAndNull(groupId, dc.getErrorType(row));
                    builder.writeInt(counter.getCount(groupId) + countErrorsAndNull(groupId));
                }
                else if (dc.isNull(row)) {
                    setErrorAndNull(groupId, 0);
                    builder.writeInt(counter.getCount(groupId)  + countErrorsAndNull(groupId));
                }
                else {
                    counter.writeUTF8String(groupId, dc.getUTF8String(row));
                    builder.writeInt(counter.getCount(groupId)  + countErrorsAndNull(groupId));
                }
            }
            return builder.build();
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    if (dc.isError(row)) {
                        // Errors are tested before nulls here too, which keeps the cumulative and
                        // final counts consistent.
                        setErrorAndNull(groupId, dc.getErrorType(row));
                    }
                    else if (dc.isNull(row)) {
                        setErrorAndNull(groupId, 0);
                    }
                    else {
                        counter.writeUTF8String(groupId, dc.getUTF8String(row));
                    }
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            counter.ensureCapacity(groupCount);
            errorsAndNulls.ensureCapacity(groupCount);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                // The final value per group is its distinct strings plus the set bits in its
                // error/null mask.
                int errNulls = BIT1_COUNT_TABLE[errorsAndNulls.get(groupId)];
                ret.writeInt(counter.getCount(groupId) + errNulls);
            }
            return ret.build();

        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            // Entries of -1 yield null. Every other group id yields the same sum as getOutput.
            DataColumnBuilder ret = DataColumnCreator.create(FieldTypes.createNullable(getResultType()));
            for (int groupId : groupIds) {
                if (groupId == -1) {
                    ret.writeNull();
                }
                else {
                    int errNulls = BIT1_COUNT_TABLE[errorsAndNulls.get(groupId)];
                    ret.writeInt(counter.getCount(groupId) + errNulls);
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getEmptyOutput() {
            // A single 0 row for input with no rows.
            DataColumnBuilder builder =  DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        @Override
        public long getRetainedSize() {
            return counter.getRetainedSize() + errorsAndNulls.getRetainedSize() ;
        }

        static {
            // The table has 2^n entries for n error kinds. An even i has the same count as i >> 1,
            // which drops a zero low bit. An odd i has one more than i - 1, which clears the low
            // bit. For example, counts[6] = counts[3] = counts[2] + 1 = counts[1] + 1 = 2.
            int errorsKinds = ErrorValueType.values().length;
            int[] counts = new int[1 << errorsKinds];
            for (int i = 1; i < counts.length; i++) {
                if ((i & 1) == 0) {
                    counts[i] = counts[i >> 1];
                }
                else {
                    counts[i] = counts[i - 1] + 1;
                }
            }
            BIT1_COUNT_TABLE = counts;
        }
    }

}
