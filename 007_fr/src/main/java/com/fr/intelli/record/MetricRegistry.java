package com.fr.intelli.record;

import com.fr.intelli.record.limit.MetricLimitWrapper;
import com.fr.intelli.record.scene.Metric;
import com.fr.intelli.record.scene.impl.LogCacheMetric;
import com.fr.intelli.record.substitute.LogCacheManager;

/**
 * 指标收集的注册入口。日志库就绪前使用暂存实现, 注册真实实现后暂存的记录被转交
 */
public class MetricRegistry {

    private static volatile Metric metric = new LogCacheMetric();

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
        LogCacheManager.getInstance().flush(wrapped);
    }

    /**
     * 退回暂存实现
     */
    public static void reset() {
        metric = new LogCacheMetric();
    }
}
