/*
 * Totals cell values by summing them; add is overridden, so values skip the base null and illegal
 * filter.
 */
package com.lorbenex.polars.cengine.model.cross.total.operation;

import com.lorbenex.polars.cengine.model.utils.AggUtils;

class TotalCountOperation extends AbstractTotalOperation {

    @Override
    public void add(double d) {
        summary = AggUtils.sum(summary, d);
    }

}
