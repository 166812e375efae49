/*
 * Base accumulator that starts at NaN and forwards only values that are neither null nor illegal
 * to addNotNull.
 */
package com.lorbenex.polars.cengine.model.cross.total.operation;

import com.lorbenex.polars.cengine.model.utils.NullUtils;

public abstract class AbstractTotalOperation implements TotalOperation{

    protected double summary;

    @Override
    public void init() {
        summary = Double.NaN;
    }

    @Override
    public double getSummary() {
        return summary;
    }

    @Override
    public void add(double d) {
        // 非统计列、空值不用加
        if (NullUtils.isNull(d) || NullUtils.isIllegal(d)) {
            return;
        }
        addNotNull(d);
    }

    /**
     * No-op by default, so a subclass overriding neither add nor addNotNull ignores every value.
     */
    protected void addNotNull(double d) {

    }
}
