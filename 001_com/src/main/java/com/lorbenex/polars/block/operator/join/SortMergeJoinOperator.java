/*
 * Joins two input block streams by merging them, which only pairs every matching row if both
 * arrive ordered on their keys in the order jComp uses. Each side is wrapped in a PerfectChunk
 * that walks its input one run of equal-key rows (a group) at a time. For each output row it
 * records which of its rows to copy, or -1 for a null row. nextBlock compares the two current
 * groups: on a match it emits their cross product, for an unmatched group it emits null-padded
 * rows when the join type asks for them, and it always advances the smaller side. At a block
 * boundary or the row limit it copies the recorded rows into columns and picks the output columns.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.join.compiler.JoinRowComparator;
import com.lorbenex.polars.block.operator.join.compiler.JoinRowComparatorCompile;
import com.lorbenex.polars.block.operator.sort.helper.RowComparator;
import com.lorbenex.polars.block.operator.sort.helper.RowComparatorCompiler;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.NullDataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.array.ArrayUtils;
import com.lorbenex.polars.utils.Constants;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class SortMergeJoinOperator extends AbstractJoinOperator {

    private final BlockIterator<Context> left;
    private final BlockIterator<Context> right;

    /*用于takeout的块结构*/
    private final PerfectChunk leftChunk;
    private final PerfectChunk rightChunk;

    /*比较器*/
    private final JoinRowComparator jComp;

    /*join类型*/
    private final JoinNode.JoinType joinType;

    /*Sql中的outputs字段。*/
    private final int[] outputs;

    /**
     * Set by the first nextBlock call, once both chunks are opened and placed on their first
     * group.
     */
    private boolean init = false;

    public SortMergeJoinOperator(BlockIterator<Context> left,
                                 List<Field> leftFields,
                                 int[] leftKeys,
                                 BlockIterator<Context> right,
                                 List<Field> rightFields,
                                 int[] rightKeys,
                                 JoinNode.JoinType type,
                                 int[] outputs,
                                 boolean[] compareNull) {
        super(left, compareNull);
        DataType[] leftTypes = leftFields.stream().map(f -> f.getFieldType().getDataType()).toArray(DataType[]::new);
        DataType[] rightTypes = rightFields.stream().map(f -> f.getFieldType().getDataType()).toArray(DataType[]::new);
        // The cross-side comparator gets both type arrays because it compares a left row's keys
        // with a right row's keys.
        try {
            /*得到比较器*/
            this.jComp = (JoinRowComparator) new JoinRowComparatorCompile(leftTypes, leftKeys, rightTypes, rightKeys).compile().newInstance();
            // Each side also gets a comparator over its own key columns. It is only tested for
            // equality, to find where a group ends, so the ascending order from orders does not
            // change the grouping.
            RowComparator rComp1 = (RowComparator) new RowComparatorCompiler(leftFields.stream().map(Field::getFieldType).toArray(FieldType[]::new), leftKeys, orders(leftKeys.length)).compile().newInstance();
            RowComparator rComp2 = (RowComparator) new RowComparatorCompiler(rightFields.stream().map(Field::getFieldType).toArray(FieldType[]::new), rightKeys, orders(rightKeys.length)).compile().newInstance();

            this.left = left;
            this.right = closer.register(right);
            this.joinType = type;
            this.leftChunk = new PerfectChunk(left, leftFields, rComp1);
            this.rightChunk = new PerfectChunk(right, rightFields, rComp2);
            this.outputs = outputs;
        } catch (Exception e) {
            // 为了检查异常包一下
            throw new IllegalStateException(e);
        }
    }

    /**
     * Uses the same order for every key column; with no keys the array is empty.
     */
    private SortOrder[] orders(int len) {
        SortOrder[] orders = new SortOrder[len];
        Arrays.fill(orders, SortOrder.ASC_NULLS_FIRST);
        return orders;
    }

    /**
     * Only opens the two iterators; no block is read until the first nextBlock.
     */
    @Override
    public void open(Context context) {
        left.open(context);
        right.open(context);
    }

    /**
     * Returns false only when neither side has rows left. Otherwise it always publishes a block,
     * which has zero rows when no group produced output before a boundary.
     */
    @Override
    public boolean nextBlock(Context context) {
        // PerfectChunk.open reads the first two non-empty blocks of each side, and next then
        // bounds the first group.
        if (!init) {
            leftChunk.open(context);
            rightChunk.open(context);
            leftChunk.next(context);
            rightChunk.next(context);
            init = true;
        }
        if (!leftChunk.hasNext() && !rightChunk.hasNext()) {
            // both sides exhausted
            return false;
        }
        if (leftChunk.hasNext() && !rightChunk.hasNext()) {
            // right empty

            if (leftChunk.isFull()) {
                // After build has cleared the rows, isFull can still be true only through the
                // end-of-block marker (end past the row count). So this call just moves into the
                // following block and skips no unprocessed group.
                leftChunk.next(context);
            }

            // Loops until the left side reaches the marker or its row list reaches the limit.
            // Exhaustion also ends it, because next leaves the marker in place when there is no
            // lookahead.
            do {
                // With no right rows left, every remaining left group is unmatched. It is paired
                // with null right rows when the join type generates right nulls, and skipped
                // otherwise.
                if (joinType.generateRightNulls()) {
                    leftChunk.fillOuter(rightChunk.range());
                    rightChunk.fillInner(leftChunk.range());
                }
                leftChunk.next(context);
            } while (!leftChunk.isFull());
            build();
            return true;
        }

        if (!leftChunk.hasNext() && rightChunk.hasNext()) {
            // left empty
            if (rightChunk.isFull()) {
                // Same block crossing as on the left side above.
                rightChunk.next(context);
            }
            do {
                // Mirror of the branch above: unmatched right groups get null left rows when the
                // join type generates left nulls.
                if (joinType.generateLeftNulls()) {
                    leftChunk.fillInner(rightChunk.range());
                    rightChunk.fillOuter(leftChunk.range());
                }
                rightChunk.next(context);
            } while (!rightChunk.isFull());
            build();
            return true;
        }

        // As in the one-sided branches, these calls only cross a finished block.
        if (leftChunk.isFull()) {
            leftChunk.next(context);
        }
        if (rightChunk.isFull()) {
            rightChunk.next(context);
        }
        // Stops as soon as either side reaches its marker or the row limit, because a row list can
        // only index into its own side's current block.
        do {
            // Negative means the left group's key sorts first, so that group has no match in the
            // rest of the right input.
            int comp = leftChunk.compare(rightChunk, jComp);
            if (comp == 0) {
                // The left side repeats each row, and the right side its whole group, once per row
                // of the other, adding leftRange × rightRange indices to both. For example, groups
                // of 2 and 3 add 6 each.
                leftChunk.hitEach(rightChunk.range());
                rightChunk.hit(leftChunk.range());
                // Both groups are fully consumed, so both sides advance.
                leftChunk.next(context);
                rightChunk.next(context);
            } else if (comp < 0) {
                // Left rows are recorded once each and the right side gets the same number of -1
                // entries, keeping the two row lists the same length.
                if (joinType.generateRightNulls()) {
                    leftChunk.fillOuter(rightChunk.range());
                    rightChunk.fillInner(leftChunk.range());
                }
                leftChunk.next(context);
            } else {
                // Right rows are recorded once each, padded by as many -1 entries on the left.
                if (joinType.generateLeftNulls()) {
                    leftChunk.fillInner(rightChunk.range());
                    rightChunk.fillOuter(leftChunk.range());
                }
                rightChunk.next(context);
            }
        } while (!leftChunk.isFull() && !rightChunk.isFull());

        build();
        return true;
    }

    /**
     * Both row lists have equal length here, so the columns align row by row. The row count is
     * read from the first left column, and outputs indexes the left columns followed by the right
     * ones.
     */
    private void build() {
        DataColumn[] leftCols = leftChunk.build();
        DataColumn[] rightCols = rightChunk.build();
        currentBlock = () -> Optional.of(new SimpleBlock(leftCols[0].rowSize(), ArrayUtils.pick(ArrayUtils.concat(leftCols, rightCols), outputs)));
    }

    /**
     * Holds one side's current block plus one lookahead block, and the current group as [start,
     * end) with range = end - start. It also collects the row indices for the next output block,
     * where -1 means a null row.
     */
    private static class PerfectChunk {

        /**
         * Set when any -1 was recorded; it makes build use copyRowsWithNull instead of copyRows.
         */
        private boolean withNull = false;
        final BlockIterator<Context> source;
        final List<Field> fields;
        final RowComparator rComp;
        Block currBlock = null;
        Block nextBlock = null;
        int start = 0;
        int end = 0;
        int range = 0;
        IntArrayList rows = new IntArrayList(4096);

        PerfectChunk(BlockIterator<Context> source, List<Field> fields, RowComparator rComp) {
            this.source = source;
            this.fields = fields;
            this.rComp = rComp;
        }

        /**
         * Loads the current and lookahead blocks and checks that no group crosses between them. A
         * side with no non-empty block leaves both null.
         */
        public void open(Context context) {
            readCurrBlock(context);
            readNextBlock(context);
            check();
        }

        /**
         * Skips zero-row blocks and leaves currBlock null when the source ends. Each kept block is
         * passed to context.handleMem and later to releaseMem.
         */
        private void readCurrBlock(Context context) {
            while (true) {
                if (!source.nextBlock(context)) {
                    break;
                }
                Block block = source.getCurrentBlock(context).get().get();
                if (block.getRowSize() == 0) {
                    continue;
                }
                context.handleMem(block);
                currBlock = block;
                break;
            }
        }

        /**
         * Releases any lookahead it still holds before reading. When the source ends, nextBlock
         * stays null, which is how the chunk recognises its last block.
         */
        private void readNextBlock(Context context) {
            if (nextBlock != null) {
                context.releaseMem(nextBlock);
                nextBlock = null;
            }
            while (true) {
                if (!source.nextBlock(context)) {
                    break;
                }
                Block block = source.getCurrentBlock(context).get().get();
                if (block.getRowSize() == 0) {
                    continue;
                }
                context.handleMem(block);
                nextBlock = block;
                break;
            }
        }

        /**
         * PerfectChunk的每个块中都必须有一个完全范围的组。
         */
        private void check() {
            // Group ends are searched only inside the current block, so a key equal across the
            // boundary would split one group in two. This check makes such input fail instead.
            if (currBlock != null && nextBlock != null) {
                Preconditions.checkArgument(rComp.compareTo(currBlock, currBlock.getRowSize() - 1, nextBlock, 0) != 0);
            }
        }

        /**
         * True while a lookahead block exists or start is still inside the current block. The
         * marker puts start at the row count, so on the last block this turns false.
         */
        public final boolean hasNext() {
            return nextBlock != null || (currBlock != null && start < currBlock.getRowSize());
        }

        /**
         * Moves start to the previous end and finds the new group's end. An end past the row count
         * marks a finished block: this call releases it, promotes the lookahead, reads a new
         * lookahead and restarts at row 0. With no lookahead it returns false and changes nothing.
         */
        public final boolean next(Context context) {
            if (currBlock == null || end > currBlock.getRowSize()) {
                if (nextBlock == null) {
                    // 没有更多数据了。。
                    return false;
                }
                if (currBlock != null) {
                    context.releaseMem(currBlock);
                }
                currBlock = nextBlock;
                nextBlock = null;
                readNextBlock(context);
                check();
                end = 0;
            }
            start = end;
            // When start equals the row count, end becomes one past it. That is the finished-block
            // marker that isFull and the block switch above look for.
            if (start + 1 >= currBlock.getRowSize()) {
                // 最后一行，后面的数据肯定不一样
                end = start + 1;
                range = 1;
            } else {
                if (rComp.compareTo(currBlock, start, currBlock, start + 1) != 0) {
                    end = start + 1;
                    range = 1;
                } else {
                    // Row start+1 is already known to match, so the search begins at start+2. For
                    // keys 5,5,5,7 from row 0, find returns 3 and range is 3.
                    end = find(currBlock, start, currBlock, start + 2);
                    range = end - start;
                }
            }

            return true;
        }

        /**
         * Returns the first row from nextStart whose key differs from currStart's key, or the
         * block's row count when all the remaining rows match.
         */
        private int find(Block currBlock, int currStart, Block nextBlock, int nextStart) {
            for (; nextStart < nextBlock.getRowSize(); nextStart++) {
                if (rComp.compareTo(currBlock, currStart, nextBlock, nextStart) != 0) {
                    return nextStart;
                }
            }
            return nextStart;
        }

        /**
         * Compares the first rows of the two current groups; the sign decides which side advances.
         */
        public final int compare(PerfectChunk that, JoinRowComparator jComp) {
            return jComp.compareTo(this.currBlock, this.start, that.currBlock, that.start);
        }

        /**
         * Appends the whole group times over, e.g. x y z x y z for group x y z with times 2.
         */
        public final void hit(int times) {
            if (times == 1 && (end - start) == 1) {
                // 此种情况下应该是能碰到的大多数情况。
                rows.add(start);
            } else {
                for (int i = 0; i < times; i++) {
                    for (int p = start; p < end; p++) {
                        rows.add(p);
                    }
                }
            }
        }

        /**
         * Appends each group row times in a row, e.g. a a a b b b for group a b with times 3.
         * Against hit on the other side this lines up every pair.
         */
        private void hitEach(int times) {
            for (int p = start; p < end; p++) {
                for (int i = 0; i < times; i++) {
                    rows.add(p);
                }
            }
        }

        public int range() {
            return this.range;
        }

        /**
         * Pads with times null rows for an unmatched group on the other side.
         */
        public final void fillInner(int times) {
            for (int i = 0; i < times; i++) {
                rows.add(-1);
                withNull = true;
            }
        }

        /**
         * Adds each row of the current group once, matching in length the fillInner padding the
         * other side adds for this group's range.
         */
        public final void fillOuter(int times) {
            for (int i = start; i < end; i++) {
                if (rows.size() == 0 && i == 65536) {
                    int i1 = 0;
                }
                rows.add(i);
            }
        }

        /**
         * Also true once the row list reaches Constants.BLOCK_ROW_SIZE. One match can add a whole
         * cross product, so the list may go past that size. Expects currBlock to be set.
         */
        public boolean isFull() {
            if (end > currBlock.getRowSize()) {
                return true;
            }
            return rows.size() >= Constants.BLOCK_ROW_SIZE;
        }

        /**
         * currBlock is null only when the side had no rows at all, and then every column is all
         * nulls of the recorded length. Otherwise the recorded indices are copied from currBlock.
         * The row list and null flag are then reset.
         */
        public DataColumn[] build() {
            DataColumn[] ret = new DataColumn[fields.size()];
            if (currBlock == null) {
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = new NullDataColumn(rows.size(), fields.get(i).getFieldType());
                }
            } else {
                int[] cpRows = rows.toIntArray();
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = withNull ? currBlock.getDataColumn(i).copyRowsWithNull(cpRows) : currBlock.getDataColumn(i).copyRows(cpRows);
                }
            }
            rows.clear();
            withNull = false;
            return ret;
        }
    }

}
