package com.lorbenex.polars.consanguinity;

/**
 * SimpleSimulator folds node values with add, starting from DescribeWeight(0).
 */
public interface Weight {

    /**
     * step
     *
     * @return int
     */
    int numberOfSteps();

    /**
     * 合并
     *
     * @param weight 权值
     * @return 新权值
     */
    Weight merge(Weight weight);

    /**
     * add
     *
     * @param weight other's weight
     * @return new weight
     */
    Weight add(Weight weight);
}
