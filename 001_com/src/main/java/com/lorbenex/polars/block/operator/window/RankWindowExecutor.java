package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

public class RankWindowExecutor extends RankingWindowExecutor {

    private int rank;

    @Override
    protected void reset() {
        rank = 0;
    }

    @Override
    protected void processRow(DataColumnBuilder builder, boolean newPeerGroup, int peerGroupCount, int currentPosition) {
        // A new peer group takes its 1-based position, so ties leave gaps. For example, peer
        // groups of sizes 2 and 1 give 1, 1, 3.
        if (newPeerGroup) {
            rank = currentPosition + 1;
        }
        builder.writeInt(rank);
    }
}
