package com.solberix.api.datamodel.operation.summary.builder;

import com.solberix.impl.datamodel.operation.summary.object.NumberSummaryObject;
import com.solberix.impl.datamodel.operation.summary.object.SummaryObject;
import com.solberix.utils.MathUtils;

public class VarianceSummaryBuilder extends AbstractSummaryBuilder {

    private SummaryBuilder sum = new SumSummaryBuilder();
    private SummaryBuilder count = new CountSummaryBuilder();
    private SummaryBuilder sumSquare = new SumSquareSummaryBuilder();

    @Override
    protected SummaryObject buildSummaryObject() {
        return new NumberSummaryObject(calculate(sumSquare.getDouble(), sum.getDouble(), count.getDouble()));
    }

    private double calculate(double sumSquare, double sum, double count) {
        // Population variance, sumSquare/count − (sum/count)²; e.g. for values 1, 2, 3 this is
        // 14/3 − 36/9 ≈ 0.667.
        return MathUtils.minus(MathUtils.divide(sumSquare, count), MathUtils.divide(MathUtils.square(sum), MathUtils.square(count)));
    }

    @Override
    public SummaryBuilder addElement(SummaryObject element) {
        // All three builders receive every element, so the formula's sums and count cover the same
        // input.
        sum.addElement(element);
        count.addElement(element);
        sumSquare.addElement(element);
        return this;
    }
}
