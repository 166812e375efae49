/*
 * Keeps the n best rows seen across a stream of numeric columns, so a top-N operator can pick rows
 * without sorting all of them. Each helper turns a value into a key where larger means better: the
 * value is negated for ascending order, and in the nullable variants nulls get a fixed extreme
 * key. Keys are stored in a bounded queue of size n, together with a packed block-and-row
 * position. add is called once per incoming column and claims the next block id; filter then
 * shrinks one block to its retained rows and points their positions at the new rows; finish drains
 * the queue into a position array. The eight nested classes differ only in value type and null
 * handling.
 */
package com.lorbenex.polars.gen.topn;

import com.lorbenex.polars.block.operator.topn.helper.TopNSortHelper;
import com.lorbenex.polars.gen.heap.NumberLimitedHeapPriorityQueue;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.IntIntPair;

import java.util.Arrays;

import org.openjdk.jol.info.ClassLayout;

/**
 * Holds only the nested helpers and has no state or methods of its own; callers use each nested
 * class directly.
 */
public class NumberTopNSortHelper {

    /**
     * Top-N helper for int columns that may contain nulls. Null rows skip the sign flip and get a
     * fixed key, so where they rank does not depend on ascending or descending order.
     */
    public static class NullableIntTopNSortHelper extends TopNSortHelper {

        /**
         * Key given to null rows. Integer.MAX_VALUE when nulls come first, so a null beats any
         * other key. Integer.MIN_VALUE otherwise, which is never strictly greater than the head,
         * so once the queue is full no null is admitted.
         */
        private final int nullsValue;
        /**
         * Multiplier that turns the requested order into "larger key wins": -1 for ascending, 1
         * for descending.
         */
        private final int sortPara;
        /**
         * Bounded queue of at most n keys, each carrying a long attachment that packs a block id
         * and a row index.
         */
        private final NumberLimitedHeapPriorityQueue.IntLimitedHeapPriorityQueue queue;
        /**
         * Shallow size of one instance as laid out by JOL on the running JVM, computed once per
         * class; the queue's memory is added separately in getRetainedSize.
         */
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(NullableIntTopNSortHelper.class).instanceSize();

        /**
         * n is both the number of rows to keep and the queue capacity; it goes to the superclass,
         * and add and filter read it back as the field n.
         */
        public NullableIntTopNSortHelper(int n, SortOrder order) {
            super(n);
            this.nullsValue = order.isNullsFirst() ? Integer.MAX_VALUE : Integer.MIN_VALUE;

            // Example, ascending with n = 2: values 5, 3, 8 become keys -5, -3, -8. The first two
            // fill the queue, and -8 is not greater than the head's key, so it is dropped and 3
            // and 5, the two smallest, remain.
            this.sortPara = order.isAscending() ? -1 : 1;
            queue = new NumberLimitedHeapPriorityQueue.IntLimitedHeapPriorityQueue(n);

        }

        /**
         * Offers every row of one incoming column to the queue. The column itself is not kept,
         * only the keys and positions of its winning rows.
         */
        @Override
        public void add(DataColumn dataColumn) {
            // Each call claims a fresh block id from the superclass counter, so rows from
            // different columns never share a position; filter later selects rows by this id.
            int currentBlock = blockId++;
            for (int rowInBlock = 0; rowInBlock < dataColumn.rowSize(); rowInBlock++) {
                // Packs the block id and the row into one long. For example, the third column's
                // row 5 becomes encode(2, 5), which decodeFirst and decodeSecond split again.
                long position = IntIntPair.encode(currentBlock, rowInBlock);
                int val = dataColumn.isNull(rowInBlock) ? nullsValue : dataColumn.getInt(rowInBlock) * sortPara;
                // While fewer than n rows are held, every row is taken whatever its key.
                if (queue.size() < n) {
                    queue.enqueue(val, position);
                } else {
                    // Once the queue is full, the head's key is the admission threshold. A row
                    // enters only if its key is strictly greater, and the head is removed first so
                    // the size stays at n. Because the test is strict, a later row that ties the
                    // threshold never displaces an earlier one.
                    int peek = queue.firstInt();
                    if (val > peek) {
                        queue.dequeueAttach();
                        queue.enqueue(val, position);
                    }
                }
            }
        }

