package com.fr.dp.datasource;

/**
 * 周期内的批的策略
 *
 */
public interface BatchStrategy {
    /**
     * 判断周期结束
     *
     * @return true:周期已结束，false:周期未结束
     */
    boolean batchCompleted(int count);

    /**
     * 判断周期结束
     *
     * @return true:周期已结束，false:周期未结束
     */
    boolean batchCompleted(int count, int size);
}
