package com.fr.interruption;

/**
 * A check on a metric value that decides whether its scene should be interrupted.
 */
public interface Condition<T> {

    /**
     * 把metric指标封装
     *
     * @return 初始指标
     */
    T getMetric();

    /**
     * 设置指标
     */
    void setMetric(T metric);

    /**
     * 场景
     *
     * @return 场景描述
     */
    ConditionScene getScene();

    /**
     * 是否触发中断
     *
     * @return 是否中断
     */
    boolean interrupt();

    /**
     * 是否忽略
     *
     * @return 是否忽略
     */
    boolean ignored();

}