        /**
         * Builds a smaller copy of block with only its rows still in the queue, then rewrites
         * those queue entries to point at their new row indexes, so positions stay valid against
         * the smaller block. id must be the block id that add gave this block's column.
         */
        @Override
        protected Block filter(Block block, int id) {
            // Sized n because add never lets the queue grow past n, so at most n entries can
            // match.
            int[] retRows = new int[n];

            int c = 0;
            // Rows are gathered in the queue's internal slot order, not in row order, and the
            // returned block keeps that order.
            for (int i = 0; i < queue.size(); i++) {
                long position = queue.getAttach(i);
                if (IntIntPair.decodeFirst(position) == id) {
                    retRows[c] = IntIntPair.decodeSecond(position);
                    // Example: slots hold (1,7), (0,3), (1,2) and id is 1. retRows becomes [7, 2],
                    // and those two slots are rewritten to (1,0) and (1,1), rows 0 and 1 of the
                    // new block. The block-0 slot is left alone. After this the rewritten slots
                    // refer to the returned block, not to the one passed in.
                    queue.setAttach(i, IntIntPair.encode(id, c));
                    c++;
                }
            }
            // Trims to the matched count. c may be zero, which gives an empty block with the same
            // number of columns.
            retRows = Arrays.copyOf(retRows, c);
            DataColumn[] res = new DataColumn[block.getColumnSize()];
            for (int i = 0; i < block.getColumnSize(); i++) {
                // Every column is copied with the same row list, so rows stay aligned across
                // columns.
                res[i] = block.getDataColumn(i).copyRows(retRows);
            }
            return new SimpleBlock(c, res);
        }

        /**
         * Drains the queue into an array of packed positions and leaves the queue empty, so a
         * second call returns an empty array.
         */
        @Override
        public long[] finish() {
            long[] ret = new long[queue.size()];
            // Filled from the last slot backward, so the first entry dequeued lands last and the
            // array is the reverse of dequeue order.
            for (int i = ret.length - 1; i >= 0; i--) {
                ret[i] = queue.dequeueAttach();
            }
            return ret;
        }

        /**
         * Memory estimate: the queue's own retained size plus this object's shallow size.
         */
        @Override
        public long getRetainedSize() {
            return queue.getRetainedSize() + INSTANCE_SIZE;
        }
    }

    /**
     * Int variant with no null handling: every row's getInt value, times sortPara, is ranked as a
     * key.
     */
    public static class IntTopNSortHelper extends TopNSortHelper {

        private final int sortPara;
        private final NumberLimitedHeapPriorityQueue.IntLimitedHeapPriorityQueue queue;
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(IntTopNSortHelper.class).instanceSize();

        /**
         * With descending order the keys equal the values, so the n largest ints are kept;
         * ascending negates them, so the n smallest are kept.
         */
        public IntTopNSortHelper(int n, SortOrder order) {
            super(n);
            this.sortPara = order.isAscending() ? -1 : 1;
            queue = new NumberLimitedHeapPriorityQueue.IntLimitedHeapPriorityQueue(n);

        }

        @Override
        public void add(DataColumn dataColumn) {
            int currentBlock = blockId++;
            for (int rowInBlock = 0; rowInBlock < dataColumn.rowSize(); rowInBlock++) {
                long position = IntIntPair.encode(currentBlock, rowInBlock);
                // No isNull check here, so whatever getInt returns for a row is ranked like any
                // other value.
                int val = dataColumn.getInt(rowInBlock) * sortPara;
                if (queue.size() < n) {
                    queue.enqueue(val, position);
                } else {
                    // firstInt is the weakest key the queue will defend; a new key must be
                    // strictly above it to get in.
                    int peek = queue.firstInt();
                    if (val > peek) {
                        queue.dequeueAttach();
                        queue.enqueue(val, position);
                    }
                }
            }
        }

        /**
         * Same compaction as the nullable int helper: matching entries are repointed to (id, new
         * row) within the returned block.
         */
        @Override
        protected Block filter(Block block, int id) {
            int[] retRows = new int[n];

            int c = 0;
            for (int i = 0; i < queue.size(); i++) {
                long position = queue.getAttach(i);
                // Entries from other blocks are skipped and keep their old positions, so each
                // block can be compacted in its own call.
                if (IntIntPair.decodeFirst(position) == id) {
                    retRows[c] = IntIntPair.decodeSecond(position);
                    queue.setAttach(i, IntIntPair.encode(id, c));
                    c++;
                }
            }
            retRows = Arrays.copyOf(retRows, c);
            DataColumn[] res = new DataColumn[block.getColumnSize()];
            for (int i = 0; i < block.getColumnSize(); i++) {
                res[i] = block.getDataColumn(i).copyRows(retRows);
            }
            return new SimpleBlock(c, res);
        }

