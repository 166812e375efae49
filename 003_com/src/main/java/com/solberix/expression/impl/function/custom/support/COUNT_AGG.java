/*
 * Counts values that are not null-like after flattening arrays and collections; duplicates count
 * each time, so 2, 2, null gives 2.
 */
package com.solberix.expression.impl.function.custom.support;

import com.solberix.utils.data.NullUtils;

/**
 * COUNT_AGG(values): the number of non-null values.
 */
public class COUNT_AGG extends AbstractBIFunction {

    @Override
    protected Object run0(Object[] args) {
        return flatten(args).stream().filter(v -> !NullUtils.isValueNull(v)).count();
    }

    @Override
    public String getName() {
        return "COUNT_AGG";
    }
}
