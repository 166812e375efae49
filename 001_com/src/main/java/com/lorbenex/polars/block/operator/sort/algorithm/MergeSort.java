/*
 * Merges rows from several block iterators into new blocks. It does this by repeatedly taking the
 * smallest current row from a priority queue ordered by the RowComparator, so each input iterator
 * must already yield rows in that order. RowValue is a cursor holding an iterator, its current
 * block and a row index. After a row is copied into the column builders, the cursor advances and
 * goes back into the queue. sort emits plain blocks, while sortAndSection also records where runs
 * of equal rows start and end. The queue is a field, so every call adds its iterators to the same
 * queue.
 */
package com.lorbenex.polars.block.operator.sort.algorithm;

import com.lorbenex.polars.block.operator.sort.helper.RowComparator;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.utils.Constants;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

public class MergeSort {
    private final FieldType[] dataTypes;
    private final PriorityQueue<RowValue> queue;
    private final RowComparator comparator;

    public MergeSort(FieldType[] dataTypes, RowComparator comparator) {
        this.dataTypes = dataTypes;
        this.comparator = comparator;
        // Orders cursors by their current row, so the queue head is the smallest pending row
        // across all inputs.
        queue = new PriorityQueue<>((r1, r2) -> this.comparator.compareTo(r1.curr, r1.row, r2.curr, r2.row));
    }

    public Iterator<Section> sortAndSection(List<Iterator<Block>> sortedBlocks) {
        for (Iterator<Block> sortedBlock : sortedBlocks) {
            // The RowValue constructor throws IllegalArgumentException for an iterator with no
            // blocks, so every input must yield at least one block.
            queue.add(new RowValue(sortedBlock, comparator));
        }
        return new Iterator<Section>() {

            @Override
            public boolean hasNext() {
                return !queue.isEmpty();
            }

            @Override
            public Section next() {
                IntArrayList section = new IntArrayList();
                section.add(0);
                DataColumnBuilder[] builders = new DataColumnBuilder[dataTypes.length];
                DataColumnAppender[] appenders = new DataColumnAppender[dataTypes.length];
                for (int i = 0; i < dataTypes.length; i++) {
                    builders[i] = DataColumnCreator.create(dataTypes[i]);
                    appenders[i] = DataColumnAppenders.create(dataTypes[i]);
                }
                int size = 0;
                RowValue val = queue.poll();
                RowValue lastRowValue;
                for (; val != null; val = queue.poll()) {
                    // Snapshot of the emitted row's position. val is advanced in place by nextRow
                    // and may be back at the queue head, so comparing val itself would test the
                    // wrong row.
                    lastRowValue = val.clone();
                    val.fillTo(appenders, builders);
                    size++;
                    if (val.hasNext()) {
                        queue.add(val.nextRow());
                    }
                    // A boundary is recorded only when the next pending row differs from the one
                    // just emitted, and the block is cut only at such a boundary. Runs of equal
                    // rows therefore stay in one block, which can exceed BLOCK_ROW_SIZE. Example
                    // with rows A, A, B: no boundary after the first A, boundary 2 after the
                    // second A, and the closing offset below gives [0, 2, 3].
                    if (!queue.isEmpty() && lastRowValue.compareTo(queue.peek()) != 0) {
                        section.add(size);
                        if (size >= Constants.BLOCK_ROW_SIZE) {
                            break;
                        }
                    }
                }
                // Only when the queue drained is the last range still open; after a break its
                // closing offset was already added above.
                if (val == null) {
                    section.add(size);
                }
                return new Section(
                        new SimpleBlock(size,
                                Arrays.stream(builders).map(DataColumnBuilder::build).toArray(DataColumn[]::new)),
                        section.toIntArray()
                );
            }
        };
    }

    public Iterator<Block> sort(List<Iterator<Block>> sortedBlocks) {
        for (Iterator<Block> sortedBlock : sortedBlocks) {
            queue.add(new RowValue(sortedBlock, comparator));
        }
        return new Iterator<Block>() {
            @Override
            public boolean hasNext() {
                return !queue.isEmpty();
            }

            @Override
            public Block next() {
                DataColumnBuilder[] builders = new DataColumnBuilder[dataTypes.length];
                DataColumnAppender[] appenders = new DataColumnAppender[dataTypes.length];
                for (int i = 0; i < dataTypes.length; i++) {
                    builders[i] = DataColumnCreator.create(dataTypes[i]);
                    appenders[i] = DataColumnAppenders.create(dataTypes[i]);
                }
                int size = 0;
                RowValue val = queue.poll();
                while (val != null) {
                    val.fillTo(appenders, builders);
                    size++;
                    if (val.hasNext()) {
                        queue.add(val.nextRow());
                    }
                    // Cutting before the next poll leaves the following row in the queue for the
                    // next call, so every block but the last holds exactly BLOCK_ROW_SIZE rows.
                    if (size == Constants.BLOCK_ROW_SIZE) {
                        break;
                    }
                    val = queue.poll();
                }
                return new SimpleBlock(size,
                        Arrays.stream(builders).map(DataColumnBuilder::build).toArray(DataColumn[]::new));
            }
        };

    }

    /**
     * Cursor over one input stream, mutated in place as rows are consumed and re-queued.
     */
    private static class RowValue {
        Iterator<Block> blocks;
        Block curr;
        int row;
        RowComparator comparator;

        RowValue(Iterator<Block> blocks, RowComparator comparator) {
            this.blocks = blocks;
            if (blocks.hasNext()) {
                this.curr = blocks.next();
                this.row = 0;
                this.comparator = comparator;
            } else {
                throw new IllegalArgumentException("blocks is empty");
            }
        }

        private RowValue() {
        }

        boolean hasNext() {
            // True while another row remains in this block or more blocks follow.
            return row + 1 < curr.getRowSize() || blocks.hasNext();
        }

        RowValue nextRow() {
            row++;
            // Past the last row of this block, moves to row 0 of the next block; callers check
            // hasNext first.
            if (row == curr.getRowSize()) {
                row = 0;
                curr = blocks.next();
            }
            return this;
        }

        void fillTo(DataColumnAppender[] appenders, DataColumnBuilder[] builders) {
            for (int i = 0; i < appenders.length; i++) {
                appenders[i].append(curr.getDataColumn(i), row, builders[i]);
            }
        }

        /**
         * Used only to detect section boundaries; queue ordering goes through the comparator
         * lambda directly.
         */
        int compareTo(RowValue that) {
            return comparator.compareTo(curr, row, that.curr, that.row);
        }

        @Override
        public RowValue clone() {
            RowValue that = new RowValue();
            that.blocks = blocks;
            that.curr = curr;
            that.comparator = comparator;
            that.row = row;
            return that;
        }
    }
}
