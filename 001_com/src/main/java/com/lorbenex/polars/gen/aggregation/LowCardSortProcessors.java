/*
 * Six sort helpers for a dictionary-encoded column, one for each direction and null placement,
 * each turning rows into int keys for IntColumnSort. Each entry of positions is a long holding a
 * block id and a row id. dataPrepare resolves that entry to a DataColumn from columnList, reads
 * the row's dictionary index and maps it through a dictionary-order column to an int rank. It
 * writes the rank into the inherited cache's values at the same index. Descending helpers store -1
 * minus the rank, and null-aware helpers first move null rows to one end and mark that boundary in
 * splits. sort and select both run dataPrepare before their radix call on the key range.
 */
package com.lorbenex.polars.gen.aggregation;

import com.lorbenex.polars.block.operator.sort.algorithm.IntColumnSort;
import com.lorbenex.polars.block.operator.sort.helper.AbstractIntHelper;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.tools.IntIntPair;

import java.util.List;

/**
 * Container only; each nested helper keeps its own dictOrder and cache, so an instance is tied to
 * one dictionary order once its first call has run.
 */
public class LowCardSortProcessors {

    // asc nulls first
    public static class LowCardAscNullsFirstHelper extends AbstractIntHelper {

        /**
         * Rank column taken from the first block seen on the first dataPrepare call; it is never
         * reset, so that order is applied to every block in this and every later call.
         */
        private DataColumn dictOrder = null;

