/*
 * Callback interface with one method per aggregation kind, such as sum, average, median,
 * percentile or window. An implementation returns a T for each kind.
 */
package com.solberix.selector.api.hyper.summary;

public interface BasicHyperSummaryVisitor<T> {

    /**
     * 求和
     */
    T visitSum();

    /**
     * 平均值
     */
    T visitAvg();

    /**
     * 最大值
     */
    T visitMax();

    /**
     * 最小值
     */
    T visitMin();

    /**
     * 统计数量
     */
    T visitCount();

    /**
     * 去重
     */
    T visitDistinctCount();

    /**
     * 方差
     */
    T visitVariance();

    /**
     * 中位数
     */
    T visitMedian();

    /**
     * 标准差
     */
    T visitStandardDeviation();

    /**
     * 平方和
     */
    T visitSumSquare();

    /**
     * 百分位数
     */
    T visitPercentile();

    /**
     * 近似去重
     */
    T visitApproximateDistinctCount();

    /**
     * 窗口
     */
    T visitWindow();

    /**
     * The default throws UnsupportedOperationException, so an implementation must override it to
     * handle the none case.
     */
    default T visitNone() {
        throw new UnsupportedOperationException();
    }
}
