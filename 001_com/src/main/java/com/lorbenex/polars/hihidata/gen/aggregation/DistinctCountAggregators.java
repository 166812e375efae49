/*
 * Counts distinct values per group for seven kinds of column values whose rows may also be null or
 * carry an error, counting a null as one extra value and each distinct error kind as one more.
 * Each aggregator keeps two parallel per-group arrays indexed by group id: a primitive hash set of
 * the group's plain values, created lazily, and a byte mask in which bit 0 records a null and bit
 * n records error type n. A caller sizes both arrays with ensureCapacity, feeds rows through
 * execute, or through executeCumulative for a running count per row, and then reads totals with
 * getOutput or getNullableOutput; reset drops all state. A shared table turns a mask into its
 * number of set bits, and the last static block registers each aggregator and the matching window
 * functions for its errable nullable input type, each with an INT result.
 */
package com.lorbenex.polars.hihidata.gen.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.block.planner.plan.window.WindowSignatures;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionSignatures;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.ByteBigArray;
import com.lorbenex.polars.tools.array.ObjectBigArray;
import com.lorbenex.polars.utils.Utils;

import it.unimi.dsi.fastutil.booleans.BooleanOpenHashSet;
import it.unimi.dsi.fastutil.doubles.DoubleOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

/**
 * Holds the shared bit-count table, one Aggregator class per value kind and the registration
 * block; the classes differ only in the set type and the column getter used to read a plain value.
 */
public class DistinctCountAggregators {

    /**
     * Maps every mask of ErrorValueType.values().length bits to the number of bits set in it, so a
     * group's error/null byte becomes a count of distinct error kinds plus null with a single
     * array read.
     */
    private static final int[] BIT1_COUNT_TABLE;

    static {
        // The table has 2^errorsKinds entries, so each enum constant added to ErrorValueType
        // doubles its size.
        int errorsKinds = ErrorValueType.values().length;
        // counts[0] keeps its default of 0, the base case the loop builds on, which is why the
        // loop starts at 1.
        int[] counts = new int[1 << errorsKinds];
        for (int i = 1; i < counts.length; i++) {
            // An even i holds the same bits as i >> 1, only shifted left, so it has the same
            // count; for example counts[6] = counts[3].
            if ((i & 1) == 0) {
                counts[i] = counts[i >> 1];
            } else {
                // An odd i differs from i - 1 only in bit 0, so it has one more set bit; for
                // example counts[3] = counts[2] + 1 = counts[1] + 1 = 2, so counts[6] is 2 as
                // well. Both branches read only smaller indexes, which are already filled.
                counts[i] = counts[i - 1] + 1;
            }
        }
        // Published only once the whole table is built; static initializers run in text order, so
        // this block finishes before the registration block at the end of the class.
        BIT1_COUNT_TABLE = counts;
    }

    /**
     * Distinct count over int values. A group's result is the size of its value set plus the set
     * bits of its error/null mask; for example, rows 5, 5, null, 7 and an error of type 2 give the
     * set {5, 7} and the mask 0b101, so 2 + 2 = 4.
     */
    public static class DistinctCountErrableInt implements Aggregator {
        /**
         * Per-group value sets indexed by group id; an entry stays null until the group's first
         * row that is neither null nor an error, and a null entry counts as zero values.
         */
        private ObjectBigArray<IntOpenHashSet> sets;
        /**
         * Per-group mask, parallel to sets: bit 0 means the group saw a null and bit n means it
         * saw an error whose type code is n.
         */
        private ByteBigArray errorsAndNulls;

        public DistinctCountErrableInt() {
            sets = new ObjectBigArray<>();
            errorsAndNulls = new ByteBigArray();
        }

        /**
         * sign errors according to group, 0 denotes null, other numbers denote errors
         */
        private void setErrorAndNull(int groupId, int code) {
            // OR-ing the bit means repeated nulls, or repeated errors of one type, count only
            // once; code 2 on a mask of 1 gives 5, and code 2 again leaves it at 5.
            errorsAndNulls.set(groupId, (byte) (errorsAndNulls.get(groupId) | (1 << code)));
        }

        /**
         * count the kinds of errors and null signed for the group
         */
        private int countErrorsAndNull(int groupId) {
            byte value = errorsAndNulls.get(groupId);
            // The byte is used as the table index as it stands, so its value has to lie inside the
            // table's range.
            return DistinctCountAggregators.BIT1_COUNT_TABLE[value];
        }

