/*
 * Sums every value with AggUtils.sum, overriding add so that the base null and illegal filter is
 * skipped.
 */
package com.lorbenex.polars.cengine.model.cross.total.operation;

import com.lorbenex.polars.cengine.model.utils.AggUtils;

class TotalSumOperation extends AbstractTotalOperation{

    @Override
    public void add(double d) {
        summary = AggUtils.sum(summary, d);
    }
}
