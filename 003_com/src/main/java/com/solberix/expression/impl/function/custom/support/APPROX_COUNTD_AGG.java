package com.solberix.expression.impl.function.custom.support;

import com.solberix.utils.data.NullUtils;

/**
 * APPROX_COUNTD_AGG(values): the number of distinct non-null values; the engine may estimate it, here it is exact.
 */
public class APPROX_COUNTD_AGG extends AbstractBIFunction {

    @Override
    protected Object run0(Object[] args) {
        return flatten(args).stream().filter(v -> !NullUtils.isValueNull(v)).distinct().count();
    }

    @Override
    public String getName() {
        return "APPROX_COUNTD_AGG";
    }
}