        /**
         * Does what execute does, and also writes one INT per input row: the group's running total
         * right after that row is applied. Later rows of the same group, in this call or a later
         * one, see counts that include the earlier rows.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            // The builder is sized by groupIds.length, while one value is written for each row
            // below rowSize.
            DataColumnBuilder builder =  Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Group id -1 marks a row outside the grouping mask; such a row leaves the state
                // untouched but still gets a 0, so output rows stay aligned with input rows.
                if (groupId == -1) {
                    // means this row not in grouping mask.
                    builder.writeInt(0);
                    continue;
                }
                // Errors are checked before nulls, so a row that reports both is recorded only
                // under its error type.
                if (dc.isError(row)) {
                    // sign errors and nulls
                    setErrorAndNull(groupId, dc.getErrorType(row));
                    // count the distinct count of group id
                    IntOpenHashSet set = sets.get(groupId);
                    // The set may not exist yet when the group has so far seen only nulls or
                    // errors, and then only the mask adds to the total.
                    builder.writeInt((set == null ? 0 : set.size()) + countErrorsAndNull(groupId));
                } else if (dc.isNull(row)) {
                    // sign null, it occupies bit 0
                    setErrorAndNull(groupId, 0);
                    // count the distinct count of group id
                    IntOpenHashSet set = sets.get(groupId);
                    // A second null in the same group leaves the mask unchanged, so the written
                    // total repeats the previous one.
                    builder.writeInt((set == null ? 0 : set.size()) + countErrorsAndNull(groupId));
                } else {
                    // Created with capacity 1 and stored back at the same group id, so later rows
                    // of this group add to the same set.
                    IntOpenHashSet set = sets.get(groupId);
                    if (set == null) {
                        set = new IntOpenHashSet(1);
                        sets.set(groupId, set);
                    }
                    // Adding a value that is already present leaves the size unchanged, which is
                    // what keeps the count distinct.
                    set.add(dc.getInt(row));
                    // add distinct count and exception count int result
                    builder.writeInt(set.size() + countErrorsAndNull(groupId));
                }
            }
            // For a group fed 5, 5, null, 7 and an error of type 2, this column holds 1, 1, 2, 3,
            // 4.
            return builder.build();
        }

        /**
         * Folds rows into the per-group state without producing output; it reads groupIds[row] for
         * each row below rowSize, and totals are read later through getOutput or
         * getNullableOutput.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Rows with group id -1 are skipped and change no state.
                if (groupId == -1) {
                    // means this row not in grouping mask.
                    continue;
                }
                // Same precedence as in executeCumulative: an error first, then a null, then a
                // plain value.
                if (dc.isError(row)) {
                    // sign errors and nulls
                    setErrorAndNull(groupId, dc.getErrorType(row));
                } else if (dc.isNull(row)) {
                    // sign null, it occupies bit 0
                    setErrorAndNull(groupId, 0);
                } else {
                    // The lookup is repeated for each row, since rows of one group can be spread
                    // anywhere in the batch.
                    IntOpenHashSet set = sets.get(groupId);
                    if (set == null) {
                        set = new IntOpenHashSet(1);
                        sets.set(groupId, set);
                    }
                    set.add(dc.getInt(row));
                }
            }
        }

        /**
         * Grows both arrays by the same count, so one group id addresses matching entries in each.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
            errorsAndNulls.ensureCapacity(groupCount);
        }

        /**
         * Writes one total for each group id from startGroupId inclusive to endGroupId exclusive,
         * in order; when the two are equal the column is empty.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                IntOpenHashSet set = sets.get(groupId);
                // A group that saw no rows has mask 0 and no set, so its total is 0.
                int errNulls = BIT1_COUNT_TABLE[errorsAndNulls.get(groupId)];
                // A group that saw only nulls or errors has no set, so its total is the mask count
                // alone; for example, a null and an error of type 1 give 2.
                if (set == null) {
                    ret.writeInt(errNulls);
                    continue;
                }
                ret.writeInt(set.size() + errNulls);
            }
            return ret.build();
        }

        /**
         * Writes one total for each entry of groupIds, in the given order; a repeated id gives the
         * same total again, and -1 gives a null in a nullable INT column rather than the 0 that
         * executeCumulative writes.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = DataColumnCreator.create(FieldTypes.createNullable(getResultType()));
            for (int groupId : groupIds) {
                if (groupId == -1) {
                    ret.writeNull();
                    continue;
                }
                // The mask count is read before the set lookup, so it is ready for both branches
                // below.
                int errNulls = BIT1_COUNT_TABLE[errorsAndNulls.get(groupId)];
                IntOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(errNulls);
                    continue;
                }
                ret.writeInt(set.size() + errNulls);

            }
            return ret.build();
        }

        /**
         * Result for an input with no rows: a single INT of 0.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        /**
         * An INT result type, the same as the result type given for this input at registration.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        /**
         * Memory held by both per-group arrays, as reported by the arrays themselves; the sizes
         * are summed.
         */
        @Override
        public long getRetainedSize() {
            return sets.getRetainedSize() + errorsAndNulls.getRetainedSize();
        }

        /**
         * Replaces both arrays instead of clearing them, so every set and mask from earlier calls
         * is dropped together.
         */
        @Override
        public void reset() {
            sets = new ObjectBigArray<>();
            errorsAndNulls = new ByteBigArray();
        }
    }

    /**
     * Same algorithm as the int version, except that values are read with getLong and kept in one
     * LongOpenHashSet per group.
     */
    public static class DistinctCountErrableLong implements Aggregator {
        /**
         * Null until the group's first plain long value; a null entry counts as an empty set.
         */
        private ObjectBigArray<LongOpenHashSet> sets;
        /**
         * Same layout as in the int version: bit 0 for null and bit n for error type n.
         */
        private ByteBigArray errorsAndNulls;

        public DistinctCountErrableLong() {
            sets = new ObjectBigArray<>();
            errorsAndNulls = new ByteBigArray();
        }

