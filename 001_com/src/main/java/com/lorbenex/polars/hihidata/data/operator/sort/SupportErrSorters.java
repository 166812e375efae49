/*
 * Sets up sort helpers for error-capable, nullable double, int and long columns. Date, time and
 * timestamp also use the long helpers. Each helper is registered with Sorters for one type and
 * order when the class initializes. Each helper's dataPrepare reads rows named by encoded entries
 * in positions and writes one sortable key per row into the shared cache.values array. It swaps
 * positions in step, so keys stay aligned with rows while error and null rows are moved into their
 * own segments. sort and select then run radix routines over those segments, and each new segment
 * start is flagged in splits.
 */
package com.lorbenex.polars.hihidata.data.operator.sort;

import com.lorbenex.polars.block.operator.sort.algorithm.DoubleColumnSort;
import com.lorbenex.polars.block.operator.sort.algorithm.IntColumnSort;
import com.lorbenex.polars.block.operator.sort.algorithm.LongColumnSort;
import com.lorbenex.polars.block.operator.sort.helper.AbstractDoubleHelper;
import com.lorbenex.polars.block.operator.sort.helper.AbstractIntHelper;
import com.lorbenex.polars.block.operator.sort.helper.AbstractLongHelper;
import com.lorbenex.polars.block.operator.sort.helper.Sorters;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.IntIntPair;

import java.util.List;

/**
 * Holds no instance state; the static block maps each errable type and nulls-last order to one
 * nested helper class.
 */
public class SupportErrSorters {

    static {
        // 错误的一些排序
        Sorters.register(
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE,
                SortOrder.ASC_NULLS_LAST,
                SupportErrorDoubleAscNullsLastHelper.class);
        // Descending needs its own helper because it puts error rows first and nulls last, whereas
        // the ascending helper gathers errors and nulls together at the end.
        Sorters.register(
                HiDataTypes.ERRABLE_NULLABLE_DOUBLE,
                SortOrder.DESC_NULLS_LAST,
                SupportErrorDoubleDescNullsLastHelper.class);

        Sorters.register(
                HiDataTypes.ERRABLE_NULLABLE_LONG,
                SortOrder.ASC_NULLS_LAST,
                SupportErrorLongAscNullsLastHelper.class);

        // Date, time and timestamp share the long helpers, so those columns are read through
        // getLong.
        Sorters.register(
                HiDataTypes.ERRABLE_NULLABLE_DATE,
                SortOrder.ASC_NULLS_LAST,
                SupportErrorLongAscNullsLastHelper.class);
        Sorters.register(
                HiDataTypes.ERRABLE_NULLABLE_TIME,
                SortOrder.ASC_NULLS_LAST,
                SupportErrorLongAscNullsLastHelper.class);
        Sorters.register(
                HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP,
                SortOrder.ASC_NULLS_LAST,
                SupportErrorLongAscNullsLastHelper.class);

        // The descending long helper likewise serves long, date, time and timestamp.
        Sorters.register(
                HiDataTypes.ERRABLE_NULLABLE_LONG,
                SortOrder.DESC_NULLS_LAST,
                SupportErrorLongDescNullsLastHelper.class);
        Sorters.register(
                HiDataTypes.ERRABLE_NULLABLE_DATE,
                SortOrder.DESC_NULLS_LAST,
                SupportErrorLongDescNullsLastHelper.class);
        Sorters.register(
                HiDataTypes.ERRABLE_NULLABLE_TIME,
                SortOrder.DESC_NULLS_LAST,
                SupportErrorLongDescNullsLastHelper.class);
        Sorters.register(
                HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP,
                SortOrder.DESC_NULLS_LAST,
                SupportErrorLongDescNullsLastHelper.class);

        // Int columns get helpers that keep their keys in an int array.
        Sorters.register(
                HiDataTypes.ERRABLE_NULLABLE_INT,
                SortOrder.ASC_NULLS_LAST,
                SupportErrorIntAscNullsLastHelper.class);
        Sorters.register(
                HiDataTypes.ERRABLE_NULLABLE_INT,
                SortOrder.DESC_NULLS_LAST,
                SupportErrorIntDescNullsLastHelper.class);


    }

