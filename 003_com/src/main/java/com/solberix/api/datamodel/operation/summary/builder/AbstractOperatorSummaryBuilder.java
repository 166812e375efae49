package com.solberix.api.datamodel.operation.summary.builder;

import com.solberix.impl.datamodel.operation.summary.object.SummaryObject;

import java.util.function.Function;

/**
 * Folds elements pairwise: reads each value with objectGetter, merges it into the running result
 * with operator, and wraps the result with summaryObjectBuilder when read.
 */
public abstract class AbstractOperatorSummaryBuilder<T> extends AbstractSummaryBuilder {

    private Function<SummaryObject, T> objectGetter;

    private Operator<T> operator;

    private Function<T, SummaryObject> summaryObjectBuilder;

    private T result;

    private boolean isFirst = true;

    protected AbstractOperatorSummaryBuilder(Function<SummaryObject, T> objectGetter, Operator<T> operator, Function<T, SummaryObject> summaryObjectBuilder) {
        this.objectGetter = objectGetter;
        this.operator = operator;
        this.summaryObjectBuilder = summaryObjectBuilder;
    }

    @Override
    public SummaryBuilder addElement(SummaryObject element) {
        T value = objectGetter.apply(element);
        // The first value is taken as-is rather than passed to the operator; e.g. for max over 4,
        // 9, 2 the result runs 4, 9, 9.
        result = isFirst ? value : operator.operate(result, value);
        isFirst = false;
        return this;
    }

    @Override
    protected SummaryObject buildSummaryObject() {
        // If no element has been added, result is still null here.
        return summaryObjectBuilder.apply(result);
    }

    protected interface Operator<T> {
        /**
         * 操作
         *
         * @param o1
         * @param o2
         * @return
         */
        T operate(T o1, T o2);
    }
}
