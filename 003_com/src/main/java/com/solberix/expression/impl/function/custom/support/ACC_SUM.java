package com.solberix.expression.impl.function.custom.support;

import com.solberix.exception.UnsupportedEngineException;

/**
 * ACC_SUM(target[, range]): the running sum of the target along the dimension.
 * It is a table calculation: the selector turns it into a calculation over the result tree, so it
 * has no value for a single row.
 */
public class ACC_SUM extends AbstractBIFunction {

    @Override
    protected Object run0(Object[] args) {
        throw new UnsupportedEngineException(getName() + " is calculated over the result tree");
    }

    @Override
    public String getName() {
        return "ACC_SUM";
    }
}