        /**
         * sign errors according to group, 0 denotes null, other numbers denote errors
         */
        private void setErrorAndNull(int groupId, int code) {
            // The OR makes the mark idempotent, so a type seen many times still adds one to the
            // total.
            errorsAndNulls.set(groupId, (byte) (errorsAndNulls.get(groupId) | (1 << code)));
        }

        /**
         * count the kinds of errors and null signed for the group
         */
        private int countErrorsAndNull(int groupId) {
            byte value = errorsAndNulls.get(groupId);
            // Turns the mask into the number of distinct error kinds plus one when a null was
            // seen.
            return DistinctCountAggregators.BIT1_COUNT_TABLE[value];
        }

        /**
         * Running total per input row; rows with group id -1 get 0 and change nothing.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder =  Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // means this row not in grouping mask.
                    builder.writeInt(0);
                    continue;
                }
                // An error row adds its type bit and writes the current total, so the total rises
                // only the first time that type appears in the group.
                if (dc.isError(row)) {
                    // sign errors and nulls
                    setErrorAndNull(groupId, dc.getErrorType(row));
                    // count the distinct count of group id
                    LongOpenHashSet set = sets.get(groupId);
                    builder.writeInt((set == null ? 0 : set.size()) + countErrorsAndNull(groupId));
                } else if (dc.isNull(row)) {
                    // sign null, it occupies bit 0
                    setErrorAndNull(groupId, 0);
                    // count the distinct count of group id
                    LongOpenHashSet set = sets.get(groupId);
                    builder.writeInt((set == null ? 0 : set.size()) + countErrorsAndNull(groupId));
                } else {
                    // The set is created only when a plain value arrives, so groups holding only
                    // errors or nulls never allocate one.
                    LongOpenHashSet set = sets.get(groupId);
                    if (set == null) {
                        set = new LongOpenHashSet(1);
                        sets.set(groupId, set);
                    }
                    // Long values are compared exactly, so 1 and 2 count as two values while a
                    // repeated 1 counts once.
                    set.add(dc.getLong(row));
                    // add distinct count and exception count int result
                    builder.writeInt(set.size() + countErrorsAndNull(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Accumulates without output, in the same order of checks as executeCumulative.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // means this row not in grouping mask.
                    continue;
                }
                // Checking errors first matches executeCumulative, so both paths leave the same
                // state for the same rows.
                if (dc.isError(row)) {
                    // sign errors and nulls
                    setErrorAndNull(groupId, dc.getErrorType(row));
                } else if (dc.isNull(row)) {
                    // sign null, it occupies bit 0
                    setErrorAndNull(groupId, 0);
                } else {
                    LongOpenHashSet set = sets.get(groupId);
                    if (set == null) {
                        set = new LongOpenHashSet(1);
                        sets.set(groupId, set);
                    }
                    set.add(dc.getLong(row));
                }
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
            errorsAndNulls.ensureCapacity(groupCount);
        }

        /**
         * Totals for the half-open range of group ids; the column length is endGroupId -
         * startGroupId.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                LongOpenHashSet set = sets.get(groupId);
                int errNulls = BIT1_COUNT_TABLE[errorsAndNulls.get(groupId)];
                // No set means no plain values, so the mask count alone is written.
                if (set == null) {
                    ret.writeInt(errNulls);
                    continue;
                }
                ret.writeInt(set.size() + errNulls);
            }
            return ret.build();
        }

        /**
         * Totals for listed group ids, in list order; -1 becomes null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = DataColumnCreator.create(FieldTypes.createNullable(getResultType()));
            for (int groupId : groupIds) {
                if (groupId == -1) {
                    ret.writeNull();
                    continue;
                }
                int errNulls = BIT1_COUNT_TABLE[errorsAndNulls.get(groupId)];
                LongOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(errNulls);
                    continue;
                }
                ret.writeInt(set.size() + errNulls);

            }
            return ret.build();
        }

        /**
         * A single 0 for input with no rows.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        @Override
        public long getRetainedSize() {
            return sets.getRetainedSize() + errorsAndNulls.getRetainedSize();
        }

        /**
         * Drops every group's set and mask at once.
         */
        @Override
        public void reset() {
            sets = new ObjectBigArray<>();
            errorsAndNulls = new ByteBigArray();
        }
    }

    /**
     * Distinct count for time values, read with getLong; two time values count as one only when
     * their long forms are equal.
     */
    public static class DistinctCountErrableTime implements Aggregator {
        /**
         * One LongOpenHashSet per group, created on the group's first plain time value.
         */
        private ObjectBigArray<LongOpenHashSet> sets;
        private ByteBigArray errorsAndNulls;

        public DistinctCountErrableTime() {
            sets = new ObjectBigArray<>();
            errorsAndNulls = new ByteBigArray();
        }

        /**
         * sign errors according to group, 0 denotes null, other numbers denote errors
         */
        private void setErrorAndNull(int groupId, int code) {
            // Bit 0 is shared by nulls, so a group counts a null at most once however many null
            // rows it has.
            errorsAndNulls.set(groupId, (byte) (errorsAndNulls.get(groupId) | (1 << code)));
        }

