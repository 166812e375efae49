package com.solberix.impl.procedure.filter;

import com.solberix.impl.procedure.filter.supplier.DataSupplier;

/**
 * A filter that tests the values of one supplier.
 */
public abstract class AbstractSingleSourceRandomFilter implements RandomFilter {

    protected final DataSupplier leftData;

    protected AbstractSingleSourceRandomFilter(DataSupplier leftData) {
        this.leftData = leftData;
    }

    public DataSupplier getLeftData() {
        return leftData;
    }
}
