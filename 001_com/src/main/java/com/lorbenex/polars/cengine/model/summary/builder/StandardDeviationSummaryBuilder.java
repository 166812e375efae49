/*
 * Computes the standard deviation as the square root of an inner variance builder, which receives
 * every element unchanged.
 */
package com.lorbenex.polars.cengine.model.summary.builder;

import com.lorbenex.polars.cengine.model.summary.object.NumberSummaryObject;
import com.lorbenex.polars.cengine.model.summary.object.SummaryObject;
import com.lorbenex.polars.cengine.model.utils.MathUtils;

public class StandardDeviationSummaryBuilder extends AbstractSummaryBuilder {

    private SummaryBuilder variance = new VarianceSummaryBuilder();

    @Override
    protected SummaryObject buildSummaryObject() {
        // The variance is recomputed on each read; a variance of 4 yields 2.
        return new NumberSummaryObject(MathUtils.sqrt(this.variance.getDouble()));
    }

    @Override
    public SummaryBuilder addElement(SummaryObject element) {
        variance.addElement(element);
        return this;
    }
}