        @Override
        public long[] finish() {
            // Length is the number of rows kept, which is below n when fewer than n rows were seen
            // in total.
            long[] ret = new long[queue.size()];
            for (int i = ret.length - 1; i >= 0; i--) {
                ret[i] = queue.dequeueAttach();
            }
            return ret;
        }

        @Override
        public long getRetainedSize() {
            return queue.getRetainedSize() + INSTANCE_SIZE;
        }
    }

    /**
     * Long version of the nullable helper. Nulls get Long.MAX_VALUE when they come first and
     * Long.MIN_VALUE otherwise, and the int multiplier is widened to long in the product.
     */
    public static class NullableLongTopNSortHelper extends TopNSortHelper {

        private final long nullsValue;
        private final int sortPara;
        private final NumberLimitedHeapPriorityQueue.LongLimitedHeapPriorityQueue queue;
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(NullableLongTopNSortHelper.class).instanceSize();

        public NullableLongTopNSortHelper(int n, SortOrder order) {
            super(n);
            // Same rule as the int variant: the first choice outranks every other key, and the
            // second is never strictly above the head.
            this.nullsValue = order.isNullsFirst() ? Long.MAX_VALUE : Long.MIN_VALUE;

            this.sortPara = order.isAscending() ? -1 : 1;
            queue = new NumberLimitedHeapPriorityQueue.LongLimitedHeapPriorityQueue(n);

        }

        @Override
        public void add(DataColumn dataColumn) {
            int currentBlock = blockId++;
            for (int rowInBlock = 0; rowInBlock < dataColumn.rowSize(); rowInBlock++) {
                long position = IntIntPair.encode(currentBlock, rowInBlock);
                // The null test comes first, so getLong is read only for non-null rows.
                long val = dataColumn.isNull(rowInBlock) ? nullsValue : dataColumn.getLong(rowInBlock) * sortPara;
                if (queue.size() < n) {
                    queue.enqueue(val, position);
                } else {
                    // The head's long key is the threshold that a new row must strictly exceed.
                    long peek = queue.firstLong();
                    if (val > peek) {
                        queue.dequeueAttach();
                        queue.enqueue(val, position);
                    }
                }
            }
        }

        @Override
        protected Block filter(Block block, int id) {
            int[] retRows = new int[n];

            int c = 0;
            for (int i = 0; i < queue.size(); i++) {
                long position = queue.getAttach(i);
                if (IntIntPair.decodeFirst(position) == id) {
                    retRows[c] = IntIntPair.decodeSecond(position);
                    // Repoints the entry at the c-th row of the compacted block, matching the
                    // index written to retRows just before.
                    queue.setAttach(i, IntIntPair.encode(id, c));
                    c++;
                }
            }
            retRows = Arrays.copyOf(retRows, c);
            DataColumn[] res = new DataColumn[block.getColumnSize()];
            for (int i = 0; i < block.getColumnSize(); i++) {
                res[i] = block.getDataColumn(i).copyRows(retRows);
            }
            return new SimpleBlock(c, res);
        }

        @Override
        public long[] finish() {
            // Positions come out as block-and-row pairs. After filter has run for a block, its
            // pairs refer to that block's compacted rows.
            long[] ret = new long[queue.size()];
            for (int i = ret.length - 1; i >= 0; i--) {
                ret[i] = queue.dequeueAttach();
            }
            return ret;
        }

        @Override
        public long getRetainedSize() {
            return queue.getRetainedSize() + INSTANCE_SIZE;
        }
    }

    /**
     * Long variant for columns read without null checks; otherwise the same flow as the nullable
     * long helper.
     */
    public static class LongTopNSortHelper extends TopNSortHelper {

        private final int sortPara;
        private final NumberLimitedHeapPriorityQueue.LongLimitedHeapPriorityQueue queue;
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(LongTopNSortHelper.class).instanceSize();

        public LongTopNSortHelper(int n, SortOrder order) {
            super(n);
            this.sortPara = order.isAscending() ? -1 : 1;
            queue = new NumberLimitedHeapPriorityQueue.LongLimitedHeapPriorityQueue(n);

        }

