/*
 * Writes a dense rank: the counter grows by one only at the start of each peer group, so ties
 * share a rank and ranks have no gaps; reset returns it to 0.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

public class DenseRankWindowExecutor extends RankingWindowExecutor {

    private int rank;

    @Override
    protected void reset() {
        rank = 0;
    }

    @Override
    protected void processRow(DataColumnBuilder builder, boolean newPeerGroup, int peerGroupCount, int currentPosition) {
        if (newPeerGroup) {
            rank++;
        }
        builder.writeInt(rank);
    }

}
