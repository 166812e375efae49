/*
 * Sets a row cap for grouped fast computation by dividing a configured cell budget by the number
 * of columns. Going over the cap throws an out-of-bounds error.
 */
package com.solberix.spider.algorithm.context;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.exception.OutOfBoundsException;

public class FastGroupRestriction implements Restriction {

    private final int colSize;
    private final int rowRestriction;

    public FastGroupRestriction(int colSize) {
        assert colSize > 0;

        this.colSize = colSize;
        final int maxCell = ClientConfig.INSTANCE.getInt(ClientPropertyKey.SPIDER_FAST_COMPUTE_LIMIT_UNIT);
        // Uses integer division. For example, a budget of 1000 cells over 3 columns gives 333
        // rows, and a budget smaller than colSize gives 0.
        this.rowRestriction = maxCell / colSize;
    }

    @Override
    public int rowRestriction() {
        return rowRestriction;
    }

    @Override
    public void handle() {
        // Reports rowRestriction + 1, the first row count that goes over the cap.
        throw OutOfBoundsException.buildFastETLUnitOutOfBounds(rowRestriction + 1, colSize);
    }
}
