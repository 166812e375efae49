package com.solberix.api.datamodel.operation.summary.builder;

import com.solberix.impl.datamodel.operation.summary.object.SummaryObject;

/**
 * Counts every element, including those with null values, unlike CountSummaryBuilder.
 */
public class RowCountSummaryBuilder extends AbstractCountSummaryBuilder {

    private int count = 0;

    @Override
    protected int getCount() {
        return count;
    }

    @Override
    public SummaryBuilder addElement(SummaryObject element) {
        count++;
        return this;
    }


}
