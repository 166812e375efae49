/*
 * Computes the average by feeding every element to an inner sum and an inner count, then dividing
 * the two when read.
 */
package com.lorbenex.polars.cengine.model.summary.builder;

import com.lorbenex.polars.cengine.model.summary.object.NumberSummaryObject;
import com.lorbenex.polars.cengine.model.summary.object.SummaryObject;
import com.lorbenex.polars.cengine.model.utils.MathUtils;

public class AvgSummaryBuilder extends AbstractSummaryBuilder {

    private SummaryBuilder sum = new SumSummaryBuilder();

    private SummaryBuilder count = new CountSummaryBuilder();

    @Override
    protected SummaryObject buildSummaryObject() {
        // The divisor comes from CountSummaryBuilder, so elements judged null by NullUtils.isNull
        // add nothing to it; a sum of 10 over a count of 4 gives 2.5.
        return new NumberSummaryObject(MathUtils.divide(sum.getDouble(), count.getDouble()));
    }

    @Override
    public SummaryBuilder addElement(SummaryObject element) {
        sum.addElement(element);
        count.addElement(element);
        return this;
    }
}
