package com.lorbenex.polars.cengine.model.calculator;

public interface MedianCalculator extends OriginalCalculator {
    /**
     * 增加值
     * @param value 值
     * @return 是否成功
     */
    boolean addDouble(double value);

    /**
     * 计算中位数
     * @return 中位数
     */
    double median();

    /**
     * Result delegates to median, so median calculators merge and report through the common
     * interface.
     */
    @Override
    default double result() {
        return median();
    }

    @Override
    MedianCalculator create();
}
