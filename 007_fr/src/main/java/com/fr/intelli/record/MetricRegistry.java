/*
 * Holds the process-wide Metric that records are sent to, by default the rate-limited wrapper, and
 * swaps it when a collector is registered.
 */
package com.fr.intelli.record;

import com.fr.intelli.record.limit.MetricLimitWrapper;
import com.fr.intelli.record.scene.Metric;
import com.fr.intelli.record.substitute.LogCacheManager;

/**
 * 指标收集的注册入口。默认为带限流的平台业务库存储; 可注册其他实现
 */
public class MetricRegistry {

    /**
     * volatile lets threads reading getMetric see a newly registered or reset collector at once.
     */
    private static volatile Metric metric = MetricLimitWrapper.getInstance();

    private MetricRegistry() {
    }

    public static Metric getMetric() {
        return metric;
    }

    /**
     * 注册真实的指标收集, 外面包一层限流
     *
     * @param target 指标收集
     */
    public static void register(Metric target) {
        Metric wrapped = MetricLimitWrapper.getInstance().wrapMetric(target);
        metric = wrapped;
        // Cached records are flushed only after the wrapped collector is installed, so records
        // arriving meanwhile also go to it.
        LogCacheManager.getInstance().flush(wrapped);
    }

    /**
     * 退回默认实现
     */
    public static void reset() {
        // Reset swaps back without flushing anything.
        metric = MetricLimitWrapper.getInstance();
    }
}
