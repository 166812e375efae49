/*
 * Reports the JVM code cache as two gauges, its maximum size and its current use in bytes. Both
 * are read fresh from the matching memory pool on each collect.
 */
package com.lorbenex.polars.core.prometheus.tmpbi.impl;

import com.lorbenex.polars.core.prometheus.tmpbi.AbsPrometheusExporter;
import com.lorbenex.polars.core.prometheus.tmpbi.CustomGaugeMetricFamily;
import com.lorbenex.polars.core.prometheus.tmpbi.utils.StringUtils;

import io.prometheus.client.Collector;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;
import java.util.ArrayList;
import java.util.List;

public class CodeCacheExporter extends AbsPrometheusExporter {

    private static final String EXPORTER_NAME = "CodeCacheExporter";

    private static final String CODE_CACHE_NAME = "Code Cache";
    private static final String CODE_CACHE_USED = "jvm_code_cache_current";
    private static final String CODE_CACHE_USED_HELP = "Current use of CodeCache";
    private static final String CODE_CACHE_SIZE = "jvm_code_cache_size";
    private static final String CODE_CACHE_SIZE_HELP = "Size of Max CodeCache";

    @Override
    public String name() {
        return EXPORTER_NAME;
    }

    @Override
    public List<Collector.MetricFamilySamples> collect() {
        List<Collector.MetricFamilySamples> mfs = new ArrayList<>();
        addCodeCacheMetrics(mfs);
        return mfs;
    }

    private void addCodeCacheMetrics(List<Collector.MetricFamilySamples> metricFamilySamples) {
        // Takes the first non-heap memory pool whose name contains Code Cache; if several pools
        // match, only the first one in the platform's list is reported.
        MemoryPoolMXBean codeCacheBean = ManagementFactory.getMemoryPoolMXBeans().stream().filter(e -> MemoryType.NON_HEAP.equals(e.getType())).filter(bean -> StringUtils.contains(bean.getName(), CODE_CACHE_NAME)).findFirst().orElse(null);
        if (codeCacheBean != null) {
            MemoryUsage usage = codeCacheBean.getUsage();
            // MemoryUsage reports -1 as the maximum when none is defined, and that value is passed
            // through unchanged.
            metricFamilySamples.add(CustomGaugeMetricFamily.build(CODE_CACHE_SIZE, CODE_CACHE_SIZE_HELP, usage.getMax()));
            metricFamilySamples.add(CustomGaugeMetricFamily.build(CODE_CACHE_USED, CODE_CACHE_USED_HELP, usage.getUsed()));
        } else {
            // With no matching pool, nothing is added and collect returns an empty list.
            System.out.println("Fail to acquire CodeCache info!");
        }
    }
}
