package com.solberix.calculator;

/**
 * 底层计算类
 *
 */
public interface OriginalSummary {

    /**
     * 获取计算方法类
     *
     * @return 计算方法类
     */
    OriginalCalculator getCalculator();


}
