package com.fr.intelli.record.scene;

/**
 * 包装另一个指标收集
 */
public interface MetricWrapper {

    /**
     * @param metric 被包装的指标收集
     * @return 包装后的指标收集
     */
    Metric wrapMetric(Metric metric);
}
