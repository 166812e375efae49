/*
 * Counts elements whose raw object NullUtils.isNull does not flag; AbstractCountSummaryBuilder
 * turns the count into a double.
 */
package com.solberix.api.datamodel.operation.summary.builder;

import com.solberix.impl.datamodel.operation.summary.object.SummaryObject;
import com.solberix.utils.data.NullUtils;

public class CountSummaryBuilder extends AbstractCountSummaryBuilder {

    /**
     * Starts at zero, so a builder that has received no elements reports 0.0.
     */
    private int count = 0;

    @Override
    public SummaryBuilder addElement(SummaryObject element) {
        // Elements whose object NullUtils.isNull flags are not counted; RowCountSummaryBuilder
        // counts them.
        count += isNull(element.getObject()) ? 0 : 1;
        return this;
    }

    private boolean isNull(Object o) {
        return NullUtils.isNull(o);
    }

    @Override
    protected int getCount() {
        return count;
    }
}
