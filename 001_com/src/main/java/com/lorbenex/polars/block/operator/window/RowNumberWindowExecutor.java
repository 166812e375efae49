/*
 * Writes a 1-based row number: the position counted since the last reset, plus one, whatever the
 * peer groups are.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

public class RowNumberWindowExecutor extends RankingWindowExecutor {

    @Override
    protected void processRow(DataColumnBuilder builder, boolean newPeerGroup, int peerGroupCount, int currentPosition) {
        builder.writeInt(currentPosition + 1);
    }


}