        /**
         * count the kinds of errors and null signed for the group
         */
        private int countErrorsAndNull(int groupId) {
            byte value = errorsAndNulls.get(groupId);
            // Adds one for null and one for each error type seen, never more per type.
            return DistinctCountAggregators.BIT1_COUNT_TABLE[value];
        }

        /**
         * Writes the group's running total after each row; a row outside the grouping mask gets 0.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder =  Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // means this row not in grouping mask.
                    builder.writeInt(0);
                    continue;
                }
                // Error rows add only their type bit; the time value of such a row is not read.
                if (dc.isError(row)) {
                    // sign errors and nulls
                    setErrorAndNull(groupId, dc.getErrorType(row));
                    // count the distinct count of group id
                    LongOpenHashSet set = sets.get(groupId);
                    builder.writeInt((set == null ? 0 : set.size()) + countErrorsAndNull(groupId));
                } else if (dc.isNull(row)) {
                    // sign null, it occupies bit 0
                    setErrorAndNull(groupId, 0);
                    // count the distinct count of group id
                    LongOpenHashSet set = sets.get(groupId);
                    builder.writeInt((set == null ? 0 : set.size()) + countErrorsAndNull(groupId));
                } else {
                    // A set with capacity 1 is created on demand and stored for reuse by later
                    // rows.
                    LongOpenHashSet set = sets.get(groupId);
                    if (set == null) {
                        set = new LongOpenHashSet(1);
                        sets.set(groupId, set);
                    }
                    // The set grows only when this long form has not been seen in the group
                    // before.
                    set.add(dc.getLong(row));
                    // add distinct count and exception count int result
                    builder.writeInt(set.size() + countErrorsAndNull(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Same checks as executeCumulative, with no per-row output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // means this row not in grouping mask.
                    continue;
                }
                if (dc.isError(row)) {
                    // sign errors and nulls
                    setErrorAndNull(groupId, dc.getErrorType(row));
                } else if (dc.isNull(row)) {
                    // sign null, it occupies bit 0
                    setErrorAndNull(groupId, 0);
                } else {
                    LongOpenHashSet set = sets.get(groupId);
                    if (set == null) {
                        set = new LongOpenHashSet(1);
                        sets.set(groupId, set);
                    }
                    set.add(dc.getLong(row));
                }
            }
        }

        /**
         * Keeps both per-group arrays sized alike.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
            errorsAndNulls.ensureCapacity(groupCount);
        }

        /**
         * One total for each group id in [startGroupId, endGroupId).
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                LongOpenHashSet set = sets.get(groupId);
                int errNulls = BIT1_COUNT_TABLE[errorsAndNulls.get(groupId)];
                // A group with no plain values writes just its mask count.
                if (set == null) {
                    ret.writeInt(errNulls);
                    continue;
                }
                ret.writeInt(set.size() + errNulls);
            }
            return ret.build();
        }

        /**
         * Nullable output, aligned with groupIds, where -1 gives null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = DataColumnCreator.create(FieldTypes.createNullable(getResultType()));
            for (int groupId : groupIds) {
                if (groupId == -1) {
                    ret.writeNull();
                    continue;
                }
                int errNulls = BIT1_COUNT_TABLE[errorsAndNulls.get(groupId)];
                LongOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(errNulls);
                    continue;
                }
                ret.writeInt(set.size() + errNulls);

            }
            return ret.build();
        }

        /**
         * A single 0 when there were no rows at all.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        @Override
        public long getRetainedSize() {
            return sets.getRetainedSize() + errorsAndNulls.getRetainedSize();
        }

        /**
         * Replaces both arrays, dropping all per-group state.
         */
        @Override
        public void reset() {
            sets = new ObjectBigArray<>();
            errorsAndNulls = new ByteBigArray();
        }
    }

    /**
     * Distinct count for timestamp values, read with getLong and compared by their long form.
     */
    public static class DistinctCountErrableTimestamp implements Aggregator {
        /**
         * One LongOpenHashSet per group, null until the group's first plain timestamp.
         */
        private ObjectBigArray<LongOpenHashSet> sets;
        private ByteBigArray errorsAndNulls;

        public DistinctCountErrableTimestamp() {
            sets = new ObjectBigArray<>();
            errorsAndNulls = new ByteBigArray();
        }

        /**
         * sign errors according to group, 0 denotes null, other numbers denote errors
         */
        private void setErrorAndNull(int groupId, int code) {
            // Records a null as bit 0 and an error of type n as bit n.
            errorsAndNulls.set(groupId, (byte) (errorsAndNulls.get(groupId) | (1 << code)));
        }

        /**
         * count the kinds of errors and null signed for the group
         */
        private int countErrorsAndNull(int groupId) {
            byte value = errorsAndNulls.get(groupId);
            // The mask's bit count is added on top of the set size in every output path.
            return DistinctCountAggregators.BIT1_COUNT_TABLE[value];
        }

