/*
 * Produces window-function output for one sorted partition under a RANGE frame. The constructor
 * validates the frame, resolves the offsets, picks a Processor and computes the first peer group.
 * Unbounded and current-row frames are processed row by row, and a current-row end widens to the
 * whole peer group, so all peers get the same frame. Frames with a numeric offset go to
 * executor.processRange in one call covering the whole partition, and that call then marks the
 * partition finished.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.block.planner.plan.window.WindowBound;
import com.lorbenex.polars.block.planner.plan.window.WindowFrame;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

public class RangeWindowPartition implements WindowPartition {

    private WindowExecutor executor;
    private int partitionStart;
    private int partitionEnd;
    private RowEqual equal;
    private int cursor;
    private int peerGroupStart;
    private int peerGroupEnd;
    private Processor processor;
    private int lower;
    private int upper;
    /**
     * Set only by the seven-argument constructor and read only by the processRange variants; it
     * stays null when the six-argument constructor is used.
     */
    private SortOrder sortOrder;

    public RangeWindowPartition(WindowExecutor executor, WindowFrame frame, SortOrder sortOrder, int partitionStart, int partitionEnd, RowEqual equal, int cursor) {
        // genProcessor runs inside the delegated constructor before sortOrder is assigned. This
        // order works because the method references read sortOrder only when process runs.
        this(executor, frame, partitionStart, partitionEnd, equal, cursor);
        this.sortOrder = sortOrder;
    }

    public RangeWindowPartition(WindowExecutor executor, WindowFrame frame, int partitionStart, int partitionEnd, RowEqual equal, int cursor) {
        this.executor = executor;
        this.partitionStart = partitionStart;
        this.partitionEnd = partitionEnd;
        this.equal = equal;
        this.cursor = cursor;

        Preconditions.checkArgument(frame.getType() == WindowFrame.WindowType.RANGE);
        this.lower = resolveLower(frame.getLowerBound());
        this.upper = resolveUpper(frame.getUpperBound());
        // Requires upper >= -lower. For example, lower 2 with upper -1 passes, and lower 1 with
        // upper -2 fails.
        Preconditions.checkArgument(upper >= -lower, "upper bound should be greater than or equal to lower bound");
        genProcessor(frame.getLowerBound(), frame.getUpperBound());
        updatePeerGroup();
    }


    private void genProcessor(WindowBound lower, WindowBound upper) {
        // Order matters. An unbounded-preceding to unbounded-following frame also satisfies the
        // fourth test, so the full-partition case must be checked before it. Pairs that match no
        // test go to processOffsetToOffset.
        if (lower.isCurrentRow() && upper.isFollowing() && upper.isUnbounded()) {
            processor = this::processCurrRowToUnbounded;
        } else if (lower.isPreceding() && lower.isUnbounded() && upper.isCurrentRow()) {
            processor = this::processUnboundedToCurrRow;
        } else if (lower.isPreceding() && lower.isUnbounded() && upper.isFollowing() && upper.isUnbounded()) {
            processor = this::processUnboundedToUnbounded;
        } else if ((lower.isPreceding() || lower.isFollowing()) && upper.isUnbounded()) {
            processor = this::processOffsetToUnbounded;
        } else if (lower.isUnbounded() && (upper.isPreceding() || upper.isFollowing())) {
            processor = this::processUnboundedToOffset;
        } else {
            processor = this::processOffsetToOffset;
        }


    }

    /**
     * Extends the group from cursor while equal matches the group's first row; the end is
     * exclusive and the loop never pushes it past partitionEnd.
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

    private void processUnboundedToCurrRow(DataColumnBuilder builder, int outputSize) {
        while (builder.rowSize() < outputSize && cursor < partitionEnd) {
            if (cursor == peerGroupEnd) {
                updatePeerGroup();
            }
            // The frame ends at peerGroupEnd, not cursor + 1, so all peers of the current row
            // share one frame. Example: keys 1,2,2 give rows 1 and 2 the frame [0, 3).
            executor.processRow(builder, peerGroupStart, peerGroupEnd, partitionStart, peerGroupEnd);
            cursor++;
        }
    }

    private void processCurrRowToUnbounded(DataColumnBuilder builder, int outputSize) {
        while (builder.rowSize() < outputSize && cursor < partitionEnd) {
            if (cursor == peerGroupEnd) {
                updatePeerGroup();
            }
            // The frame starts at the first peer, so rows later in the group still include the
            // earlier peers.
            executor.processRow(builder, peerGroupStart, peerGroupEnd, peerGroupStart, partitionEnd);
            cursor++;
        }
    }

    private void processUnboundedToUnbounded(DataColumnBuilder builder, int outputSize) {
        while (builder.rowSize() < outputSize && cursor < partitionEnd) {
            if (cursor == peerGroupEnd) {
                updatePeerGroup();
            }
            executor.processRow(builder, peerGroupStart, peerGroupEnd, partitionStart, partitionEnd);
            cursor++;
        }
    }

    private void processOffsetToOffset(DataColumnBuilder builder, int outputSize) {
        // Passes the whole partition in one call, does not use outputSize, and sets both trailing
        // flags to false.
        executor.processRange(builder, partitionStart, partitionEnd, sortOrder, upper, lower, false, false);
        // Setting the cursor to partitionEnd makes hasNext false. updatePeerGroup then starts the
        // group at partitionEnd without scanning any row.
        cursor = partitionEnd;
        updatePeerGroup();
    }

    private void processOffsetToUnbounded(DataColumnBuilder builder, int outputSize) {
        // Only the second trailing flag is set for this frame shape.
        executor.processRange(builder, partitionStart, partitionEnd, sortOrder, upper, lower, false, true);
        cursor = partitionEnd;
        updatePeerGroup();
    }

    private void processUnboundedToOffset(DataColumnBuilder builder, int outputSize) {
        // Only the first trailing flag is set for this frame shape.
        executor.processRange(builder, partitionStart, partitionEnd, sortOrder, upper, lower, true, false);
        cursor = partitionEnd;
        updatePeerGroup();
    }

    /**
     * Shared shape of the frame-specific handlers, so genProcessor can store one of them as a
     * method reference.
     */
    private interface Processor {

        void process(DataColumnBuilder builder, int outputSize);

    }

}
