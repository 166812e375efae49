package com.solberix.calculator;

/**
 * 底层计算方法类
 *
 */
public interface OriginalCalculator {


    /**
     * 计算兼合并
     */
    void merge(final OriginalCalculator b);

    /**
     * 创建一个新的计算方法类
     *
     * @return 计算方法类
     */
    OriginalCalculator create();

    /**
     * 得到值
     *
     * @return 返回计算的结果
     */
    double result();

}