        @Override
        public void add(DataColumn dataColumn) {
            int currentBlock = blockId++;
            for (int rowInBlock = 0; rowInBlock < dataColumn.rowSize(); rowInBlock++) {
                long position = IntIntPair.encode(currentBlock, rowInBlock);
                // sortPara is widened to long before the multiply, so the key keeps the full long
                // range of the value.
                long val = dataColumn.getLong(rowInBlock) * sortPara;
                if (queue.size() < n) {
                    queue.enqueue(val, position);
                } else {
                    long peek = queue.firstLong();
                    if (val > peek) {
                        queue.dequeueAttach();
                        queue.enqueue(val, position);
                    }
                }
            }
        }

        @Override
        protected Block filter(Block block, int id) {
            // Buffer of candidate row indexes, trimmed to the real count after the scan.
            int[] retRows = new int[n];

            int c = 0;
            for (int i = 0; i < queue.size(); i++) {
                long position = queue.getAttach(i);
                if (IntIntPair.decodeFirst(position) == id) {
                    retRows[c] = IntIntPair.decodeSecond(position);
                    queue.setAttach(i, IntIntPair.encode(id, c));
                    c++;
                }
            }
            retRows = Arrays.copyOf(retRows, c);
            DataColumn[] res = new DataColumn[block.getColumnSize()];
            for (int i = 0; i < block.getColumnSize(); i++) {
                res[i] = block.getDataColumn(i).copyRows(retRows);
            }
            return new SimpleBlock(c, res);
        }

        @Override
        public long[] finish() {
            // Each dequeueAttach both returns an attachment and shrinks the queue, which is why
            // the length is read once before the loop.
            long[] ret = new long[queue.size()];
            for (int i = ret.length - 1; i >= 0; i--) {
                ret[i] = queue.dequeueAttach();
            }
            return ret;
        }

        @Override
        public long getRetainedSize() {
            return queue.getRetainedSize() + INSTANCE_SIZE;
        }
    }

    /**
     * Float helper with nulls. Nulls get Float.MAX_VALUE when they come first and
     * Float.NEGATIVE_INFINITY otherwise, applied without the sign flip.
     */
    public static class NullableFloatTopNSortHelper extends TopNSortHelper {

        private final float nullsValue;
        private final int sortPara;
        private final NumberLimitedHeapPriorityQueue.FloatLimitedHeapPriorityQueue queue;
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(NullableFloatTopNSortHelper.class).instanceSize();

        public NullableFloatTopNSortHelper(int n, SortOrder order) {
            super(n);
            this.nullsValue = order.isNullsFirst() ? Float.MAX_VALUE : Float.NEGATIVE_INFINITY;

            this.sortPara = order.isAscending() ? -1 : 1;
            queue = new NumberLimitedHeapPriorityQueue.FloatLimitedHeapPriorityQueue(n);

        }

        @Override
        public void add(DataColumn dataColumn) {
            int currentBlock = blockId++;
            for (int rowInBlock = 0; rowInBlock < dataColumn.rowSize(); rowInBlock++) {
                long position = IntIntPair.encode(currentBlock, rowInBlock);
                // The int multiplier is converted to float, and negating a float by multiplying by
                // -1 is exact, so ascending order just mirrors the keys.
                float val = dataColumn.isNull(rowInBlock) ? nullsValue : dataColumn.getFloat(rowInBlock) * sortPara;
                if (queue.size() < n) {
                    queue.enqueue(val, position);
                } else {
                    // firstFloat gives the head key; the float comparison is a plain primitive
                    // greater-than.
                    float peek = queue.firstFloat();
                    if (val > peek) {
                        queue.dequeueAttach();
                        queue.enqueue(val, position);
                    }
                }
            }
        }

        @Override
        protected Block filter(Block block, int id) {
            // One slot per possible retained row; the copy below drops the unused tail.
            int[] retRows = new int[n];

            int c = 0;
            for (int i = 0; i < queue.size(); i++) {
                long position = queue.getAttach(i);
                if (IntIntPair.decodeFirst(position) == id) {
                    retRows[c] = IntIntPair.decodeSecond(position);
                    queue.setAttach(i, IntIntPair.encode(id, c));
                    c++;
                }
            }
            retRows = Arrays.copyOf(retRows, c);
            DataColumn[] res = new DataColumn[block.getColumnSize()];
            for (int i = 0; i < block.getColumnSize(); i++) {
                res[i] = block.getDataColumn(i).copyRows(retRows);
            }
            // The new block's row count is c, the number of retained rows that came from this
            // block.
            return new SimpleBlock(c, res);
        }