        /**
         * For a group fed the timestamps t1, t1, t2 and then a null, this writes 1, 1, 2, 3.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder =  Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // means this row not in grouping mask.
                    builder.writeInt(0);
                    continue;
                }
                // An error row reads only its type, never a value.
                if (dc.isError(row)) {
                    // sign errors and nulls
                    setErrorAndNull(groupId, dc.getErrorType(row));
                    // count the distinct count of group id
                    LongOpenHashSet set = sets.get(groupId);
                    builder.writeInt((set == null ? 0 : set.size()) + countErrorsAndNull(groupId));
                } else if (dc.isNull(row)) {
                    // sign null, it occupies bit 0
                    setErrorAndNull(groupId, 0);
                    // count the distinct count of group id
                    LongOpenHashSet set = sets.get(groupId);
                    builder.writeInt((set == null ? 0 : set.size()) + countErrorsAndNull(groupId));
                } else {
                    // The set is created lazily, so a group that had only errors or nulls
                    // contributes just its mask.
                    LongOpenHashSet set = sets.get(groupId);
                    if (set == null) {
                        set = new LongOpenHashSet(1);
                        sets.set(groupId, set);
                    }
                    // A timestamp equal to one already in the set leaves the count unchanged.
                    set.add(dc.getLong(row));
                    // add distinct count and exception count int result
                    builder.writeInt(set.size() + countErrorsAndNull(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Same state changes as executeCumulative, without building a column.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // means this row not in grouping mask.
                    continue;
                }
                if (dc.isError(row)) {
                    // sign errors and nulls
                    setErrorAndNull(groupId, dc.getErrorType(row));
                } else if (dc.isNull(row)) {
                    // sign null, it occupies bit 0
                    setErrorAndNull(groupId, 0);
                } else {
                    LongOpenHashSet set = sets.get(groupId);
                    if (set == null) {
                        set = new LongOpenHashSet(1);
                        sets.set(groupId, set);
                    }
                    set.add(dc.getLong(row));
                }
            }
        }

        /**
         * Sizes the value sets and the masks together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
            errorsAndNulls.ensureCapacity(groupCount);
        }

        /**
         * One INT for each group in the half-open id range, in id order.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                LongOpenHashSet set = sets.get(groupId);
                int errNulls = BIT1_COUNT_TABLE[errorsAndNulls.get(groupId)];
                // With no set, the total is the mask count alone.
                if (set == null) {
                    ret.writeInt(errNulls);
                    continue;
                }
                ret.writeInt(set.size() + errNulls);
            }
            return ret.build();
        }

        /**
         * A -1 group id yields null; any other id yields that group's total.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = DataColumnCreator.create(FieldTypes.createNullable(getResultType()));
            for (int groupId : groupIds) {
                if (groupId == -1) {
                    ret.writeNull();
                    continue;
                }
                int errNulls = BIT1_COUNT_TABLE[errorsAndNulls.get(groupId)];
                LongOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(errNulls);
                    continue;
                }
                ret.writeInt(set.size() + errNulls);

            }
            return ret.build();
        }

        /**
         * A single row of 0 for an input with no rows.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        @Override
        public long getRetainedSize() {
            return sets.getRetainedSize() + errorsAndNulls.getRetainedSize();
        }

        /**
         * Fresh arrays discard every earlier group.
         */
        @Override
        public void reset() {
            sets = new ObjectBigArray<>();
            errorsAndNulls = new ByteBigArray();
        }
    }

    /**
     * Distinct count for date values, read with getLong and compared by their long form.
     */
    public static class DistinctCountErrableDate implements Aggregator {
        /**
         * One LongOpenHashSet per group, null until the group's first plain date.
         */
        private ObjectBigArray<LongOpenHashSet> sets;
        private ByteBigArray errorsAndNulls;

        public DistinctCountErrableDate() {
            sets = new ObjectBigArray<>();
            errorsAndNulls = new ByteBigArray();
        }

        /**
         * sign errors according to group, 0 denotes null, other numbers denote errors
         */
        private void setErrorAndNull(int groupId, int code) {
            // A null sets bit 0; an error of type n sets bit n.
            errorsAndNulls.set(groupId, (byte) (errorsAndNulls.get(groupId) | (1 << code)));
        }

        /**
         * count the kinds of errors and null signed for the group
         */
        private int countErrorsAndNull(int groupId) {
            byte value = errorsAndNulls.get(groupId);
            // Gives the number of distinct error types plus one if a null was seen.
            return DistinctCountAggregators.BIT1_COUNT_TABLE[value];
        }

