/*
 * Exposes the JVM's startup arguments as one Prometheus info metric named application_metric,
 * rebuilt on every collect.
 */
package com.lorbenex.polars.core.prometheus.tmpbi.impl;

import com.lorbenex.polars.core.prometheus.tmpbi.AbsPrometheusExporter;
import com.lorbenex.polars.core.prometheus.tmpbi.InfoHelper;

import io.prometheus.client.Collector;
import io.prometheus.client.Info;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationConfigExporter extends AbsPrometheusExporter {
    private static final String LINE = "_";

    private static final String SPLIT = ";";

    private static final String AT = "@";

    @Override
    public String name() {
        return "ApplicationConfigExporter";
    }

    @Override
    public List<Collector.MetricFamilySamples> collect() {
        List<Collector.MetricFamilySamples> mfs = new ArrayList<>();
        Info info = InfoHelper.create("application_metric", "application metric");
        Map<String, String> map = new HashMap<>();
        List<String> arguments = ManagementFactory.getRuntimeMXBean().getInputArguments();
        // The arguments are joined with semicolons into the single jvmArgs label, e.g. -Xmx1g and
        // -Dmode=test become -Xmx1g;-Dmode=test.
        map.put("jvmArgs", String.join(SPLIT, arguments));
        info.info(map);
        mfs.addAll(InfoHelper.collect(info));
        return mfs;
    }

    private String getPid(){
        // Returns the runtime name up to its first @, or the whole name when it contains none.
        return ManagementFactory.getRuntimeMXBean().getName().split(AT)[0];
    }
}