    /**
     * Has no body; calling it still initializes the class, which runs the static registration
     * block once.
     */
    public static void register() {

    }

    /**
     * Ascending, nulls-last helper for doubles: valid values form the first segment, and null and
     * error rows share one trailing segment keyed by a placeholder or an error-table value.
     */
    public static class SupportErrorDoubleAscNullsLastHelper extends AbstractDoubleHelper {
        public SupportErrorDoubleAscNullsLastHelper(int rowSize) {
            // Keys are written by absolute index, so rowSize must exceed the largest index below
            // to that sort or select is given.
            cache = new AbstractDoubleHelper.DoubleColumnCache(rowSize);
        }

        /**
         * Returns a one-element array holding the start of the null/error tail; afterwards every
         * index in [from, to) holds the key of the row now at that index in positions.
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            double[] values = cache.values;
            // 同块优化
            int defaultBlockId = IntIntPair.decodeFirst(positions[from]);
            // positions[from] is read even when from equals to, so that slot must hold a valid
            // entry.
            DataColumn defaultColumn = columnList.get(defaultBlockId);

            // split is the next free slot of the tail, which grows leftward from to - 1.
            int split = to - 1;

            // Scanning right to left means every slot above split already holds a loaded valid
            // key, which the swap below relies on.
            for (int i = to - 1; i >= from; i--) {

                // decodeFirst gives the index into columnList and decodeSecond gives the row
                // within that column.
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);

                DataColumn dc;
                if (blockId == defaultBlockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                boolean isNull = dc.isNull(rowId);
                boolean isError = dc.isError(rowId);
                // A row flagged as both null and error gets the error key, because the ternary
                // tests isError.
                if (isNull || isError) {
                    // Worked case with from=0, to=4 and only row 1 null: slots 3 and 2 load keys
                    // and split stays 3. At i=1, the key in slot 3 moves to slot 1, slot 3 takes
                    // the null key, the positions swap and split drops to 2. When i equals split,
                    // this is a self-copy that the next line overwrites.
                    values[i] = values[split];
                    values[split] = isError ? SortConstants.ERROR_TABLE[dc.getErrorType(rowId)] : -5.725058E06;
                    long tmp = positions[i];
                    positions[i] = positions[split];
                    positions[split] = tmp;
                    split--;
                } else {
                    values[i] = dc.getDouble(rowId);
                }
            }
            // split ends one below the first tail slot, so it is stepped back up; it equals to
            // when no row was null or error, and in the worked case it becomes 3.
            ++split;
            // Flags the tail start as a boundary unless the tail is empty; this only ever sets a
            // flag and never clears one.
            if (split != to && splits[split] == 0){
                splits[split] = 1;
            }

            return new int[]{split};
        }

        /**
         * Sorting [from, split) and [split, to) separately keeps every null or error row after all
         * valid values, whatever their keys are.
         */
        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            double[] values = cache.values;

            int split = dataPrepare(positions, from, to, columnList, splits)[0];

            DoubleColumnSort.radixSort(values, from, split, positions);
            DoubleColumnSort.radixSort(values, split, to, positions);
        }

