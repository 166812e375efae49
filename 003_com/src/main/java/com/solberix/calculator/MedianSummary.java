package com.solberix.calculator;

/**
 * 应用于中位数计算方法的类
 *
 */
public interface MedianSummary extends OriginalSummary {
    /**
     * 得到中位数计算类
     *
     * @return 中位数计算类
     */
    @Override
    MedianCalculator getCalculator();

    /**
     * 清空所有计算历史
     */
    void clear();
}