        /**
         * Running total written per row, in the same way as for the other value kinds.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder =  Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // means this row not in grouping mask.
                    builder.writeInt(0);
                    continue;
                }
                // Error before null, so a row flagged both ways counts only as its error type.
                if (dc.isError(row)) {
                    // sign errors and nulls
                    setErrorAndNull(groupId, dc.getErrorType(row));
                    // count the distinct count of group id
                    LongOpenHashSet set = sets.get(groupId);
                    builder.writeInt((set == null ? 0 : set.size()) + countErrorsAndNull(groupId));
                } else if (dc.isNull(row)) {
                    // sign null, it occupies bit 0
                    setErrorAndNull(groupId, 0);
                    // count the distinct count of group id
                    LongOpenHashSet set = sets.get(groupId);
                    builder.writeInt((set == null ? 0 : set.size()) + countErrorsAndNull(groupId));
                } else {
                    // The set is created on the group's first plain date and kept for later rows.
                    LongOpenHashSet set = sets.get(groupId);
                    if (set == null) {
                        set = new LongOpenHashSet(1);
                        sets.set(groupId, set);
                    }
                    // Dates with equal long forms collapse into one entry.
                    set.add(dc.getLong(row));
                    // add distinct count and exception count int result
                    builder.writeInt(set.size() + countErrorsAndNull(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Accumulates state only; totals come later from the output methods.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // means this row not in grouping mask.
                    continue;
                }
                if (dc.isError(row)) {
                    // sign errors and nulls
                    setErrorAndNull(groupId, dc.getErrorType(row));
                } else if (dc.isNull(row)) {
                    // sign null, it occupies bit 0
                    setErrorAndNull(groupId, 0);
                } else {
                    LongOpenHashSet set = sets.get(groupId);
                    if (set == null) {
                        set = new LongOpenHashSet(1);
                        sets.set(groupId, set);
                    }
                    set.add(dc.getLong(row));
                }
            }
        }

        /**
         * Both arrays are grown together, so they stay parallel.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
            errorsAndNulls.ensureCapacity(groupCount);
        }

        /**
         * One total for each group id in [startGroupId, endGroupId).
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                LongOpenHashSet set = sets.get(groupId);
                int errNulls = BIT1_COUNT_TABLE[errorsAndNulls.get(groupId)];
                // No set means only nulls or errors were seen, if anything at all.
                if (set == null) {
                    ret.writeInt(errNulls);
                    continue;
                }
                ret.writeInt(set.size() + errNulls);
            }
            return ret.build();
        }

        /**
         * Aligned with groupIds; -1 maps to null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = DataColumnCreator.create(FieldTypes.createNullable(getResultType()));
            for (int groupId : groupIds) {
                if (groupId == -1) {
                    ret.writeNull();
                    continue;
                }
                int errNulls = BIT1_COUNT_TABLE[errorsAndNulls.get(groupId)];
                LongOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(errNulls);
                    continue;
                }
                ret.writeInt(set.size() + errNulls);

            }
            return ret.build();
        }

        /**
         * A single 0 for input with no rows.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        @Override
        public long getRetainedSize() {
            return sets.getRetainedSize() + errorsAndNulls.getRetainedSize();
        }

        /**
         * Both arrays are replaced, so no group keeps earlier data.
         */
        @Override
        public void reset() {
            sets = new ObjectBigArray<>();
            errorsAndNulls = new ByteBigArray();
        }
    }

    /**
     * Distinct count for double values, read with getDouble and kept in one DoubleOpenHashSet per
     * group; two values count as one exactly when that set treats them as equal.
     */
    public static class DistinctCountErrableDouble implements Aggregator {
        /**
         * Null until the group's first plain double; a null entry counts as zero values.
         */
        private ObjectBigArray<DoubleOpenHashSet> sets;
        private ByteBigArray errorsAndNulls;

        public DistinctCountErrableDouble() {
            sets = new ObjectBigArray<>();
            errorsAndNulls = new ByteBigArray();
        }

        /**
         * sign errors according to group, 0 denotes null, other numbers denote errors
         */
        private void setErrorAndNull(int groupId, int code) {
            // One bit per kind: bit 0 for null and bit n for error type n.
            errorsAndNulls.set(groupId, (byte) (errorsAndNulls.get(groupId) | (1 << code)));
        }

        /**
         * count the kinds of errors and null signed for the group
         */
        private int countErrorsAndNull(int groupId) {
            byte value = errorsAndNulls.get(groupId);
            // Converts the mask into how many distinct kinds of null or error the group has seen.
            return DistinctCountAggregators.BIT1_COUNT_TABLE[value];
        }

