/*
 * Averages values by accumulating them with AggUtils.sum and counting each accepted one. getAvg
 * returns NaN when nothing was counted and the sum is illegal; otherwise it divides the sum by the
 * count.
 */
package com.lorbenex.polars.cengine.model.cross.total.operation;

import com.lorbenex.polars.cengine.model.utils.AggUtils;
import com.lorbenex.polars.cengine.model.utils.NullUtils;

class TotalAvgOperation extends AbstractTotalOperation{
    private int count = 0;

    @Override
    public void init() {
        super.init();
        count = 0;
    }

    @Override
    protected void addNotNull(double d) {
        if (!NullUtils.isIllegal(d)) {
            count++;
        }
        summary = AggUtils.sum(summary, d);
    }

    @Override
    public double getSummary() {
        return getAvg();
    }

    private double getAvg() {
        if (count == 0 && NullUtils.isIllegal(summary)) {
            return Double.NaN;
        }
        return summary / count;
    }
}
