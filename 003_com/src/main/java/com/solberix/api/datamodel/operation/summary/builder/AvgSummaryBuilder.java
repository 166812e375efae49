package com.solberix.api.datamodel.operation.summary.builder;

import com.solberix.impl.datamodel.operation.summary.object.NumberSummaryObject;
import com.solberix.impl.datamodel.operation.summary.object.SummaryObject;
import com.solberix.utils.MathUtils;

public class AvgSummaryBuilder extends AbstractSummaryBuilder {

    private SummaryBuilder sum = new SumSummaryBuilder();

    private SummaryBuilder count = new CountSummaryBuilder();

    @Override
    protected SummaryObject buildSummaryObject() {
        // The mean is the sum divided by the non-null count; e.g. a sum of 10 over 4 counted
        // elements gives 2.5.
        return new NumberSummaryObject(MathUtils.divide(sum.getDouble(), count.getDouble()));
    }

    @Override
    public SummaryBuilder addElement(SummaryObject element) {
        sum.addElement(element);
        count.addElement(element);
        return this;
    }
}
