package com.solberix.expression.impl.function.custom.support;

import com.solberix.exception.UnsupportedEngineException;

/**
 * RANK_ANLS(target, order[, range]): the rank of the target.
 * It is a table calculation: the selector turns it into a calculation over the result tree, so it
 * has no value for a single row.
 */
public class RANK_ANLS extends AbstractBIFunction {

    @Override
    protected Object run0(Object[] args) {
        throw new UnsupportedEngineException(getName() + " is calculated over the result tree");
    }

    @Override
    public String getName() {
        return "RANK_ANLS";
    }
}
