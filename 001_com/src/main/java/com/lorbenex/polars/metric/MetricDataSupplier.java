/*
 * Source of metric families, each bundling a name, a description, label names and samples.
 */
package com.lorbenex.polars.metric;

import java.util.List;

public interface MetricDataSupplier {

    /**
     * 获取指标名称，指标描述，指标标签，指标值集合
     */
    List<MetricFamily> getMetric();
}
