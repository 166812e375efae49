/*
 * Base for ranking functions, which do not read frame bounds and only need three things: whether a
 * row starts a new peer group, the group's size and the row's position. process detects a new
 * group by comparing peerGroupStart with the last start it saw. It then calls the subclass's
 * processRow once per output row.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

import org.openjdk.jol.info.ClassLayout;

public abstract class RankingWindowExecutor extends AbstractWindowExecutor {

    private int currentPeerGroupStart;
    private int currentPosition;


    @Override
    public final void reset(WindowIndex data, WindowIndex[] columns) {
        super.reset(data, columns);
        // -1 matches no row index, so the first process call after a reset always counts as a new
        // peer group.
        currentPeerGroupStart = -1;
        currentPosition = 0;
        // Hook for subclass state; it runs after the shared counters are cleared.
        reset();
    }

    protected void reset() {

    }


    @Override
    public void processRange(DataColumnBuilder builder, int partitionStart, int partitionEnd, SortOrder sortOrder, int upper, int lower, boolean upperUnbounded, boolean lowerUnbounded) {
        // Treats the whole partition as one peer group and one batch of partitionEnd -
        // partitionStart rows. upper and lower land in the frame arguments, which process does not
        // read.
        process(builder, partitionStart, partitionEnd, upper, lower, partitionEnd - partitionStart);
    }

    @Override
    public final void process(DataColumnBuilder builder, int peerGroupStart, int peerGroupEnd, int frameStart, int frameEnd, int outSize) {
        boolean newPeerGroup = false;
        if (peerGroupStart != currentPeerGroupStart) {
            currentPeerGroupStart = peerGroupStart;
            newPeerGroup = true;
        }
        int peerGroupCount = peerGroupEnd - peerGroupStart;
        // Only the first of the outSize rows can start a new peer group. currentPosition grows by
        // one per row.
        for (int i = 0; i < outSize; i++) {
            processRow(builder, newPeerGroup, peerGroupCount, currentPosition);
            newPeerGroup = false;
            currentPosition++;
        }
    }

    protected abstract void processRow(DataColumnBuilder builder, boolean newPeerGroup, int peerGroupCount, int currentPosition);


    @Override
    public boolean offsetEnable() {
        return false;
    }


    @Override
    public long getRetainedSize() {
        // Shallow instance size of the runtime class as measured by JOL; it excludes any objects
        // the fields refer to.
        return ClassLayout.parseClass(getClass()).instanceSize();
    }

}