        /**
         * For a group fed 1.5, 2.5, 1.5 and an error of type 1, this writes 1, 2, 2, 3.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder =  Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // means this row not in grouping mask.
                    builder.writeInt(0);
                    continue;
                }
                // An error row records its type and writes the current total without reading a
                // double.
                if (dc.isError(row)) {
                    // sign errors and nulls
                    setErrorAndNull(groupId, dc.getErrorType(row));
                    // count the distinct count of group id
                    DoubleOpenHashSet set = sets.get(groupId);
                    builder.writeInt((set == null ? 0 : set.size()) + countErrorsAndNull(groupId));
                } else if (dc.isNull(row)) {
                    // sign null, it occupies bit 0
                    setErrorAndNull(groupId, 0);
                    // count the distinct count of group id
                    DoubleOpenHashSet set = sets.get(groupId);
                    builder.writeInt((set == null ? 0 : set.size()) + countErrorsAndNull(groupId));
                } else {
                    // The set is created on first use and stored at the group's slot.
                    DoubleOpenHashSet set = sets.get(groupId);
                    if (set == null) {
                        set = new DoubleOpenHashSet(1);
                        sets.set(groupId, set);
                    }
                    // A repeated double already in the set leaves the size as it was.
                    set.add(dc.getDouble(row));
                    // add distinct count and exception count int result
                    builder.writeInt(set.size() + countErrorsAndNull(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Same state changes as executeCumulative, without building a column.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // means this row not in grouping mask.
                    continue;
                }
                if (dc.isError(row)) {
                    // sign errors and nulls
                    setErrorAndNull(groupId, dc.getErrorType(row));
                } else if (dc.isNull(row)) {
                    // sign null, it occupies bit 0
                    setErrorAndNull(groupId, 0);
                } else {
                    DoubleOpenHashSet set = sets.get(groupId);
                    if (set == null) {
                        set = new DoubleOpenHashSet(1);
                        sets.set(groupId, set);
                    }
                    set.add(dc.getDouble(row));
                }
            }
        }

        /**
         * Both per-group arrays are sized to the same count.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
            errorsAndNulls.ensureCapacity(groupCount);
        }

        /**
         * Totals for the half-open range of group ids, in id order.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                DoubleOpenHashSet set = sets.get(groupId);
                int errNulls = BIT1_COUNT_TABLE[errorsAndNulls.get(groupId)];
                // Without a set, only the mask count is written.
                if (set == null) {
                    ret.writeInt(errNulls);
                    continue;
                }
                ret.writeInt(set.size() + errNulls);
            }
            return ret.build();
        }

        /**
         * One entry for each group id given, where -1 becomes null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = DataColumnCreator.create(FieldTypes.createNullable(getResultType()));
            for (int groupId : groupIds) {
                if (groupId == -1) {
                    ret.writeNull();
                    continue;
                }
                int errNulls = BIT1_COUNT_TABLE[errorsAndNulls.get(groupId)];
                DoubleOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(errNulls);
                    continue;
                }
                ret.writeInt(set.size() + errNulls);

            }
            return ret.build();
        }

        /**
         * A single 0 for an input with no rows.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        @Override
        public long getRetainedSize() {
            return sets.getRetainedSize() + errorsAndNulls.getRetainedSize();
        }

        /**
         * Clears every group's state by replacing both arrays.
         */
        @Override
        public void reset() {
            sets = new ObjectBigArray<>();
            errorsAndNulls = new ByteBigArray();
        }
    }

    /**
     * Distinct count for boolean values; the set can hold only true and false, so a group's total
     * is at most 2 plus the bits of its mask.
     */
    public static class DistinctCountErrableBoolean implements Aggregator {
        /**
         * Null until the group's first plain boolean.
         */
        private ObjectBigArray<BooleanOpenHashSet> sets;
        private ByteBigArray errorsAndNulls;

        public DistinctCountErrableBoolean() {
            sets = new ObjectBigArray<>();
            errorsAndNulls = new ByteBigArray();
        }

        /**
         * sign errors according to group, 0 denotes null, other numbers denote errors
         */
        private void setErrorAndNull(int groupId, int code) {
            // A null sets bit 0 and an error of type n sets bit n, each only once.
            errorsAndNulls.set(groupId, (byte) (errorsAndNulls.get(groupId) | (1 << code)));
        }

        /**
         * count the kinds of errors and null signed for the group
         */
        private int countErrorsAndNull(int groupId) {
            byte value = errorsAndNulls.get(groupId);
            // The mask count is added to the 0, 1 or 2 plain values.
            return DistinctCountAggregators.BIT1_COUNT_TABLE[value];
        }

        /**
         * For a group fed true, true, false and then a null, this writes 1, 1, 2, 3.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder =  Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // means this row not in grouping mask.
                    builder.writeInt(0);
                    continue;
                }
                // An error row records its type bit; its boolean is never read.
                if (dc.isError(row)) {
                    // sign errors and nulls
                    setErrorAndNull(groupId, dc.getErrorType(row));
                    // count the distinct count of group id
                    BooleanOpenHashSet set = sets.get(groupId);
                    builder.writeInt((set == null ? 0 : set.size()) + countErrorsAndNull(groupId));
                } else if (dc.isNull(row)) {
                    // sign null, it occupies bit 0
                    setErrorAndNull(groupId, 0);
                    // count the distinct count of group id
                    BooleanOpenHashSet set = sets.get(groupId);
                    builder.writeInt((set == null ? 0 : set.size()) + countErrorsAndNull(groupId));
                } else {
                    // The set is created lazily and kept for later rows of the group.
                    BooleanOpenHashSet set = sets.get(groupId);
                    if (set == null) {
                        set = new BooleanOpenHashSet(1);
                        sets.set(groupId, set);
                    }
                    // After both true and false are in the set, further plain rows leave its size
                    // at 2.
                    set.add(dc.getBoolean(row));
                    // add distinct count and exception count int result
                    builder.writeInt(set.size() + countErrorsAndNull(groupId));
                }
            }
            return builder.build();
        }

        /**
         * Same checks as executeCumulative, with no per-row output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // means this row not in grouping mask.
                    continue;
                }
                if (dc.isError(row)) {
                    // sign errors and nulls
                    setErrorAndNull(groupId, dc.getErrorType(row));
                } else if (dc.isNull(row)) {
                    // sign null, it occupies bit 0
                    setErrorAndNull(groupId, 0);
                } else {
                    BooleanOpenHashSet set = sets.get(groupId);
                    if (set == null) {
                        set = new BooleanOpenHashSet(1);
                        sets.set(groupId, set);
                    }
                    set.add(dc.getBoolean(row));
                }
            }
        }

        /**
         * Grows the sets and the masks together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
            errorsAndNulls.ensureCapacity(groupCount);
        }

        /**
         * One total for each group id in [startGroupId, endGroupId).
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = DataColumnCreator.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                BooleanOpenHashSet set = sets.get(groupId);
                int errNulls = BIT1_COUNT_TABLE[errorsAndNulls.get(groupId)];
                // Groups with no plain boolean write only their mask count.
                if (set == null) {
                    ret.writeInt(errNulls);
                    continue;
                }
                ret.writeInt(set.size() + errNulls);
            }
            return ret.build();
        }

        /**
         * Aligned with groupIds; -1 gives null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = DataColumnCreator.create(FieldTypes.createNullable(getResultType()));
            for (int groupId : groupIds) {
                if (groupId == -1) {
                    ret.writeNull();
                    continue;
                }
                int errNulls = BIT1_COUNT_TABLE[errorsAndNulls.get(groupId)];
                BooleanOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(errNulls);
                    continue;
                }
                ret.writeInt(set.size() + errNulls);

            }
            return ret.build();
        }

        /**
         * A single 0 when there were no rows.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        @Override
        public long getRetainedSize() {
            return sets.getRetainedSize() + errorsAndNulls.getRetainedSize();
        }

        /**
         * Replacing both arrays drops all earlier group state.
         */
        @Override
        public void reset() {
            sets = new ObjectBigArray<>();
            errorsAndNulls = new ByteBigArray();
        }
    }

