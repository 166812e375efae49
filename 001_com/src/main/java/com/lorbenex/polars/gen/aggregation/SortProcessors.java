/*
 * Maps each int, float, double, long-backed and boolean column type, nullable or not, under four
 * null-placement orders, to a helper class in Sorters, and defines those helpers as nested
 * classes. A helper's sort or select first calls dataPrepare. That method decodes every long in
 * positions into a block id and a row id, reads the row's key from the DataColumn at that block
 * index in columnList, and writes the key into cache.values at the same index. Nullable helpers
 * also swap null rows to one end of the range and flag the boundary in splits. The radix routine
 * for the type then runs only over the non-null part, and descending orders sort transformed keys.
 */
package com.lorbenex.polars.gen.aggregation;

import com.lorbenex.polars.block.operator.sort.algorithm.BooleanColumnSort;
import com.lorbenex.polars.block.operator.sort.algorithm.DoubleColumnSort;
import com.lorbenex.polars.block.operator.sort.algorithm.FloatColumnSort;
import com.lorbenex.polars.block.operator.sort.algorithm.IntColumnSort;
import com.lorbenex.polars.block.operator.sort.algorithm.LongColumnSort;
import com.lorbenex.polars.block.operator.sort.helper.AbstractBooleanHelper;
import com.lorbenex.polars.block.operator.sort.helper.AbstractDoubleHelper;
import com.lorbenex.polars.block.operator.sort.helper.AbstractFloatHelper;
import com.lorbenex.polars.block.operator.sort.helper.AbstractIntHelper;
import com.lorbenex.polars.block.operator.sort.helper.AbstractLongHelper;
import com.lorbenex.polars.block.operator.sort.helper.Sorters;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.IntIntPair;

import java.util.List;

/**
 * Radix sort helpers for primitive columns, registered per data type and sort order.
 * Descending orders are sorted ascending on transformed values (-1 - x, -x or !x).
 */