        @Override
        public long[] finish() {
            long[] ret = new long[queue.size()];
            for (int i = ret.length - 1; i >= 0; i--) {
                ret[i] = queue.dequeueAttach();
            }
            return ret;
        }

        @Override
        public long getRetainedSize() {
            return queue.getRetainedSize() + INSTANCE_SIZE;
        }
    }

    /**
     * Float variant without null checks; every getFloat value times sortPara becomes a key.
     */
    public static class FloatTopNSortHelper extends TopNSortHelper {

        private final int sortPara;
        private final NumberLimitedHeapPriorityQueue.FloatLimitedHeapPriorityQueue queue;
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(FloatTopNSortHelper.class).instanceSize();

        public FloatTopNSortHelper(int n, SortOrder order) {
            super(n);
            this.sortPara = order.isAscending() ? -1 : 1;
            queue = new NumberLimitedHeapPriorityQueue.FloatLimitedHeapPriorityQueue(n);

        }

        @Override
        public void add(DataColumn dataColumn) {
            int currentBlock = blockId++;
            for (int rowInBlock = 0; rowInBlock < dataColumn.rowSize(); rowInBlock++) {
                long position = IntIntPair.encode(currentBlock, rowInBlock);
                // Ascending order negates the value, so the smallest floats give the largest keys
                // and are kept.
                float val = dataColumn.getFloat(rowInBlock) * sortPara;
                if (queue.size() < n) {
                    queue.enqueue(val, position);
                } else {
                    float peek = queue.firstFloat();
                    if (val > peek) {
                        queue.dequeueAttach();
                        queue.enqueue(val, position);
                    }
                }
            }
        }

        @Override
        protected Block filter(Block block, int id) {
            // Shares the compaction steps of the other helpers; only the key type of the queue
            // differs.
            int[] retRows = new int[n];

            int c = 0;
            for (int i = 0; i < queue.size(); i++) {
                long position = queue.getAttach(i);
                if (IntIntPair.decodeFirst(position) == id) {
                    retRows[c] = IntIntPair.decodeSecond(position);
                    queue.setAttach(i, IntIntPair.encode(id, c));
                    c++;
                }
            }
            retRows = Arrays.copyOf(retRows, c);
            DataColumn[] res = new DataColumn[block.getColumnSize()];
            for (int i = 0; i < block.getColumnSize(); i++) {
                res[i] = block.getDataColumn(i).copyRows(retRows);
            }
            return new SimpleBlock(c, res);
        }

        @Override
        public long[] finish() {
            // The array has one packed position per retained row and is empty if add never saw a
            // row.
            long[] ret = new long[queue.size()];
            for (int i = ret.length - 1; i >= 0; i--) {
                ret[i] = queue.dequeueAttach();
            }
            return ret;
        }

        @Override
        public long getRetainedSize() {
            return queue.getRetainedSize() + INSTANCE_SIZE;
        }
    }

    /**
     * Double helper with nulls. Nulls get positive infinity when they come first and negative
     * infinity otherwise, the two extremes of the double order.
     */
    public static class NullableDoubleTopNSortHelper extends TopNSortHelper {

        private final double nullsValue;
        private final int sortPara;
        private final NumberLimitedHeapPriorityQueue.DoubleLimitedHeapPriorityQueue queue;
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(NullableDoubleTopNSortHelper.class).instanceSize();

        public NullableDoubleTopNSortHelper(int n, SortOrder order) {
            super(n);
            // Positive infinity is not below any key, so a null always gets in when the queue is
            // full unless the head key ties it.
            this.nullsValue = order.isNullsFirst() ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;

            this.sortPara = order.isAscending() ? -1 : 1;
            queue = new NumberLimitedHeapPriorityQueue.DoubleLimitedHeapPriorityQueue(n);

        }

