/*
 * Hands every submitted object, unchanged, to the metric from MetricRegistry, without any
 * filtering or buffering here.
 */
package com.fr.platform.scaffold.provider.impl;

import com.fr.intelli.record.MetricRegistry;
import com.fr.platform.scaffold.provider.metric.PlatformScaffoldMetricProvider;

/**
 * 记录提交给平台的记录库
 */
public class AbstractPlatformScaffoldMetric implements PlatformScaffoldMetricProvider {

    @Override
    public void submit(Object data) {
        MetricRegistry.getMetric().submit(data);
    }
}