public class SortProcessors {
    static {
        // The static block runs once, when SortProcessors is initialized, so none of these
        // registrations exist in Sorters until something loads this class. Each call binds a data
        // type and sort order to a helper class, not to an instance. Every helper below declares a
        // single constructor that takes an int row count.
        Sorters.register(DataTypes.NULLABLE_INT, SortOrder.ASC_NULLS_FIRST, IntAscNullsFirstHelper.class);
        Sorters.register(DataTypes.NULLABLE_INT, SortOrder.ASC_NULLS_LAST, IntAscNullsLastHelper.class);
        // Non-nullable INT binds both ascending null orders to one helper whose dataPrepare never
        // calls isNull, so the nulls-first or nulls-last half of the order changes nothing for it.
        // The same pairing repeats for every non-nullable type below.
        Sorters.register(DataTypes.INT, SortOrder.ASC_NULLS_FIRST, IntAscHelper.class);
        Sorters.register(DataTypes.INT, SortOrder.ASC_NULLS_LAST, IntAscHelper.class);
        // Descending int orders use helpers that store -1 - x as the key, so the ascending radix
        // code yields descending original values.
        Sorters.register(DataTypes.NULLABLE_INT, SortOrder.DESC_NULLS_FIRST, IntDescNullsFirstHelper.class);
        Sorters.register(DataTypes.NULLABLE_INT, SortOrder.DESC_NULLS_LAST, IntDescNullsLastHelper.class);
        Sorters.register(DataTypes.INT, SortOrder.DESC_NULLS_FIRST, IntDescHelper.class);
        Sorters.register(DataTypes.INT, SortOrder.DESC_NULLS_LAST, IntDescHelper.class);
        // Float registrations follow the int layout exactly: two nullable helpers per direction,
        // and one shared helper per direction for the non-nullable type.
        Sorters.register(DataTypes.NULLABLE_FLOAT, SortOrder.ASC_NULLS_FIRST, FloatAscNullsFirstHelper.class);
        Sorters.register(DataTypes.NULLABLE_FLOAT, SortOrder.ASC_NULLS_LAST, FloatAscNullsLastHelper.class);
        Sorters.register(DataTypes.FLOAT, SortOrder.ASC_NULLS_FIRST, FloatAscHelper.class);
        Sorters.register(DataTypes.FLOAT, SortOrder.ASC_NULLS_LAST, FloatAscHelper.class);
        Sorters.register(DataTypes.NULLABLE_FLOAT, SortOrder.DESC_NULLS_FIRST, FloatDescNullsFirstHelper.class);
        Sorters.register(DataTypes.NULLABLE_FLOAT, SortOrder.DESC_NULLS_LAST, FloatDescNullsLastHelper.class);
        Sorters.register(DataTypes.FLOAT, SortOrder.DESC_NULLS_FIRST, FloatDescHelper.class);
        Sorters.register(DataTypes.FLOAT, SortOrder.DESC_NULLS_LAST, FloatDescHelper.class);
        // Double registrations mirror the float ones; their keys are read through getDouble.
        Sorters.register(DataTypes.NULLABLE_DOUBLE, SortOrder.ASC_NULLS_FIRST, DoubleAscNullsFirstHelper.class);
        Sorters.register(DataTypes.NULLABLE_DOUBLE, SortOrder.ASC_NULLS_LAST, DoubleAscNullsLastHelper.class);
        Sorters.register(DataTypes.DOUBLE, SortOrder.ASC_NULLS_FIRST, DoubleAscHelper.class);
        Sorters.register(DataTypes.DOUBLE, SortOrder.ASC_NULLS_LAST, DoubleAscHelper.class);
        Sorters.register(DataTypes.NULLABLE_DOUBLE, SortOrder.DESC_NULLS_FIRST, DoubleDescNullsFirstHelper.class);
        Sorters.register(DataTypes.NULLABLE_DOUBLE, SortOrder.DESC_NULLS_LAST, DoubleDescNullsLastHelper.class);
        Sorters.register(DataTypes.DOUBLE, SortOrder.DESC_NULLS_FIRST, DoubleDescHelper.class);
        Sorters.register(DataTypes.DOUBLE, SortOrder.DESC_NULLS_LAST, DoubleDescHelper.class);
        // Nullable time, timestamp, date and long all bind to the same long helpers, which read
        // every row through getLong, so these four types are ordered purely by their long value.
        Sorters.register(DataTypes.NULLABLE_TIME, SortOrder.ASC_NULLS_FIRST, LongAscNullsFirstHelper.class);
        Sorters.register(DataTypes.NULLABLE_TIMESTAMP, SortOrder.ASC_NULLS_FIRST, LongAscNullsFirstHelper.class);
        Sorters.register(DataTypes.NULLABLE_DATE, SortOrder.ASC_NULLS_FIRST, LongAscNullsFirstHelper.class);
        Sorters.register(DataTypes.NULLABLE_LONG, SortOrder.ASC_NULLS_FIRST, LongAscNullsFirstHelper.class);
        Sorters.register(DataTypes.NULLABLE_TIME, SortOrder.ASC_NULLS_LAST, LongAscNullsLastHelper.class);
        Sorters.register(DataTypes.NULLABLE_TIMESTAMP, SortOrder.ASC_NULLS_LAST, LongAscNullsLastHelper.class);
        Sorters.register(DataTypes.NULLABLE_DATE, SortOrder.ASC_NULLS_LAST, LongAscNullsLastHelper.class);
        Sorters.register(DataTypes.NULLABLE_LONG, SortOrder.ASC_NULLS_LAST, LongAscNullsLastHelper.class);
        // Non-nullable time, timestamp and date share LongAscHelper with LONG for both ascending
        // null orders.
        Sorters.register(DataTypes.TIME, SortOrder.ASC_NULLS_FIRST, LongAscHelper.class);
        Sorters.register(DataTypes.TIMESTAMP, SortOrder.ASC_NULLS_FIRST, LongAscHelper.class);
        Sorters.register(DataTypes.DATE, SortOrder.ASC_NULLS_FIRST, LongAscHelper.class);
        Sorters.register(DataTypes.TIME, SortOrder.ASC_NULLS_LAST, LongAscHelper.class);
        Sorters.register(DataTypes.TIMESTAMP, SortOrder.ASC_NULLS_LAST, LongAscHelper.class);
        Sorters.register(DataTypes.DATE, SortOrder.ASC_NULLS_LAST, LongAscHelper.class);
        Sorters.register(DataTypes.LONG, SortOrder.ASC_NULLS_FIRST, LongAscHelper.class);
        Sorters.register(DataTypes.LONG, SortOrder.ASC_NULLS_LAST, LongAscHelper.class);
        // Descending long-backed types reuse the complement transform, here -1L - x, as in the int
        // case.
        Sorters.register(DataTypes.NULLABLE_TIME, SortOrder.DESC_NULLS_FIRST, LongDescNullsFirstHelper.class);
        Sorters.register(DataTypes.NULLABLE_TIMESTAMP, SortOrder.DESC_NULLS_FIRST, LongDescNullsFirstHelper.class);
        Sorters.register(DataTypes.NULLABLE_DATE, SortOrder.DESC_NULLS_FIRST, LongDescNullsFirstHelper.class);
        Sorters.register(DataTypes.NULLABLE_LONG, SortOrder.DESC_NULLS_FIRST, LongDescNullsFirstHelper.class);
        Sorters.register(DataTypes.NULLABLE_TIME, SortOrder.DESC_NULLS_LAST, LongDescNullsLastHelper.class);
        Sorters.register(DataTypes.NULLABLE_TIMESTAMP, SortOrder.DESC_NULLS_LAST, LongDescNullsLastHelper.class);
        Sorters.register(DataTypes.NULLABLE_DATE, SortOrder.DESC_NULLS_LAST, LongDescNullsLastHelper.class);
        Sorters.register(DataTypes.NULLABLE_LONG, SortOrder.DESC_NULLS_LAST, LongDescNullsLastHelper.class);
        Sorters.register(DataTypes.TIME, SortOrder.DESC_NULLS_FIRST, LongDescHelper.class);
        Sorters.register(DataTypes.TIMESTAMP, SortOrder.DESC_NULLS_FIRST, LongDescHelper.class);
        Sorters.register(DataTypes.DATE, SortOrder.DESC_NULLS_FIRST, LongDescHelper.class);
        Sorters.register(DataTypes.TIME, SortOrder.DESC_NULLS_LAST, LongDescHelper.class);
        Sorters.register(DataTypes.TIMESTAMP, SortOrder.DESC_NULLS_LAST, LongDescHelper.class);
        Sorters.register(DataTypes.DATE, SortOrder.DESC_NULLS_LAST, LongDescHelper.class);
        Sorters.register(DataTypes.LONG, SortOrder.DESC_NULLS_FIRST, LongDescHelper.class);
        Sorters.register(DataTypes.LONG, SortOrder.DESC_NULLS_LAST, LongDescHelper.class);
        // Boolean registrations complete the table. Descending boolean keys are stored inverted so
        // that the ascending routine can be reused.
        Sorters.register(DataTypes.NULLABLE_BOOL, SortOrder.ASC_NULLS_FIRST, BooleanAscNullsFirstHelper.class);
        Sorters.register(DataTypes.NULLABLE_BOOL, SortOrder.ASC_NULLS_LAST, BooleanAscNullsLastHelper.class);
        Sorters.register(DataTypes.BOOL, SortOrder.ASC_NULLS_FIRST, BooleanAscHelper.class);
        Sorters.register(DataTypes.BOOL, SortOrder.ASC_NULLS_LAST, BooleanAscHelper.class);
        Sorters.register(DataTypes.NULLABLE_BOOL, SortOrder.DESC_NULLS_FIRST, BooleanDescNullsFirstHelper.class);
        Sorters.register(DataTypes.NULLABLE_BOOL, SortOrder.DESC_NULLS_LAST, BooleanDescNullsLastHelper.class);
        Sorters.register(DataTypes.BOOL, SortOrder.DESC_NULLS_FIRST, BooleanDescHelper.class);
        Sorters.register(DataTypes.BOOL, SortOrder.DESC_NULLS_LAST, BooleanDescHelper.class);
    }

