package com.solberix.api.datamodel.operation.summary.builder;

import com.solberix.impl.datamodel.operation.summary.object.NumberSummaryObject;
import com.solberix.impl.datamodel.operation.summary.object.SummaryObject;
import com.solberix.utils.AggUtils;
import com.solberix.utils.data.NullUtils;

public class SumSquareSummaryBuilder extends AbstractSummaryBuilder {

    /**
     * -Double.MAX_VALUE is the starting value; it is reported as-is if no element passes the null
     * check.
     */
    private Double sum = -Double.MAX_VALUE;

    @Override
    public SummaryBuilder addElement(SummaryObject element) {
        double d = element.getDouble();
        if (NullUtils.isNull(d)) {
            return this;
        }
        // Each value adds its square, e.g. -3 adds 9.
        sum = AggUtils.sum(sum.doubleValue(), Math.pow(d, 2));
        return this;
    }

    @Override
    protected SummaryObject buildSummaryObject() {
        return new NumberSummaryObject(sum);
    }
}