        /**
         * Returns whatever radixSelect reports for topN once dataPrepare has split the range.
         */
        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topN) {
            double[] values = cache.values;

            int split = dataPrepare(positions, from, to, columnList, splits)[0];

            // 前 topN 个都落在第一段内时,只需在第一段中选择
            if (split >= topN) {
                return DoubleColumnSort.radixSelect(values, from, split, positions, topN);
            } else {
                // Otherwise all of the first segment is needed, so it is sorted fully and
                // selection continues in the tail with the same topN.
                DoubleColumnSort.radixSort(values, from, split, positions);
                return DoubleColumnSort.radixSelect(values, split, to, positions, topN);
            }
        }
    }

    /**
     * Descending, nulls-last helper for doubles. It builds three segments: error rows first, then
     * valid rows keyed by their negated value so that an ascending radix sort gives descending
     * order, then null rows last.
     */
    public static class SupportErrorDoubleDescNullsLastHelper extends AbstractDoubleHelper {
        public SupportErrorDoubleDescNullsLastHelper(int rowSize) {
            cache = new AbstractDoubleHelper.DoubleColumnCache(rowSize);
        }

        /**
         * Returns {errorSplit, nullSplit}: errors fill [from, errorSplit), valid rows fill
         * [errorSplit, nullSplit), and nulls fill [nullSplit, to).
         */
        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            double[] values = cache.values;
            // 同块优化
            int defaultBlockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBlockId);

            // nullSplit grows leftward from to - 1 in the second pass, and errorSplit grows
            // rightward from from in the first.
            int nullSplit = to - 1;
            int errorSplit = from;

            // The first pass moves error rows to the front; every other row gets a negated key,
            // including null rows, whose key the second pass replaces.
            for (int i = errorSplit; i < to; i++) {

                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);

                DataColumn dc;
                if (blockId == defaultBlockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }

                boolean isError = dc.isError(rowId);
                if (isError) {
                    // Slot errorSplit holds an already loaded non-error key that moves to i.
                    // Example: with rows 0 and 1 valid and row 2 an error, slot 2 takes slot 0's
                    // key, slot 0 takes the error key, the positions swap and errorSplit becomes
                    // 1.
                    values[i] = values[errorSplit];

                    // Error keys are the negated error type, so after the ascending sort a larger
                    // error type comes first.
                    values[errorSplit] = -dc.getErrorType(rowId);

                    long tmp = positions[i];
                    positions[i] = positions[errorSplit];
                    positions[errorSplit] = tmp;
                    errorSplit++;
                } else {
                    // Negation reverses the order: 2.5 and 7.0 become -2.5 and -7.0, so 7.0 sorts
                    // first.
                    values[i] = -dc.getDouble(rowId);
                }
            }
            // The second pass scans only the non-error part from the right and re-reads each row,
            // so that null rows swap to the tail with the placeholder key.
            for (int i = nullSplit; i >= errorSplit; i--) {

                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);

                DataColumn dc;
                if (blockId == defaultBlockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }

                boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    // Same swap pattern as the ascending helper: slot nullSplit holds a loaded
                    // valid key that moves down to i.
                    values[i] = values[nullSplit];
                    values[nullSplit] = -5.725058E06;
                    long tmp = positions[i];
                    positions[i] = positions[nullSplit];
                    positions[nullSplit] = tmp;
                    nullSplit--;
                } else {
                    // Reloads the same negated key that the first pass wrote for this non-null
                    // row.
                    values[i] = -dc.getDouble(rowId);
                }
            }
            // Flags where the valid rows begin after the error block, unless that position is to.
            if (errorSplit < to && splits[errorSplit] == 0){
                splits[errorSplit] = 1;
            }
            // nullSplit ends one below the first null slot; it equals to when there are no nulls.
            ++nullSplit;
            if (nullSplit != to && splits[nullSplit] == 0){
                splits[nullSplit] = 1;
            }

            return new int[]{errorSplit, nullSplit};
        }

        /**
         * Only the error block and the valid block are sorted; every null key is the same
         * placeholder, so that block has no order to settle.
         */
        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            double[] values = cache.values;

            int[] split = dataPrepare(positions, from, to, columnList, splits);

            int errorSplit = split[0];
            int nullSplit = split[1];

            DoubleColumnSort.radixSort(values, from, errorSplit, positions);
            DoubleColumnSort.radixSort(values, errorSplit, nullSplit, positions);
        }

        /**
         * Selection covers errors and then valid rows; neither radixSelect call includes the null
         * block.
         */
        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topN) {
            double[] values = cache.values;

            int[] split = dataPrepare(positions, from, to, columnList, splits);

            int errorSplit = split[0];
            int nullSplit = split[1];

            // 前 topN 个都落在错误段内时,只需在错误段中选择
            if (errorSplit >= topN) {
                return DoubleColumnSort.radixSelect(values, from, errorSplit, positions, topN);
            } else {
                // With fewer error rows than topN, all errors are needed, so they are sorted fully
                // and selection continues among valid rows with the same topN.
                DoubleColumnSort.radixSort(values, from, errorSplit, positions);
                return DoubleColumnSort.radixSelect(values, errorSplit, nullSplit, positions, topN);
            }
        }
    }

    /**
     * Same two-segment algorithm as the ascending double helper, but with long keys read through
     * getLong.
     */
    public static class SupportErrorLongAscNullsLastHelper extends AbstractLongHelper {
        public SupportErrorLongAscNullsLastHelper(int rowSize) {
            cache = new AbstractLongHelper.LongColumnCache(rowSize);
        }

        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            long[] values = cache.values;
            // 同块优化
            int defaultBlockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBlockId);

            int split = to - 1;

            // The right-to-left scan keeps slots above split loaded, exactly as in the double
            // version.
            for (int i = to - 1; i >= from; i--) {

                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);

                DataColumn dc;
                if (blockId == defaultBlockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                boolean isNull = dc.isNull(rowId);
                boolean isError = dc.isError(rowId);
                if (isNull || isError) {
                    values[i] = values[split];
                    // ERROR_TABLE entries are assigned to double, long and int slots without a
                    // cast across these helpers, so one table serves all of them.
                    values[split] = isError ? SortConstants.ERROR_TABLE[dc.getErrorType(rowId)] : -5725058L;
                    long tmp = positions[i];
                    positions[i] = positions[split];
                    positions[split] = tmp;
                    split--;
                } else {
                    values[i] = dc.getLong(rowId);
                }
            }
            // It equals to when the range held no null or error rows.
            ++split;
            if (split != to && splits[split] == 0){
                splits[split] = 1;
            }

            return new int[]{split};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            long[] values = cache.values;

            // Segment [from, split) holds valid rows and [split, to) holds nulls and errors.
            int split = dataPrepare(positions, from, to, columnList, splits)[0];

            LongColumnSort.radixSort(values, from, split, positions);
            LongColumnSort.radixSort(values, split, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topN) {
            long[] values = cache.values;

            int split = dataPrepare(positions, from, to, columnList, splits)[0];

            // 前 topN 个都落在第一段内时,只需在第一段中选择
            if (split >= topN) {
                return LongColumnSort.radixSelect(values, from, split, positions, topN);
            } else {
                LongColumnSort.radixSort(values, from, split, positions);
                return LongColumnSort.radixSelect(values, split, to, positions, topN);
            }
        }
    }

    /**
     * Mirrors the descending double helper with long keys, reversing values with -1 - x instead of
     * -x.
     */
    public static class SupportErrorLongDescNullsLastHelper extends AbstractLongHelper {
        public SupportErrorLongDescNullsLastHelper(int rowSize) {
            cache = new AbstractLongHelper.LongColumnCache(rowSize);
        }

        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            long[] values = cache.values;
            // 同块优化
            int defaultBlockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBlockId);

            int nullSplit = to - 1;
            int errorSplit = from;

            // Errors move to the front exactly as in the double variant.
            for (int i = errorSplit; i < to; i++) {

                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);

                DataColumn dc;
                if (blockId == defaultBlockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }

                boolean isError = dc.isError(rowId);
                if (isError) {
                    values[i] = values[errorSplit];

                    // This is the same negated error-type key as the double variant, widened to
                    // long.
                    values[errorSplit] = -dc.getErrorType(rowId);

                    long tmp = positions[i];
                    positions[i] = positions[errorSplit];
                    positions[errorSplit] = tmp;
                    errorSplit++;
                } else {
                    // 用 -1 - x 取反,避免最小值取负溢出
                    values[i] = -1 - dc.getLong(rowId);
                }
            }
            // The second pass sends null rows to the tail using the long placeholder.
            for (int i = nullSplit; i >= errorSplit; i--) {

                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);

                DataColumn dc;
                if (blockId == defaultBlockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }

                boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    values[i] = values[nullSplit];
                    values[nullSplit] = -5725058L;
                    long tmp = positions[i];
                    positions[i] = positions[nullSplit];
                    positions[nullSplit] = tmp;
                    nullSplit--;
                } else {
                    // Worked case: 3 becomes -4 and 5 becomes -6, so 5 sorts first, and
                    // Long.MIN_VALUE maps to Long.MAX_VALUE.
                    values[i] = -1 - dc.getLong(rowId);
                }
            }

            if (errorSplit < to && splits[errorSplit] == 0){
                splits[errorSplit] = 1;
            }

            ++nullSplit;
            if (nullSplit != to && splits[nullSplit] == 0){
                splits[nullSplit] = 1;
            }

            // The layout is errors, then valid rows, then nulls, as in the double variant.
            return new int[]{errorSplit, nullSplit};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            long[] values = cache.values;

            int[] split = dataPrepare(positions, from, to, columnList, splits);

            int errorSplit = split[0];
            int nullSplit = split[1];

            // The null block is left unsorted because all its keys are equal.
            LongColumnSort.radixSort(values, from, errorSplit, positions);
            LongColumnSort.radixSort(values, errorSplit, nullSplit, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topN) {
            long[] values = cache.values;

            int[] split = dataPrepare(positions, from, to, columnList, splits);

            int errorSplit = split[0];
            int nullSplit = split[1];

            // 前 topN 个都落在错误段内时,只需在错误段中选择
            if (errorSplit >= topN) {
                return LongColumnSort.radixSelect(values, from, errorSplit, positions, topN);
            } else {
                LongColumnSort.radixSort(values, from, errorSplit, positions);
                return LongColumnSort.radixSelect(values, errorSplit, nullSplit, positions, topN);
            }
        }
    }


    /**
     * Ascending, nulls-last helper over int keys, with the same two-segment layout as the double
     * and long versions.
     */
    public static class SupportErrorIntAscNullsLastHelper extends AbstractIntHelper {
        public SupportErrorIntAscNullsLastHelper(int rowSize) {
            cache = new AbstractIntHelper.IntColumnCache(rowSize);
        }

        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = cache.values;
            // 同块优化
            int defaultBlockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBlockId);

            int split = to - 1;

            for (int i = to - 1; i >= from; i--) {

                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);

                DataColumn dc;
                if (blockId == defaultBlockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }

                boolean isNull = dc.isNull(rowId);
                boolean isError = dc.isError(rowId);
                if (isNull || isError) {
                    values[i] = values[split];
                    // A row that is both null and error again takes the error key.
                    values[split] = isError ? SortConstants.ERROR_TABLE[dc.getErrorType(rowId)] : -5725058;
                    long tmp = positions[i];
                    positions[i] = positions[split];
                    positions[split] = tmp;
                    split--;
                } else {
                    values[i] = dc.getInt(rowId);
                }
            }
            // This restores the first tail index, or to when every row was valid.
            ++split;

            if (split != to && splits[split] == 0){
                splits[split] = 1;
            }
            return new int[]{split};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = cache.values;

            int split = dataPrepare(positions, from, to, columnList, splits)[0];
            // Valid rows are sorted before the null/error tail, and each segment is sorted
            // independently.
            IntColumnSort.radixSort(values, from, split, positions);
            IntColumnSort.radixSort(values, split, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topN) {
            int[] values = cache.values;

            // The first segment holds valid ints and the tail holds nulls and errors.
            int split = dataPrepare(positions, from, to, columnList, splits)[0];

            // 前 topN 个都落在第一段内时,只需在第一段中选择
            if (split >= topN) {
                return IntColumnSort.radixSelect(values, from, split, positions, topN);
            } else {
                IntColumnSort.radixSort(values, from, split, positions);
                return IntColumnSort.radixSelect(values, split, to, positions, topN);
            }
        }

    }

    /**
     * Descending, nulls-last helper over int keys with the same three-segment layout: errors, then
     * valid rows, then nulls.
     */
    public static class SupportErrorIntDescNullsLastHelper extends AbstractIntHelper {
        public SupportErrorIntDescNullsLastHelper(int rowSize) {
            cache = new AbstractIntHelper.IntColumnCache(rowSize);
        }

        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = cache.values;
            // 同块优化
            int defaultBlockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBlockId);

            int nullSplit = to - 1;
            int errorSplit = from;

            for (int i = errorSplit; i < to; i++) {

                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);

                DataColumn dc;
                if (blockId == defaultBlockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }

                boolean isError = dc.isError(rowId);
                if (isError) {
                    values[i] = values[errorSplit];

                    // The negated error type fits in the int key array directly.
                    values[errorSplit] = -dc.getErrorType(rowId);

                    long tmp = positions[i];
                    positions[i] = positions[errorSplit];
                    positions[errorSplit] = tmp;
                    errorSplit++;
                } else {
                    // 用 -1 - x 取反,避免最小值取负溢出
                    values[i] = -1 - dc.getInt(rowId);
                }
            }
            for (int i = nullSplit; i >= errorSplit; i--) {

                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);

                DataColumn dc;
                if (blockId == defaultBlockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }

                boolean isNull = dc.isNull(rowId);
                if (isNull) {
                    values[i] = values[nullSplit];
                    values[nullSplit] = -5725058;
                    long tmp = positions[i];
                    positions[i] = positions[nullSplit];
                    positions[nullSplit] = tmp;
                    nullSplit--;
                } else {
                    // Worked case: 10 becomes -11 and 20 becomes -21, so 20 sorts first, and
                    // Integer.MIN_VALUE maps to Integer.MAX_VALUE.
                    values[i] = -1 - dc.getInt(rowId);
                }
            }

            // Flags the valid-segment start after the error block when it lies below to.
            if (errorSplit < to && splits[errorSplit] == 0){
                splits[errorSplit] = 1;
            }

            ++nullSplit;

            if (nullSplit != to && splits[nullSplit] == 0){
                splits[nullSplit] = 1;
            }

            // Callers read index 0 as the error/valid boundary and index 1 as the valid/null
            // boundary.
            return new int[]{errorSplit, nullSplit};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = cache.values;

            int[] split = dataPrepare(positions, from, to, columnList, splits);

            int errorSplit = split[0];
            int nullSplit = split[1];

            // Nulls in [nullSplit, to) stay as placed, since they share one key.
            IntColumnSort.radixSort(values, from, errorSplit, positions);
            IntColumnSort.radixSort(values, errorSplit, nullSplit, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topN) {
            int[] values = cache.values;

            int[] split = dataPrepare(positions, from, to, columnList, splits);

            int errorSplit = split[0];
            int nullSplit = split[1];

            // 前 topN 个都落在错误段内时,只需在错误段中选择
            if (errorSplit >= topN) {
                return IntColumnSort.radixSelect(values, from, errorSplit, positions, topN);
            } else {
                // The error block is fully ordered before selection moves on to the valid rows.
                IntColumnSort.radixSort(values, from, errorSplit, positions);
                return IntColumnSort.radixSelect(values, errorSplit, nullSplit, positions, topN);
            }
        }

    }



}
