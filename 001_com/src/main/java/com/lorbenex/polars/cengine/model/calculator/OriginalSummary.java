/*
 * Exposes a calculator of the summary's kind; cross cells merge these calculators.
 */
package com.lorbenex.polars.cengine.model.calculator;

public interface OriginalSummary {
    /**
     * 获取一个对应summary类型的calculator
     * @return calculator
     */
    OriginalCalculator getCalculator();

}