    /**
     * Orders non-null int keys ascending and gathers null rows at the front of the range.
     */
    public static class IntAscNullsFirstHelper extends AbstractIntHelper {
        public IntAscNullsFirstHelper(int rowSize) {
            super();
            // cache.values is addressed with the same absolute indices as positions, not offsets
            // from from, so rowSize must be at least the largest to ever passed to sort or select.
            cache = new IntColumnCache(rowSize);
        }

        /**
         * Fills values[from, to) with int keys and moves null rows to the front in one forward
         * pass, then returns a one-element array holding the first non-null index. Example with
         * from = 0, to = 4 and rows A = 3, null n1, B = 7, null n2: after the pass positions is
         * [n1, n2, B, A], values is [placeholder, placeholder, 7, 3], and the result is {2}.
         * Non-null rows can lose their input order, but the radix sort that follows reorders them
         * anyway.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = cache.values;
            // positions[from] is read before the loop, so from must be a valid index even for an
            // empty range. Rows whose block id matches the first row's reuse defaultColumn and
            // skip a list lookup.
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            // Loop invariant: [from, nullWritePos) holds only null rows, and [nullWritePos, i)
            // holds non-null rows whose keys are already in values.
            int nullWritePos = from;
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    // The non-null row at nullWritePos is swapped out to i, so its key, already
                    // read, must travel with it. Copying values[nullWritePos] into values[i]
                    // before overwriting it keeps keys aligned with positions. When nullWritePos
                    // equals i, the copy and the swap change nothing.
                    values[i] = values[nullWritePos];
                    // The placeholder only fills the null slot. Every range handed to
                    // IntColumnSort below starts at or after nullSplitPos, so the placeholder
                    // never takes part in ordering.
                    values[nullWritePos] = -5725058;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos++;
                } else {
                    values[i] = dc.getInt(rowId);
                }
            }
            // nullSplitPos is the first non-null index. It equals from when there are no nulls and
            // equals to when every row is null.
            int nullSplitPos = nullWritePos;
            // The boundary is flagged only when it lies strictly inside the range, that is, when
            // both null and non-null rows exist. An existing nonzero flag is left as it is. The
            // nullSplitPos < to test also keeps the write inside splits when to equals its length.
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            // Only the nullable helpers return an array here. The non-nullable ones return null,
            // and their callers ignore the result.
            return new int[]{nullSplitPos};
        }

        /**
         * dataPrepare must run before the radix call, because it fills the values array read there
         * and moves null rows out of [nullSplitPos, to). Fetching values first works only because
         * dataPrepare writes into the same cache.values array and does not replace it.
         */
        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Only the non-null tail [nullSplitPos, to) is radix sorted; the null rows already sit
            // in the leading slots.
            IntColumnSort.radixSort(values, nullSplitPos, to, positions);
        }

