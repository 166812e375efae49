/*
 * Produces window-function output for one partition under a ROWS frame when no ordering defines
 * peer groups, so the executor always receives the whole partition as the peer group. The
 * constructor rejects RANGE frames and frames unbounded at both ends, then picks one Processor for
 * the bound pair. Each process call moves the cursor forward and computes the current row's frame,
 * clipped to the partition. It stops when the builder reaches outputSize or the partition ends,
 * and a later call resumes from the saved cursor.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.block.planner.plan.window.WindowBound;
import com.lorbenex.polars.block.planner.plan.window.WindowFrame;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

public class RowsWindowPartition implements WindowPartition {

    private final WindowExecutor executor;
    /**
     * Number of rows before the current row in the frame; the start is cursor - lower, floored at
     * partitionStart.
     */
    private final int lower;
    /**
     * Number of rows after the current row; the exclusive end is cursor + upper + 1, capped at
     * partitionEnd.
     */
    private final int upper;
    private final int partitionStart;
    private final int partitionEnd;
    private Processor processor;
    /**
     * Next row to emit; it is kept across calls so the output can span several batches.
     */
    private int cursor;


    public RowsWindowPartition(WindowExecutor executor, WindowFrame frame, int partitionStart, int partitionEnd, int cursor) {
        Preconditions.checkArgument(frame.getType() == WindowFrame.WindowType.ROWS, "unsupported range between without ordered");
        // Rejects a frame unbounded at both ends, so genProcessor never has to handle that pair.
        Preconditions.checkArgument(!frame.getLowerBound().isUnbounded() || !frame.getUpperBound().isUnbounded(), "unbounded frame shouldn't enter here");
        this.executor = executor;

        this.lower = resolveLower(frame.getLowerBound());
        this.upper = resolveUpper(frame.getUpperBound());

        // genProcessor runs before the partition fields are set; the chosen method reference reads
        // them only when process runs.
        genProcessor(frame.getLowerBound(), frame.getUpperBound());

        this.partitionStart = partitionStart;
        this.partitionEnd = partitionEnd;
        this.cursor = cursor;
    }


    /**
     * Since frames unbounded at both ends are rejected, an unbounded lower bound pairs only with a
     * current-row or offset upper bound. Otherwise the lower bound decides first. A numeric lower
     * bound falls through to the upper-bound checks and ends in processOffsetToOffset when both
     * ends are numeric.
     */
    private void genProcessor(WindowBound lower, WindowBound upper) {
        if (lower.isUnbounded()) {
            processor = upper.isCurrentRow() ? this::processUnboundedToCurrRow : this::processUnboundedToOffset;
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


    @Override
    public void process(DataColumnBuilder builder, int outputSize) {
        processor.process(builder, outputSize);
    }

    private void processUnboundedToCurrRow(DataColumnBuilder builder, int outputSize) {
        while (cursor < partitionEnd && builder.rowSize() < outputSize) {
            // Running frame from partitionStart through the current row; the end is exclusive.
            executor.processRow(builder, partitionStart, partitionEnd, partitionStart, cursor + 1);
            cursor++;
        }
    }

    private void processUnboundedToOffset(DataColumnBuilder builder, int outputSize) {
        while (cursor < partitionEnd && builder.rowSize() < outputSize) {
            // Example: partition [0, 4) with upper 1 gives cursor 2 the frame [0, 4), and cursor 3
            // gets min(5, 4) = 4, also [0, 4).
            executor.processRow(builder, partitionStart, partitionEnd, partitionStart, Math.min(cursor + upper + 1, partitionEnd));
            cursor++;
        }
    }

    private void processCurrRowToOffset(DataColumnBuilder builder, int outputSize) {
        while (cursor < partitionEnd && builder.rowSize() < outputSize) {
            // The frame starts at the current row and reaches upper rows ahead.
            executor.processRow(builder, partitionStart, partitionEnd, cursor, Math.min(cursor + upper + 1, partitionEnd));
            cursor++;
        }
    }

    private void processCurrRowToUnbounded(DataColumnBuilder builder, int outputSize) {
        while (cursor < partitionEnd && builder.rowSize() < outputSize) {
            executor.processRow(builder, partitionStart, partitionEnd, cursor, partitionEnd);
            cursor++;
        }
    }

    private void processOffsetToUnbounded(DataColumnBuilder builder, int outputSize) {
        while (cursor < partitionEnd && builder.rowSize() < outputSize) {
            // Example: lower 2, cursor 1 and partitionStart 0 give max(-1, 0) = 0.
            executor.processRow(builder, partitionStart, partitionEnd, Math.max(cursor - lower, partitionStart), partitionEnd);
            cursor++;
        }
    }

    private void processOffsetToCurrRow(DataColumnBuilder builder, int outputSize) {
        while (cursor < partitionEnd && builder.rowSize() < outputSize) {
            // The frame ends just after the current row, and its start is floored at
            // partitionStart.
            executor.processRow(builder, partitionStart, partitionEnd, Math.max(cursor - lower, partitionStart), cursor + 1);
            cursor++;
        }
    }

    private void processOffsetToOffset(DataColumnBuilder builder, int outputSize) {
        while (cursor < partitionEnd && builder.rowSize() < outputSize) {
            // Sliding frame clipped at both partition edges, so the frame shrinks near them.
            executor.processRow(builder, partitionStart, partitionEnd, Math.max(cursor - lower, partitionStart), Math.min(cursor + upper + 1, partitionEnd));
            cursor++;
        }
    }

    private void processCurrRowToCurrRow(DataColumnBuilder builder, int outputSize) {
        while (cursor < partitionEnd && builder.rowSize() < outputSize) {
            // The frame is the single current row.
            executor.processRow(builder, partitionStart, partitionEnd, cursor, cursor + 1);
            cursor++;
        }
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

    /**
     * Shared shape of the frame-specific loops, so genProcessor can store one of them as a method
     * reference.
     */
    private interface Processor {

        void process(DataColumnBuilder builder, int outputSize);

    }

}