        /**
         * values is written at the same absolute index i as positions, so rowSize must be at least
         * the largest to ever passed in.
         */
        public LowCardAscNullsFirstHelper(int rowSize) {
            this.cache = new IntColumnCache(rowSize);
        }

        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = this.cache.values;
            // positions[from] is read before the loop, so from must be a valid index even for an
            // empty range; the block it names is fetched once and reused for every row in that
            // block.
            int defaultBlockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBlockId);
            if (dictOrder == null) {
                dictOrder = ((LowCardinality)defaultColumn).getDictionaryOrder();
            }
            // nullWritePos is the next slot for a null: [from, nullWritePos) holds only nulls and
            // [nullWritePos, i) holds non-null rows whose keys are already in values.
            int nullWritePos = from;
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBlockId) {
                    dc = defaultColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                boolean isNull = dc.isNull(rowId);

                // Example, from=0, to=4, rows A, null, B, null: at i=1 A's key moves to slot 1 and
                // slot 0 gets the placeholder; at i=3 A's key moves to slot 3 and slot 1 gets the
                // placeholder, leaving null, null, B, A with nullWritePos=2; the order of non-null
                // rows changes, but the sort that follows reorders that part.
                if (isNull) {
                    // 将null值的索引交换到nullWritePos的索引
                    values[i] = values[nullWritePos];
                    // 在nullWritePos的索引写入null占位值
                    values[nullWritePos] = -5725058;
                    // 交换位置对应的rowId
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    // 交换后nullWritePos+1
                    nullWritePos++;
                } else {
                    // The key is the rank dictOrder holds at the row's dictionary index, so rows
                    // order by dictionary order rather than by raw index; dc must implement
                    // LowCardinality or the cast throws.
                    values[i] = dictOrder.getInt(((LowCardinality)dc).getIndex(rowId));
                }
            }
            int nullSplitPos = nullWritePos;
            // A boundary is marked only strictly inside the range: if every row or no row is null
            // it falls on from or to and splits is left alone, and a mark already set is kept.
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            // Wrapped in a one-element array to fit the dataPrepare signature, which the helpers
            // without null handling satisfy by returning null.
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = this.cache.values;
            // Nulls now fill [from, nullSplitPos) and stay there; only [nullSplitPos, to) is radix
            // sorted, with positions passed alongside the keys.
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            IntColumnSort.radixSort(values, nullSplitPos, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            int[] values = this.cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Selection runs over the non-null part only, and radixSelect's result is returned
            // unchanged.
            return IntColumnSort.radixSelect(values, nullSplitPos, to, positions, topK);
        }
    }

    // asc nulls last
    public static class LowCardAscNullsLastHelper extends AbstractIntHelper {

        /**
         * Lazily cached rank column, fixed by the first call like the nulls-first helper's.
         */
        private DataColumn dictOrder = null;

        public LowCardAscNullsLastHelper(int rowSize) {
            this.cache = new IntColumnCache(rowSize);
        }

        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = this.cache.values;
            int defaultBlockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBlockId);
            if (dictOrder == null) {
                dictOrder = ((LowCardinality)defaultColumn).getDictionaryOrder();
            }
            // The scan runs backwards so nulls gather at the tail: nullWritePos is the next tail
            // slot, (nullWritePos, to) holds nulls and (i, nullWritePos] holds non-null rows whose
            // keys are set.
            int nullWritePos = to - 1;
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

                // Example, from=0, to=4, rows A, null, B, null: at i=3 the slot swaps with itself
                // and gets the placeholder; at i=1 it takes B's key from slot 2, which then gets
                // the placeholder, giving A, B, null, null with nullWritePos=1.
                if (isNull) {
                    // 将null值的索引交换到nullWritePos的索引
                    values[i] = values[nullWritePos];
                    // 在nullWritePos的索引写入null占位值
                    values[nullWritePos] = -5725058;
                    // 交换位置对应的rowId
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    // 交换后nullWritePos-1
                    nullWritePos--;
                } else {
                    values[i] = dictOrder.getInt(((LowCardinality)dc).getIndex(rowId));
                }
            }
            // nullWritePos stops one before the first null, so adding 1 gives the first null
            // index, 2 in the example above, or to when no row is null.
            int nullSplitPos = nullWritePos + 1;
            if (nullSplitPos > from && nullSplitPos < to && splits[nullSplitPos] == 0) {
                splits[nullSplitPos] = 1;
            }
            return new int[]{nullSplitPos};
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = this.cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Only [from, nullSplitPos) is sorted; the nulls at the tail keep their slots.
            IntColumnSort.radixSort(values, from, nullSplitPos, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            int[] values = this.cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Selection likewise ignores the null tail.
            return IntColumnSort.radixSelect(values, from, nullSplitPos, positions, topK);
        }
    }

    // asc
    public static class LowCardAscHelper extends AbstractIntHelper {

        /**
         * Rank column fixed on the first call, as in the other helpers.
         */
        private DataColumn dictOrder = null;

        public LowCardAscHelper(int rowSize) {
            this.cache = new IntColumnCache(rowSize);
        }

        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = this.cache.values;
            int defaultBlockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultDataColumn = columnList.get(defaultBlockId);
            if (dictOrder == null) {
                dictOrder = ((LowCardinality)defaultDataColumn).getDictionaryOrder();
            }
            // There is no null partition here: isNull is never consulted, and every row in the
            // range goes through getIndex and dictOrder.
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBlockId) {
                    dc = defaultDataColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                values[i] = dictOrder.getInt(((LowCardinality)dc).getIndex(rowId));
            }
            // Nothing is returned because sort and select here always use the full [from, to)
            // range.
            return null;
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = this.cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            // The whole range is radix sorted by rank.
            IntColumnSort.radixSort(values, from, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            int[] values = this.cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            return IntColumnSort.radixSelect(values, from, to, positions, topK);
        }
    }

    // desc nulls first
    public static class LowCardDescNullsFirstHelper extends AbstractIntHelper {

        /**
         * Rank column fixed on the first call; negation happens per row, not in the cached column.
         */
        private DataColumn dictOrder = null;

        public LowCardDescNullsFirstHelper(int rowSize) {
            this.cache = new IntColumnCache(rowSize);
        }

        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = this.cache.values;
            int defaultBlockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBlockId);
            if (dictOrder == null) {
                dictOrder = ((LowCardinality)defaultColumn).getDictionaryOrder();
            }
            // Partitioning is the same as in the ascending nulls-first helper; only the key for
            // non-null rows differs.
            int nullWritePos = from;
            for (int i = from; i < to; i++) {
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
                    // 将null值的索引交换到nullWritePos的索引
                    values[i] = values[nullWritePos];
                    // 在nullWritePos的索引写入null占位值
                    values[nullWritePos] = -5725058;
                    // 交换位置对应的rowId
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    // 交换后nullWritePos+1
                    nullWritePos++;
                } else {
                    // -1 - rank is the bitwise complement, so rank 0 becomes -1 and rank 5 becomes
                    // -6; larger ranks get smaller keys, the ascending radix sort yields
                    // descending rank, and no int input can overflow.
                    values[i] = -1 - dictOrder.getInt(((LowCardinality)dc).getIndex(rowId));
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
            int[] values = this.cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Nulls lead, and only the negated keys after them are sorted.
            IntColumnSort.radixSort(values, nullSplitPos, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            int[] values = this.cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Selection on negated keys picks rows in descending rank order.
            return IntColumnSort.radixSelect(values, nullSplitPos, to, positions, topK);
        }
    }

    // desc nulls last
    public static class LowCardDescNullsLastHelper extends AbstractIntHelper {

        private DataColumn dictOrder = null;

        /**
         * Sized the same way as the other helpers: rowSize must cover every index up to to.
         */
        public LowCardDescNullsLastHelper(int rowSize) {
            this.cache = new IntColumnCache(rowSize);
        }

        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = this.cache.values;
            int defaultBlockId = IntIntPair.decodeFirst(positions[from]);
            DataColumn defaultColumn = columnList.get(defaultBlockId);
            if (dictOrder == null) {
                dictOrder = ((LowCardinality)defaultColumn).getDictionaryOrder();
            }
            // The backward scan collects nulls at the tail, as in the ascending nulls-last helper.
            int nullWritePos = to - 1;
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

                if (isNull) {
                    // 将null值的索引交换到nullWritePos的索引
                    values[i] = values[nullWritePos];
                    // 在nullWritePos的索引写入null占位值
                    values[nullWritePos] = -5725058;
                    // 交换位置对应的rowId
                    long tmp = positions[i];
                    positions[i] = positions[nullWritePos];
                    positions[nullWritePos] = tmp;
                    // 交换后nullWritePos-1
                    nullWritePos--;
                } else {
                    // Negated like the other descending keys; the null placeholder is written on
                    // its own and is not negated.
                    values[i] = -1 - dictOrder.getInt(((LowCardinality)dc).getIndex(rowId));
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
            int[] values = this.cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Only the non-null head [from, nullSplitPos) is sorted.
            IntColumnSort.radixSort(values, from, nullSplitPos, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            int[] values = this.cache.values;
            int nullSplitPos = dataPrepare(positions, from, to, columnList, splits)[0];
            // Selection excludes the null tail.
            return IntColumnSort.radixSelect(values, from, nullSplitPos, positions, topK);
        }
    }

    // desc
    public static class LowCardDescHelper extends AbstractIntHelper {

        private DataColumn dictOrder = null;

        public LowCardDescHelper(int rowSize) {
            this.cache = new IntColumnCache(rowSize);
        }

        @Override
        protected int[] dataPrepare(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = this.cache.values;
            int defaultBlockId = IntIntPair.decodeFirst(positions[from]);
            // Cached so rows from the first position's block skip the list lookup.
            DataColumn defaultDataColumn = columnList.get(defaultBlockId);
            if (dictOrder == null) {
                dictOrder = ((LowCardinality)defaultDataColumn).getDictionaryOrder();
            }
            for (int i = from; i < to; i++) {
                int blockId = IntIntPair.decodeFirst(positions[i]);
                int rowId = IntIntPair.decodeSecond(positions[i]);
                DataColumn dc;
                if (blockId == defaultBlockId) {
                    dc = defaultDataColumn;
                } else {
                    dc = columnList.get(blockId);
                }
                // Every row gets -1 - rank with no null check; for example ranks 0, 2, 1 give keys
                // -1, -3, -2, which sort to ranks 2, 1, 0.
                values[i] = -1 - dictOrder.getInt(((LowCardinality)dc).getIndex(rowId));
            }
            return null;
        }

        @Override
        public void sort(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits) {
            int[] values = this.cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            // The full range is sorted, so the result is descending by rank.
            IntColumnSort.radixSort(values, from, to, positions);
        }

        @Override
        public int select(long[] positions, int from, int to, List<DataColumn> columnList, byte[] splits, int topK) {
            int[] values = this.cache.values;
            dataPrepare(positions, from, to, columnList, splits);
            // Selection over the full range, returning radixSelect's result unchanged.
            return IntColumnSort.radixSelect(values, from, to, positions, topK);
        }
    }
}
