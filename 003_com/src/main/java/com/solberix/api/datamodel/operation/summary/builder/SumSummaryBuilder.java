package com.solberix.api.datamodel.operation.summary.builder;

import com.solberix.impl.datamodel.operation.summary.object.NumberSummaryObject;
import com.solberix.impl.datamodel.operation.summary.object.SummaryObject;
import com.solberix.utils.AggUtils;

public class SumSummaryBuilder extends AbstractSummaryBuilder {

    /**
     * Starts at -Double.MAX_VALUE, which is reported if no element is added. Unlike
     * SumSquareSummaryBuilder, no null check is made here.
     */
    private Double sum = -Double.MAX_VALUE;

    @Override
    public SummaryBuilder addElement(SummaryObject element) {
        sum = AggUtils.sum(sum.doubleValue(), element.getDouble());
        return this;
    }

    @Override
    protected SummaryObject buildSummaryObject() {
        return new NumberSummaryObject(sum);
    }
}
