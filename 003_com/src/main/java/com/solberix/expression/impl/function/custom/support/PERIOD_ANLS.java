package com.solberix.expression.impl.function.custom.support;

import com.solberix.exception.UnsupportedEngineException;

/**
 * PERIOD_ANLS(target, date, part, type): the target compared with an earlier period.
 * It is a table calculation: the selector turns it into a calculation over the result tree, so it
 * has no value for a single row.
 */
public class PERIOD_ANLS extends AbstractBIFunction {

    @Override
    protected Object run0(Object[] args) {
        throw new UnsupportedEngineException(getName() + " is calculated over the result tree");
    }

    @Override
    public String getName() {
        return "PERIOD_ANLS";
    }
}
