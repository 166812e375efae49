/*
 * Summary whose calculator is a MedianCalculator, plus a clear operation.
 */
package com.lorbenex.polars.cengine.model.calculator;

public interface MedianSummary extends OriginalSummary {
    @Override
    MedianCalculator getCalculator();
    void clear();
}
