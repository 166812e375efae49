package com.solberix.api.datamodel.operation.summary.builder;

import com.solberix.impl.datamodel.operation.summary.object.NumberSummaryObject;
import com.solberix.impl.datamodel.operation.summary.object.SummaryObject;
import com.solberix.utils.MathUtils;

public class StandardDeviationSummaryBuilder extends AbstractSummaryBuilder {

    private SummaryBuilder variance = new VarianceSummaryBuilder();

    @Override
    protected SummaryObject buildSummaryObject() {
        // The square root of the variance over the same elements; e.g. a variance of 4 gives 2.
        return new NumberSummaryObject(MathUtils.sqrt(this.variance.getDouble()));
    }

    @Override
    public SummaryBuilder addElement(SummaryObject element) {
        variance.addElement(element);
        return this;
    }
}
