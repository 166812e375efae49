package com.solberix.calculator;

/**
 * 求取中位数计算方法
 *
 */
public interface MedianCalculator extends OriginalCalculator {

    /**
     * 添加double数值求取对应中位数
     *
     * @return 添加是否成功
     */
    boolean addDouble(final double value);

    /**
     * 得到double数值求的中位数
     *
     * @return double数值求的中位数
     */
    double median();

    /**
     * 得到double类型中位数
     *
     * @return double类型中位数
     */
    @Override
    default double result() {
        // The generic result path always yields the median, so merged calculators report a median
        // too.
        return median();
    }

    /**
     * 创建double类型中位数计算方法
     *
     * @return double类型中位数计算方法
     */
    @Override
    MedianCalculator create();
}