        /**
         * Prepares the data the same way as sort, then runs a radix select of topK over the
         * non-null tail.
         */
        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            int[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // When every row is null there is nothing to select from, so to is returned without
            // calling radixSelect.
            if (nullSplitPos == to) {
                return to;
            }
            return IntColumnSort.radixSelect(values, nullSplitPos, to, positions, topK);
        }
    }

    /**
     * Mirror of the nulls-first helper: null rows are gathered at the end of the range, and
     * non-null keys are ordered ascending ahead of them.
     */
    public static class IntAscNullsLastHelper extends AbstractIntHelper {
        public IntAscNullsLastHelper(int rowSize) {
            super();
            // The same sizing rule applies: values is indexed by absolute position, so rowSize
            // must cover every to used.
            cache = new IntColumnCache(rowSize);
        }

        /**
         * Partitions in one backward pass, moving each null row to the highest free slot. Example
         * with from = 0, to = 4 and rows A = 3, null n1, B = 7, null n2: at i = 3, n2 stays in
         * place; at i = 1, n1 is swapped with B. The result is positions [A, B, n1, n2], values
         * [3, 7, placeholder, placeholder], and {2}.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            // Loop invariant: (nullWritePos, to) holds only null rows, and (i, nullWritePos] holds
            // non-null rows whose keys are already written.
            int nullWritePos = to - 1;
            for (int i = to - 1; i >= from; i--) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    // As in the forward version, the non-null row displaced from nullWritePos to i
                    // carries its key along. Writing the placeholder afterwards keeps the two
                    // arrays aligned.
                    values[i] = values[nullWritePos];
                    values[nullWritePos] = -5725058;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos--;
                } else {
                    values[i] = dc.getInt(rowId);
                }
            }
            // nullWritePos stops one below the lowest null, so adding one gives the first null
            // index. The result is to when there are no nulls and from when all rows are null.
            int nullSplitPos = nullWritePos + 1;
            // The flag is set only when both groups are non-empty, so a split is never set at from
            // or at to.
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // The radix range [from, nullSplitPos) leaves out the trailing nulls.
            IntColumnSort.radixSort(values, from, nullSplitPos, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            int[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // An all-null range leaves nullSplitPos at from and the key range empty, so to is
            // returned instead.
            if (nullSplitPos == from) {
                return to;
            }
            return IntColumnSort.radixSelect(values, from, nullSplitPos, positions, topK);
        }
    }

    /**
     * Ascending int helper with no null handling. It is bound to the non-nullable INT type for
     * both null orders.
     */
    public static class IntAscHelper extends AbstractIntHelper {
        public IntAscHelper(int rowSize) {
            super();
            cache = new IntColumnCache(rowSize);
        }

        /**
         * Reads every row's int key with no isNull check and returns null instead of a split
         * array. positions and splits are left untouched, but positions[from] is still read before
         * the loop.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                values[i] = dc.getInt(rowId);
            }
            return null;
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            // The whole range [from, to) is sorted because no rows were set aside.
            IntColumnSort.radixSort(values, from, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            int[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            // No all-null check is needed, since every row carries a key.
            return IntColumnSort.radixSelect(values, from, to, positions, topK);
        }
    }

    /**
     * Descending int order with nulls first, built on the ascending radix code by storing each key
     * as -1 - x.
     */
    public static class IntDescNullsFirstHelper extends AbstractIntHelper {
        public IntDescNullsFirstHelper(int rowSize) {
            super();
            cache = new IntColumnCache(rowSize);
        }

        /**
         * Uses the same forward null partition as IntAscNullsFirstHelper; only the stored key
         * differs.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            int nullWritePos = from;
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    values[i] = values[nullWritePos];
                    values[nullWritePos] = -5725058;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos++;
                } else {
                    // -1 - x equals ~x, which reverses integer order and maps every int to an int.
                    // For example, 5 becomes -6, 0 becomes -1 and -3 becomes 2, so the ascending
                    // keys -6, -1, 2 list the originals as 5, 0, -3. Integer.MIN_VALUE maps to
                    // Integer.MAX_VALUE, whereas -x would wrap back to MIN_VALUE.
                    values[i] = -1 - dc.getInt(rowId);
                }
            }
            int nullSplitPos = nullWritePos;
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // The null slots before nullSplitPos stay put while the transformed keys after them
            // are sorted.
            IntColumnSort.radixSort(values, nullSplitPos, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            int[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // For an all-null range, radixSelect is skipped and to is returned.
            if (nullSplitPos == to) {
                return to;
            }
            return IntColumnSort.radixSelect(values, nullSplitPos, to, positions, topK);
        }
    }

    /**
     * Descending int order with nulls last: the backward null partition combined with the -1 - x
     * key.
     */
    public static class IntDescNullsLastHelper extends AbstractIntHelper {
        public IntDescNullsLastHelper(int rowSize) {
            super();
            cache = new IntColumnCache(rowSize);
        }

        /**
         * Matches IntAscNullsLastHelper.dataPrepare, except that non-null keys are stored
         * complemented.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            int nullWritePos = to - 1;
            for (int i = to - 1; i >= from; i--) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    values[i] = values[nullWritePos];
                    values[nullWritePos] = -5725058;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos--;
                } else {
                    // Complementing reverses order, so the ascending radix pass over [from,
                    // nullSplitPos) puts the largest originals first. For example, 9 and 2 become
                    // -10 and -3.
                    values[i] = -1 - dc.getInt(rowId);
                }
            }
            int nullSplitPos = nullWritePos + 1;
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // The trailing nulls from dataPrepare stay outside the sorted range.
            IntColumnSort.radixSort(values, from, nullSplitPos, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            int[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // If every row was null, nullSplitPos is from and there is no key range, so to is
            // returned.
            if (nullSplitPos == from) {
                return to;
            }
            return IntColumnSort.radixSelect(values, from, nullSplitPos, positions, topK);
        }
    }

    /**
     * Descending int helper for the non-nullable type. Every row is keyed by -1 - x, with no null
     * partition.
     */
    public static class IntDescHelper extends AbstractIntHelper {
        public IntDescHelper(int rowSize) {
            super();
            cache = new IntColumnCache(rowSize);
        }

        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                // Applies the same overflow-free complement as the nullable descending helpers, to
                // every row.
                values[i] = -1 - dc.getInt(rowId);
            }
            return null;
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            IntColumnSort.radixSort(values, from, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            int[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            // Selects topK over the full range of complemented keys.
            return IntColumnSort.radixSelect(values, from, to, positions, topK);
        }
    }

    /**
     * Float counterpart of IntAscNullsFirstHelper: nulls go to the front, and non-null float keys
     * are sorted ascending.
     */
    public static class FloatAscNullsFirstHelper extends AbstractFloatHelper {
        public FloatAscNullsFirstHelper(int rowSize) {
            super();
            // FloatColumnCache plays the same role as the int cache; its float[] values are
            // indexed by absolute position.
            cache = new FloatColumnCache(rowSize);
        }

        /**
         * Uses the same forward null partition as the int version; each key is read with getFloat
         * and stored unchanged.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            float[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            int nullWritePos = from;
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    // The key displaced by a swap is copied first, so values and positions stay
                    // paired index by index.
                    values[i] = values[nullWritePos];
                    values[nullWritePos] = -5.725058E06F;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos++;
                } else {
                    values[i] = dc.getFloat(rowId);
                }
            }
            int nullSplitPos = nullWritePos;
            // The boundary flag is written only when null and non-null rows both appear.
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            float[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // FloatColumnSort receives only the non-null tail.
            FloatColumnSort.radixSort(values, nullSplitPos, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            float[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // An all-null range returns to directly.
            if (nullSplitPos == to) {
                return to;
            }
            return FloatColumnSort.radixSelect(values, nullSplitPos, to, positions, topK);
        }
    }

    /**
     * Float ascending with nulls last, using the backward partition.
     */
    public static class FloatAscNullsLastHelper extends AbstractFloatHelper {
        public FloatAscNullsLastHelper(int rowSize) {
            super();
            cache = new FloatColumnCache(rowSize);
        }

        /**
         * The backward scan fills null rows from to - 1 downward, so the first null ends up at
         * nullWritePos + 1.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            float[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            int nullWritePos = to - 1;
            for (int i = to - 1; i >= from; i--) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    values[i] = values[nullWritePos];
                    values[nullWritePos] = -5.725058E06F;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos--;
                } else {
                    values[i] = dc.getFloat(rowId);
                }
            }
            // This equals to when there are no nulls and from when all rows are null.
            int nullSplitPos = nullWritePos + 1;
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            float[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Sorts only [from, nullSplitPos).
            FloatColumnSort.radixSort(values, from, nullSplitPos, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            float[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // to is returned when there are no non-null keys.
            if (nullSplitPos == from) {
                return to;
            }
            return FloatColumnSort.radixSelect(values, from, nullSplitPos, positions, topK);
        }
    }

    /**
     * Non-nullable float ascending helper, shared by both null orders of FLOAT.
     */
    public static class FloatAscHelper extends AbstractFloatHelper {
        public FloatAscHelper(int rowSize) {
            super();
            cache = new FloatColumnCache(rowSize);
        }

        /**
         * Copies each float key as read, with no null check and no change to positions or splits.
         * sort and select ignore the null return value.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            float[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                values[i] = dc.getFloat(rowId);
            }
            return null;
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            float[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            // Sorts the full range, since no rows were set aside.
            FloatColumnSort.radixSort(values, from, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            float[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            // Selects topK across the whole range.
            return FloatColumnSort.radixSelect(values, from, to, positions, topK);
        }
    }

    /**
     * Float descending with nulls first, keyed by -x.
     */
    public static class FloatDescNullsFirstHelper extends AbstractFloatHelper {
        public FloatDescNullsFirstHelper(int rowSize) {
            super();
            cache = new FloatColumnCache(rowSize);
        }

        /**
         * Uses the same forward partition as FloatAscNullsFirstHelper; only the stored key is
         * negated.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            float[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            int nullWritePos = from;
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    values[i] = values[nullWritePos];
                    values[nullWritePos] = -5.725058E06F;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos++;
                } else {
                    // Negating a float only flips its sign, so it cannot overflow, and it reverses
                    // order. For example, 2.5 and -1.0 become -2.5 and 1.0, and the ascending pass
                    // places the original 2.5 first. Unlike the integer helpers, no -1 offset is
                    // applied.
                    values[i] = -dc.getFloat(rowId);
                }
            }
            int nullSplitPos = nullWritePos;
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            float[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Sorts the negated non-null tail.
            FloatColumnSort.radixSort(values, nullSplitPos, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            float[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Returns to when there are no non-null keys.
            if (nullSplitPos == to) {
                return to;
            }
            return FloatColumnSort.radixSelect(values, nullSplitPos, to, positions, topK);
        }
    }

    /**
     * Float descending with nulls last.
     */
    public static class FloatDescNullsLastHelper extends AbstractFloatHelper {
        public FloatDescNullsLastHelper(int rowSize) {
            super();
            cache = new FloatColumnCache(rowSize);
        }

        /**
         * Uses the backward partition of FloatAscNullsLastHelper, storing negated keys.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            float[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            int nullWritePos = to - 1;
            for (int i = to - 1; i >= from; i--) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    values[i] = values[nullWritePos];
                    values[nullWritePos] = -5.725058E06F;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos--;
                } else {
                    // For example, 0.5 and 3.0 become -0.5 and -3.0, so 3.0 sorts first.
                    values[i] = -dc.getFloat(rowId);
                }
            }
            int nullSplitPos = nullWritePos + 1;
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            float[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Sorts the negated keys ahead of the trailing nulls.
            FloatColumnSort.radixSort(values, from, nullSplitPos, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            float[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Returns to when every row is null.
            if (nullSplitPos == from) {
                return to;
            }
            return FloatColumnSort.radixSelect(values, from, nullSplitPos, positions, topK);
        }
    }

    /**
     * Non-nullable float descending helper; every row is keyed by -x.
     */
    public static class FloatDescHelper extends AbstractFloatHelper {
        public FloatDescHelper(int rowSize) {
            super();
            cache = new FloatColumnCache(rowSize);
        }

        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            float[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                // Stores a negated key for each row, without a null check.
                values[i] = -dc.getFloat(rowId);
            }
            return null;
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            float[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            FloatColumnSort.radixSort(values, from, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            float[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            // Selects topK over the full range of negated keys.
            return FloatColumnSort.radixSelect(values, from, to, positions, topK);
        }
    }

    /**
     * Double ascending with nulls first.
     */
    public static class DoubleAscNullsFirstHelper extends AbstractDoubleHelper {
        public DoubleAscNullsFirstHelper(int rowSize) {
            super();
            // DoubleColumnCache holds a double[] indexed by absolute position, like the other
            // caches.
            cache = new DoubleColumnCache(rowSize);
        }

        /**
         * Uses the same forward partition as the int and float versions, with keys read via
         * getDouble.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            double[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            int nullWritePos = from;
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    // The displaced row's key moves with it before the placeholder is written.
                    values[i] = values[nullWritePos];
                    values[nullWritePos] = -5.725058E06;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos++;
                } else {
                    values[i] = dc.getDouble(rowId);
                }
            }
            int nullSplitPos = nullWritePos;
            // Flags the null boundary only when it falls strictly between from and to.
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            double[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Sorts the non-null tail.
            DoubleColumnSort.radixSort(values, nullSplitPos, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            double[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // An all-null range returns to without selecting.
            if (nullSplitPos == to) {
                return to;
            }
            return DoubleColumnSort.radixSelect(values, nullSplitPos, to, positions, topK);
        }
    }

    /**
     * Double ascending with nulls last.
     */
    public static class DoubleAscNullsLastHelper extends AbstractDoubleHelper {
        public DoubleAscNullsLastHelper(int rowSize) {
            super();
            cache = new DoubleColumnCache(rowSize);
        }

        /**
         * Runs the backward partition, so null rows collect at the high end.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            double[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            int nullWritePos = to - 1;
            for (int i = to - 1; i >= from; i--) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    values[i] = values[nullWritePos];
                    values[nullWritePos] = -5.725058E06;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos--;
                } else {
                    values[i] = dc.getDouble(rowId);
                }
            }
            // The first null index, or to when no row is null.
            int nullSplitPos = nullWritePos + 1;
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            double[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Sorts the non-null head.
            DoubleColumnSort.radixSort(values, from, nullSplitPos, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            double[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Returns to when the non-null head is empty.
            if (nullSplitPos == from) {
                return to;
            }
            return DoubleColumnSort.radixSelect(values, from, nullSplitPos, positions, topK);
        }
    }

    /**
     * Non-nullable double ascending helper.
     */
    public static class DoubleAscHelper extends AbstractDoubleHelper {
        public DoubleAscHelper(int rowSize) {
            super();
            cache = new DoubleColumnCache(rowSize);
        }

        /**
         * Copies raw double keys for every row and returns null.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            double[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                values[i] = dc.getDouble(rowId);
            }
            return null;
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            double[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            // Sorts the full range.
            DoubleColumnSort.radixSort(values, from, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            double[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            // Selects topK across the whole range.
            return DoubleColumnSort.radixSelect(values, from, to, positions, topK);
        }
    }

    /**
     * Double descending with nulls first, keyed by -x.
     */
    public static class DoubleDescNullsFirstHelper extends AbstractDoubleHelper {
        public DoubleDescNullsFirstHelper(int rowSize) {
            super();
            cache = new DoubleColumnCache(rowSize);
        }

        /**
         * Uses the forward partition, so nulls are placed ahead of the negated keys.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            double[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            int nullWritePos = from;
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    values[i] = values[nullWritePos];
                    values[nullWritePos] = -5.725058E06;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos++;
                } else {
                    // For example, 1.5 and -2.0 become -1.5 and 2.0, so 1.5 sorts first.
                    values[i] = -dc.getDouble(rowId);
                }
            }
            int nullSplitPos = nullWritePos;
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            double[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Sorts the negated keys after the leading nulls.
            DoubleColumnSort.radixSort(values, nullSplitPos, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            double[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Returns to for an all-null range.
            if (nullSplitPos == to) {
                return to;
            }
            return DoubleColumnSort.radixSelect(values, nullSplitPos, to, positions, topK);
        }
    }

    /**
     * Double descending with nulls last.
     */
    public static class DoubleDescNullsLastHelper extends AbstractDoubleHelper {
        public DoubleDescNullsLastHelper(int rowSize) {
            super();
            cache = new DoubleColumnCache(rowSize);
        }

        /**
         * Uses the backward partition with negated keys.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            double[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            int nullWritePos = to - 1;
            for (int i = to - 1; i >= from; i--) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    values[i] = values[nullWritePos];
                    values[nullWritePos] = -5.725058E06;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos--;
                } else {
                    // Negation reverses double order without overflow.
                    values[i] = -dc.getDouble(rowId);
                }
            }
            int nullSplitPos = nullWritePos + 1;
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            double[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Sorts the head ahead of the trailing nulls.
            DoubleColumnSort.radixSort(values, from, nullSplitPos, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            double[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Returns to when every row is null.
            if (nullSplitPos == from) {
                return to;
            }
            return DoubleColumnSort.radixSelect(values, from, nullSplitPos, positions, topK);
        }
    }

    /**
     * Non-nullable double descending helper.
     */
    public static class DoubleDescHelper extends AbstractDoubleHelper {
        public DoubleDescHelper(int rowSize) {
            super();
            cache = new DoubleColumnCache(rowSize);
        }

        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            double[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                // Stores a negated key for every row.
                values[i] = -dc.getDouble(rowId);
            }
            return null;
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            double[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            DoubleColumnSort.radixSort(values, from, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            double[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            // Selects topK over all negated keys.
            return DoubleColumnSort.radixSelect(values, from, to, positions, topK);
        }
    }

    /**
     * Long ascending with nulls first. It serves nullable time, timestamp, date and long alike.
     */
    public static class LongAscNullsFirstHelper extends AbstractLongHelper {
        public LongAscNullsFirstHelper(int rowSize) {
            super();
            // LongColumnCache's values array is separate from positions, although both are long[]
            // indexed by absolute position.
            cache = new LongColumnCache(rowSize);
        }

        /**
         * Uses the forward partition, with keys read via getLong.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            long[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            int nullWritePos = from;
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    // Moves the displaced non-null key together with its row.
                    values[i] = values[nullWritePos];
                    values[nullWritePos] = -5725058L;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos++;
                } else {
                    values[i] = dc.getLong(rowId);
                }
            }
            int nullSplitPos = nullWritePos;
            // Flags the null boundary only when it falls strictly inside the range.
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            long[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Sorts the non-null tail.
            LongColumnSort.radixSort(values, nullSplitPos, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            long[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Returns to for an all-null range.
            if (nullSplitPos == to) {
                return to;
            }
            return LongColumnSort.radixSelect(values, nullSplitPos, to, positions, topK);
        }
    }

    /**
     * Long ascending with nulls last.
     */
    public static class LongAscNullsLastHelper extends AbstractLongHelper {
        public LongAscNullsLastHelper(int rowSize) {
            super();
            cache = new LongColumnCache(rowSize);
        }

        /**
         * Uses the backward partition, so nulls collect at the end.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            long[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            int nullWritePos = to - 1;
            for (int i = to - 1; i >= from; i--) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    values[i] = values[nullWritePos];
                    values[nullWritePos] = -5725058L;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos--;
                } else {
                    values[i] = dc.getLong(rowId);
                }
            }
            // The first null index, or to when no row is null.
            int nullSplitPos = nullWritePos + 1;
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            long[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Sorts only the non-null head.
            LongColumnSort.radixSort(values, from, nullSplitPos, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            long[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Returns to when there are no non-null keys.
            if (nullSplitPos == from) {
                return to;
            }
            return LongColumnSort.radixSelect(values, from, nullSplitPos, positions, topK);
        }
    }

    /**
     * Non-nullable long ascending helper, shared by TIME, TIMESTAMP, DATE and LONG under both
     * ascending orders.
     */
    public static class LongAscHelper extends AbstractLongHelper {
        public LongAscHelper(int rowSize) {
            super();
            cache = new LongColumnCache(rowSize);
        }

        /**
         * Copies each long key as read and returns null.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            long[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                values[i] = dc.getLong(rowId);
            }
            return null;
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            long[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            // Sorts the full range.
            LongColumnSort.radixSort(values, from, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            long[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            // Selects topK across the whole range.
            return LongColumnSort.radixSelect(values, from, to, positions, topK);
        }
    }

    /**
     * Long descending with nulls first, keyed by -1L - x.
     */
    public static class LongDescNullsFirstHelper extends AbstractLongHelper {
        public LongDescNullsFirstHelper(int rowSize) {
            super();
            cache = new LongColumnCache(rowSize);
        }

        /**
         * Uses the forward partition, so nulls lead the complemented keys.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            long[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            int nullWritePos = from;
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    values[i] = values[nullWritePos];
                    values[nullWritePos] = -5725058L;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos++;
                } else {
                    // -1L - x equals ~x on long, which reverses order. For example, 100 becomes
                    // -101 and -7 becomes 6, and Long.MIN_VALUE maps to Long.MAX_VALUE without
                    // wrapping.
                    values[i] = -1L - dc.getLong(rowId);
                }
            }
            int nullSplitPos = nullWritePos;
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            long[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Sorts the complemented tail.
            LongColumnSort.radixSort(values, nullSplitPos, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            long[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Returns to for an all-null range.
            if (nullSplitPos == to) {
                return to;
            }
            return LongColumnSort.radixSelect(values, nullSplitPos, to, positions, topK);
        }
    }

    /**
     * Long descending with nulls last.
     */
    public static class LongDescNullsLastHelper extends AbstractLongHelper {
        public LongDescNullsLastHelper(int rowSize) {
            super();
            cache = new LongColumnCache(rowSize);
        }

        /**
         * Uses the backward partition with complemented keys.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            long[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            int nullWritePos = to - 1;
            for (int i = to - 1; i >= from; i--) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    values[i] = values[nullWritePos];
                    values[nullWritePos] = -5725058L;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos--;
                } else {
                    // The complement reverses order: 8 and 3 become -9 and -4, so 8 sorts first.
                    values[i] = -1L - dc.getLong(rowId);
                }
            }
            int nullSplitPos = nullWritePos + 1;
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            long[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Sorts the head ahead of the trailing nulls.
            LongColumnSort.radixSort(values, from, nullSplitPos, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            long[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Returns to when every row is null.
            if (nullSplitPos == from) {
                return to;
            }
            return LongColumnSort.radixSelect(values, from, nullSplitPos, positions, topK);
        }
    }

    /**
     * Non-nullable long descending helper for all four long-backed types.
     */
    public static class LongDescHelper extends AbstractLongHelper {
        public LongDescHelper(int rowSize) {
            super();
            cache = new LongColumnCache(rowSize);
        }

        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            long[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                // Stores a complemented key for every row.
                values[i] = -1L - dc.getLong(rowId);
            }
            return null;
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            long[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            LongColumnSort.radixSort(values, from, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            long[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            // Selects topK over all complemented keys.
            return LongColumnSort.radixSelect(values, from, to, positions, topK);
        }
    }

    /**
     * Boolean ascending with nulls first.
     */
    public static class BooleanAscNullsFirstHelper extends AbstractBooleanHelper {
        public BooleanAscNullsFirstHelper(int rowSize) {
            super();
            // BooleanColumnCache holds a boolean[] indexed by absolute position.
            cache = new BooleanColumnCache(rowSize);
        }

        /**
         * Uses the forward partition; null slots get false as their placeholder key.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            boolean[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            int nullWritePos = from;
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    values[i] = values[nullWritePos];
                    // false only fills the null slot, which stays outside the radix range.
                    values[nullWritePos] = false;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos++;
                } else {
                    // Non-null rows keep their boolean value unchanged.
                    values[i] = dc.getBoolean(rowId);
                }
            }
            int nullSplitPos = nullWritePos;
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            boolean[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Sorts the non-null tail.
            BooleanColumnSort.radixSort(values, nullSplitPos, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            boolean[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Returns to for an all-null range.
            if (nullSplitPos == to) {
                return to;
            }
            return BooleanColumnSort.radixSelect(values, nullSplitPos, to, positions, topK);
        }
    }

    /**
     * Boolean ascending with nulls last.
     */
    public static class BooleanAscNullsLastHelper extends AbstractBooleanHelper {
        public BooleanAscNullsLastHelper(int rowSize) {
            super();
            cache = new BooleanColumnCache(rowSize);
        }

        /**
         * Uses the backward partition, so nulls collect at the high end.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            boolean[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            int nullWritePos = to - 1;
            for (int i = to - 1; i >= from; i--) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    values[i] = values[nullWritePos];
                    // The placeholder lands at or after nullSplitPos, outside the sorted head.
                    values[nullWritePos] = false;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos--;
                } else {
                    values[i] = dc.getBoolean(rowId);
                }
            }
            int nullSplitPos = nullWritePos + 1;
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            boolean[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Sorts only [from, nullSplitPos).
            BooleanColumnSort.radixSort(values, from, nullSplitPos, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            boolean[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Returns to when there are no non-null keys.
            if (nullSplitPos == from) {
                return to;
            }
            return BooleanColumnSort.radixSelect(values, from, nullSplitPos, positions, topK);
        }
    }

    /**
     * Non-nullable boolean ascending helper.
     */
    public static class BooleanAscHelper extends AbstractBooleanHelper {
        public BooleanAscHelper(int rowSize) {
            super();
            cache = new BooleanColumnCache(rowSize);
        }

        /**
         * Copies each boolean key as read and returns null.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            boolean[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                values[i] = dc.getBoolean(rowId);
            }
            return null;
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            boolean[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            // Sorts the full range.
            BooleanColumnSort.radixSort(values, from, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            boolean[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            // Selects topK across the whole range.
            return BooleanColumnSort.radixSelect(values, from, to, positions, topK);
        }
    }

    /**
     * Boolean descending with nulls first, keyed by the inverted value.
     */
    public static class BooleanDescNullsFirstHelper extends AbstractBooleanHelper {
        public BooleanDescNullsFirstHelper(int rowSize) {
            super();
            cache = new BooleanColumnCache(rowSize);
        }

        /**
         * Uses the forward partition, so nulls lead the inverted keys.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            boolean[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            int nullWritePos = from;
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    values[i] = values[nullWritePos];
                    values[nullWritePos] = false;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos++;
                } else {
                    // With only two key values, inverting each one swaps their relative order.
                    // Whichever value the ascending BooleanColumnSort places first therefore ends
                    // up last in terms of the original data.
                    values[i] = !dc.getBoolean(rowId);
                }
            }
            int nullSplitPos = nullWritePos;
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            boolean[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Sorts the inverted tail.
            BooleanColumnSort.radixSort(values, nullSplitPos, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            boolean[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Returns to for an all-null range.
            if (nullSplitPos == to) {
                return to;
            }
            return BooleanColumnSort.radixSelect(values, nullSplitPos, to, positions, topK);
        }
    }

    /**
     * Boolean descending with nulls last.
     */
    public static class BooleanDescNullsLastHelper extends AbstractBooleanHelper {
        public BooleanDescNullsLastHelper(int rowSize) {
            super();
            cache = new BooleanColumnCache(rowSize);
        }

        /**
         * Uses the backward partition with inverted keys.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            boolean[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            int nullWritePos = to - 1;
            for (int i = to - 1; i >= from; i--) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                final boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    values[i] = values[nullWritePos];
                    values[nullWritePos] = false;
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    nullWritePos--;
                } else {
                    // Inversion reverses the two-value order for the head range.
                    values[i] = !dc.getBoolean(rowId);
                }
            }
            int nullSplitPos = nullWritePos + 1;
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            boolean[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Sorts the head ahead of the trailing nulls.
            BooleanColumnSort.radixSort(values, from, nullSplitPos, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            boolean[] values = cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Returns to when every row is null.
            if (nullSplitPos == from) {
                return to;
            }
            return BooleanColumnSort.radixSelect(values, from, nullSplitPos, positions, topK);
        }
    }

    /**
     * Non-nullable boolean descending helper.
     */
    public static class BooleanDescHelper extends AbstractBooleanHelper {
        public BooleanDescHelper(int rowSize) {
            super();
            cache = new BooleanColumnCache(rowSize);
        }

        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            boolean[] values = cache.values;
            int defaultBLockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBLockId);
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBLockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                // Stores an inverted key for every row.
                values[i] = !dc.getBoolean(rowId);
            }
            return null;
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            boolean[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            BooleanColumnSort.radixSort(values, from, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            boolean[] values = cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            // Selects topK over all inverted keys.
            return BooleanColumnSort.radixSelect(values, from, to, positions, topK);
        }
    }
}