    static {

        // Links DISTINCT_COUNT over errable nullable int input to an INT result.
        AggregateSignature signature = new AggregateSignature(AggregateSignature.Aggregation.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_INT, DataTypes.INT);
        // Binds that signature to the int aggregator class, so the class registered here serves
        // this input type.
        Aggregators.register(signature, DistinctCountAggregators.DistinctCountErrableInt.class);
        // Also records the signature itself, separately from the class binding above.
        AggregateSignature.register(signature);

        // The cumulative and plain window variants reuse the same input and result types as the
        // aggregate.
        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_INT, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_INT, DataTypes.INT);
        // Registers the plain window DISTINCT_COUNT for int input with an INT result.
        WindowSignatures.register(WindowFunction.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_INT, DataTypes.INT);

        // Same four registrations for errable nullable long input, bound to the long aggregator.
        AggregateSignature signature1 = new AggregateSignature(AggregateSignature.Aggregation.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_LONG, DataTypes.INT);
        Aggregators.register(signature1, DistinctCountAggregators.DistinctCountErrableLong.class);
        AggregateSignature.register(signature1);

        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_LONG, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_LONG, DataTypes.INT);
        WindowSignatures.register(WindowFunction.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_LONG, DataTypes.INT);

        // Time input uses its own aggregator class, even though it reads values as longs.
        AggregateSignature signature2 = new AggregateSignature(AggregateSignature.Aggregation.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_TIME, DataTypes.INT);
        Aggregators.register(signature2, DistinctCountAggregators.DistinctCountErrableTime.class);
        AggregateSignature.register(signature2);

        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_TIME, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_TIME, DataTypes.INT);
        WindowSignatures.register(WindowFunction.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_TIME, DataTypes.INT);

        // Timestamp input, registered the same way with its own class.
        AggregateSignature signature3 = new AggregateSignature(AggregateSignature.Aggregation.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, DataTypes.INT);
        Aggregators.register(signature3, DistinctCountAggregators.DistinctCountErrableTimestamp.class);
        AggregateSignature.register(signature3);

        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, DataTypes.INT);
        WindowSignatures.register(WindowFunction.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, DataTypes.INT);

        // Date input, bound to the date aggregator.
        AggregateSignature signature4 = new AggregateSignature(AggregateSignature.Aggregation.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_DATE, DataTypes.INT);
        Aggregators.register(signature4, DistinctCountAggregators.DistinctCountErrableDate.class);
        AggregateSignature.register(signature4);

        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_DATE, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_DATE, DataTypes.INT);
        WindowSignatures.register(WindowFunction.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_DATE, DataTypes.INT);

        // Double input, bound to the double aggregator.
        AggregateSignature signature5 = new AggregateSignature(AggregateSignature.Aggregation.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, DataTypes.INT);
        Aggregators.register(signature5, DistinctCountAggregators.DistinctCountErrableDouble.class);
        AggregateSignature.register(signature5);

        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, DataTypes.INT);
        WindowSignatures.register(WindowFunction.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_DOUBLE, DataTypes.INT);

        // Boolean input, bound to the boolean aggregator; like the other six, it has an INT
        // result.
        AggregateSignature signature6 = new AggregateSignature(AggregateSignature.Aggregation.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_BOOL, DataTypes.INT);
        Aggregators.register(signature6, DistinctCountAggregators.DistinctCountErrableBoolean.class);
        AggregateSignature.register(signature6);

        WindowBIFunctionSignatures.register(WindowBIFunction.CUMULATIVE_DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_BOOL, DataTypes.INT);
        WindowBIFunctionSignatures.register(WindowBIFunction.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_BOOL, DataTypes.INT);
        WindowSignatures.register(WindowFunction.DISTINCT_COUNT, HiDataTypes.ERRABLE_NULLABLE_BOOL, DataTypes.INT);

    }
}
