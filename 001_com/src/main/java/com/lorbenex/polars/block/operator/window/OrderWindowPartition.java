/*
 * Produces window-function output for one sorted partition under a ROWS frame, and tracks peer
 * groups of rows with equal sort keys as it goes. The constructor resolves the numeric offsets,
 * picks one Processor variant for the frame's bound pair, and computes the first peer group at the
 * starting cursor. Each process call moves the cursor forward and refreshes the peer group
 * whenever the cursor passes its end. For each row it hands the executor the peer group and a
 * frame clipped to the partition. A call may stop midway when the builder is full, and a later
 * call resumes from the saved cursor.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.block.planner.plan.window.WindowBound;
import com.lorbenex.polars.block.planner.plan.window.WindowFrame;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

public class OrderWindowPartition implements WindowPartition {

    /**
     * Gets one processRow call per output row, and is cleared through clear.
     */
    private WindowExecutor executor;
    private int partitionStart;
    private int partitionEnd;
    /**
     * Decides whether two row indexes share a sort key, and so belong to the same peer group.
     */
    private RowEqual equal;
    /**
     * Number of rows after the current row that the frame reaches; the exclusive frame end is
     * cursor + upper + 1, capped at partitionEnd.
     */
    private int upper;
    /**
     * Number of rows before the current row that the frame reaches; the frame start is cursor -
     * lower, floored at partitionStart.
     */
    private int lower;
    /**
     * Next row to produce output for; it is kept between calls so one partition can span several
     * output batches.
     */
    private int cursor;
    /**
     * Half-open range [peerGroupStart, peerGroupEnd) of consecutive rows that equal the row at
     * peerGroupStart.
     */
    private int peerGroupStart;
    private int peerGroupEnd;
    /**
     * Chosen once by genProcessor and not changed afterwards.
     */
    private Processor processor;

    public OrderWindowPartition(WindowExecutor executor, WindowFrame frame, int partitionStart, int partitionEnd, RowEqual equal, int cursor) {
        this.executor = executor;
        this.partitionStart = partitionStart;
        this.partitionEnd = partitionEnd;
        this.equal = equal;
        this.cursor = cursor;

        this.lower = resolveLower(frame.getLowerBound());
        this.upper = resolveUpper(frame.getUpperBound());

        Preconditions.checkArgument(frame.getType() == WindowFrame.WindowType.ROWS);
        genProcessor(frame.getLowerBound(), frame.getUpperBound());

        // Seeds the first peer group, so the processors' cursor == peerGroupEnd test starts from a
        // valid value.
        updatePeerGroup();
    }


    /**
     * An unbounded lower bound must be preceding and an unbounded upper bound must be following,
     * or the checks reject the frame. The lower bound decides first, so an unbounded or
     * current-row lower bound never reaches the later branches. A numeric lower offset falls
     * through to the upper-bound checks and ends in processOffsetToOffset when both ends are
     * numeric.
     */
    private void genProcessor(WindowBound lower, WindowBound upper) {
        if (lower.isUnbounded()) {
            //not support unbounded following
            Preconditions.checkArgument(lower.isPreceding(), "lower unsupported unbounded following");
        }
        if (upper.isUnbounded()) {
            //not support unbounded preceding
            Preconditions.checkArgument(upper.isFollowing(), "upper unsupported unbounded preceding");
        }


        if (lower.isUnbounded()) {
            processor = upper.isCurrentRow() ? this::processUnboundedToCurrRow : (upper.isUnbounded() ? this::processUnboundedToUnbounded : this::processUnboundedToOffset);
        } else if (lower.isCurrentRow()) {
            processor = upper.isUnbounded() ? this::processCurrRowToUnbounded : (upper.isCurrentRow() ? this::processCurrRowToCurrRow : this::processCurrRowToOffset);
        } else if (upper.isUnbounded()) {
            processor = lower.isCurrentRow() ? this::processCurrRowToUnbounded : this::processOffsetToUnbounded;
        } else if (upper.isCurrentRow()) {
            processor = lower.isUnbounded() ? this::processUnboundedToCurrRow : this::processOffsetToCurrRow;
        } else {
            processor = this::processOffsetToOffset;
        }
    }

    /**
     * Grows the group from cursor while equal reports that the next row matches the group's first
     * row, and stops at the first mismatch or at partitionEnd. Example: keys 3,3,5 with cursor 0
     * give [0, 2).
     */
    private void updatePeerGroup() {
        peerGroupStart = cursor;
        peerGroupEnd = peerGroupStart + 1;
        while (peerGroupEnd < partitionEnd) {
            if (equal.eq(peerGroupStart, peerGroupEnd)) {
                peerGroupEnd++;
            } else {
                break;
            }
        }
    }

    @Override
    public void process(DataColumnBuilder builder, int outputSize) {
        processor.process(builder, outputSize);
    }

    @Override
    public int getCursor() {
        return cursor;
    }

    @Override
    public boolean hasNext() {
        return cursor < partitionEnd;
    }

    @Override
    public void clear() {
        executor.clear();
    }

    private void processUnboundedToUnbounded(DataColumnBuilder builder, int outputSize) {
        // Every variant loops the same way: stop once the builder holds outputSize rows or the
        // partition is used up, refresh the peer group when the cursor steps past it, emit one
        // row, then advance.
        while (cursor < partitionEnd && builder.rowSize() < outputSize) {
            if (cursor == peerGroupEnd) {
                updatePeerGroup();
            }
            // The whole partition is the frame for every row.
            executor.processRow(builder, peerGroupStart, peerGroupEnd, partitionStart, partitionEnd);
            cursor++;
        }
    }

    private void processUnboundedToCurrRow(DataColumnBuilder builder, int outputSize) {
        while (cursor < partitionEnd && builder.rowSize() < outputSize) {
            if (cursor == peerGroupEnd) {
                updatePeerGroup();
            }
            // The frame runs from partitionStart through the current row; the end is exclusive,
            // hence cursor + 1.
            executor.processRow(builder, peerGroupStart, peerGroupEnd, partitionStart, cursor + 1);
            cursor++;
        }
    }

    private void processUnboundedToOffset(DataColumnBuilder builder, int outputSize) {
        while (cursor < partitionEnd && builder.rowSize() < outputSize) {
            if (cursor == peerGroupEnd) {
                updatePeerGroup();
            }
            // Example: cursor 5, upper 2 and partitionEnd 7 give min(8, 7) = 7, so the frame stops
            // at the partition's last row.
            executor.processRow(builder, peerGroupStart, peerGroupEnd, partitionStart, Math.min(cursor + upper + 1, partitionEnd));
            cursor++;
        }
    }

    private void processCurrRowToOffset(DataColumnBuilder builder, int outputSize) {
        while (cursor < partitionEnd && builder.rowSize() < outputSize) {
            if (cursor == peerGroupEnd) {
                updatePeerGroup();
            }
            // The frame starts at the current row itself.
            executor.processRow(builder, peerGroupStart, peerGroupEnd, cursor, Math.min(cursor + upper + 1, partitionEnd));
            cursor++;
        }
    }

    private void processCurrRowToUnbounded(DataColumnBuilder builder, int outputSize) {
        while (cursor < partitionEnd && builder.rowSize() < outputSize) {
            if (cursor == peerGroupEnd) {
                updatePeerGroup();
            }
            executor.processRow(builder, peerGroupStart, peerGroupEnd, cursor, partitionEnd);
            cursor++;
        }
    }

    private void processOffsetToUnbounded(DataColumnBuilder builder, int outputSize) {
        while (cursor < partitionEnd && builder.rowSize() < outputSize) {
            if (cursor == peerGroupEnd) {
                updatePeerGroup();
            }
            // Example: cursor 1, lower 3 and partitionStart 0 give max(-2, 0) = 0.
            executor.processRow(builder, peerGroupStart, peerGroupEnd, Math.max(cursor - lower, partitionStart), partitionEnd);
            cursor++;
        }
    }

    private void processOffsetToCurrRow(DataColumnBuilder builder, int outputSize) {
        while (cursor < partitionEnd && builder.rowSize() < outputSize) {
            if (cursor == peerGroupEnd) {
                updatePeerGroup();
            }
            executor.processRow(builder, peerGroupStart, peerGroupEnd, Math.max(cursor - lower, partitionStart), cursor + 1);
            cursor++;
        }
    }

    private void processOffsetToOffset(DataColumnBuilder builder, int outputSize) {
        while (cursor < partitionEnd && builder.rowSize() < outputSize) {
            if (cursor == peerGroupEnd) {
                updatePeerGroup();
            }
            // Both ends are clipped: with partition [0, 10), lower 1 and upper 1, cursor 0 gets
            // frame [0, 2) and cursor 9 gets [8, 10).
            executor.processRow(builder, peerGroupStart, peerGroupEnd, Math.max(cursor - lower, partitionStart), Math.min(cursor + upper + 1, partitionEnd));
            cursor++;
        }
    }

    private void processCurrRowToCurrRow(DataColumnBuilder builder, int outputSize) {
        while (cursor < partitionEnd && builder.rowSize() < outputSize) {
            if (cursor == peerGroupEnd) {
                updatePeerGroup();
            }
            // The frame is the single current row.
            executor.processRow(builder, peerGroupStart, peerGroupEnd, cursor, cursor + 1);
            cursor++;
        }
    }

    /**
     * Shared shape of the frame-specific loops, so genProcessor can store one of them as a method
     * reference.
     */
    private interface Processor {

        void process(DataColumnBuilder builder, int outputSize);

    }

}
