package com.solberix.calculator;

/**
 * 应用于去重计算所使用方法类
 *
 */
public interface DistinctSummary extends OriginalSummary {
    /**
     * 得到去重计算方法类
     *
     * @return 去重计算方法类
     */
    @Override
    DistinctCalculator getCalculator();

    /**
     * 清空计算
     */
    void clear();
}