        @Override
        public void add(DataColumn dataColumn) {
            int currentBlock = blockId++;
            for (int rowInBlock = 0; rowInBlock < dataColumn.rowSize(); rowInBlock++) {
                long position = IntIntPair.encode(currentBlock, rowInBlock);
                // As in the other nullable helpers, the key for a null row is used as is and not
                // multiplied by sortPara.
                double val = dataColumn.isNull(rowInBlock) ? nullsValue : dataColumn.getDouble(rowInBlock) * sortPara;
                if (queue.size() < n) {
                    queue.enqueue(val, position);
                } else {
                    // firstDouble gives the current threshold key for the double queue.
                    double peek = queue.firstDouble();
                    if (val > peek) {
                        queue.dequeueAttach();
                        queue.enqueue(val, position);
                    }
                }
            }
        }

        @Override
        protected Block filter(Block block, int id) {
            // Uses the same block-id test and repointing as the other helpers, so a block passed
            // with the wrong id gives an empty result.
            int[] retRows = new int[n];

            int c = 0;
            for (int i = 0; i < queue.size(); i++) {
                long position = queue.getAttach(i);
                if (IntIntPair.decodeFirst(position) == id) {
                    retRows[c] = IntIntPair.decodeSecond(position);
                    queue.setAttach(i, IntIntPair.encode(id, c));
                    c++;
                }
            }
            retRows = Arrays.copyOf(retRows, c);
            DataColumn[] res = new DataColumn[block.getColumnSize()];
            for (int i = 0; i < block.getColumnSize(); i++) {
                res[i] = block.getDataColumn(i).copyRows(retRows);
            }
            return new SimpleBlock(c, res);
        }

        @Override
        public long[] finish() {
            // Reading every attachment empties the queue, so add after finish starts from an empty
            // queue.
            long[] ret = new long[queue.size()];
            for (int i = ret.length - 1; i >= 0; i--) {
                ret[i] = queue.dequeueAttach();
            }
            return ret;
        }

        @Override
        public long getRetainedSize() {
            return queue.getRetainedSize() + INSTANCE_SIZE;
        }
    }

    /**
     * Double variant without null checks, the last of the eight helpers; keys are getDouble values
     * times sortPara.
     */
    public static class DoubleTopNSortHelper extends TopNSortHelper {

        private final int sortPara;
        private final NumberLimitedHeapPriorityQueue.DoubleLimitedHeapPriorityQueue queue;
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(DoubleTopNSortHelper.class).instanceSize();

        public DoubleTopNSortHelper(int n, SortOrder order) {
            super(n);
            this.sortPara = order.isAscending() ? -1 : 1;
            queue = new NumberLimitedHeapPriorityQueue.DoubleLimitedHeapPriorityQueue(n);

        }

        @Override
        public void add(DataColumn dataColumn) {
            int currentBlock = blockId++;
            for (int rowInBlock = 0; rowInBlock < dataColumn.rowSize(); rowInBlock++) {
                long position = IntIntPair.encode(currentBlock, rowInBlock);
                // With descending order the value is used unchanged, so the n largest doubles win.
                double val = dataColumn.getDouble(rowInBlock) * sortPara;
                if (queue.size() < n) {
                    queue.enqueue(val, position);
                } else {
                    double peek = queue.firstDouble();
                    if (val > peek) {
                        queue.dequeueAttach();
                        queue.enqueue(val, position);
                    }
                }
            }
        }

        @Override
        protected Block filter(Block block, int id) {
            int[] retRows = new int[n];

            int c = 0;
            for (int i = 0; i < queue.size(); i++) {
                long position = queue.getAttach(i);
                if (IntIntPair.decodeFirst(position) == id) {
                    retRows[c] = IntIntPair.decodeSecond(position);
                    queue.setAttach(i, IntIntPair.encode(id, c));
                    c++;
                }
            }
            // Cuts the buffer to the c rows found, which is the row count passed to SimpleBlock
            // below.
            retRows = Arrays.copyOf(retRows, c);
            DataColumn[] res = new DataColumn[block.getColumnSize()];
            for (int i = 0; i < block.getColumnSize(); i++) {
                res[i] = block.getDataColumn(i).copyRows(retRows);
            }
            return new SimpleBlock(c, res);
        }

        @Override
        public long[] finish() {
            long[] ret = new long[queue.size()];
            for (int i = ret.length - 1; i >= 0; i--) {
                // Walks down from the last slot, so the first attachment dequeued is stored last.
                ret[i] = queue.dequeueAttach();
            }
            return ret;
        }

        /**
         * Counts only this helper and its queue, not the columns or blocks passed to add and
         * filter.
         */
        @Override
        public long getRetainedSize() {
            return queue.getRetainedSize() + INSTANCE_SIZE;
        }
    }
}
