package com.solberix.expression.impl.function.custom.support;

import com.solberix.exception.UnsupportedEngineException;

/**
 * SAME_PERIOD(target, date, part): the target of the same period one year (or cycle) earlier.
 * It is a table calculation: the selector turns it into a calculation over the result tree, so it
 * has no value for a single row.
 */
public class SAME_PERIOD extends AbstractBIFunction {

    @Override
    protected Object run0(Object[] args) {
        throw new UnsupportedEngineException(getName() + " is calculated over the result tree");
    }

    @Override
    public String getName() {
        return "SAME_PERIOD";
    }
}
