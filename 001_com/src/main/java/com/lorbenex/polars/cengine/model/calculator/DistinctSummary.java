/*
 * Summary whose calculator is a DistinctCalculator, plus a clear operation.
 */
package com.lorbenex.polars.cengine.model.calculator;

public interface DistinctSummary extends OriginalSummary {
    @Override
    DistinctCalculator getCalculator();
    void clear();
}
