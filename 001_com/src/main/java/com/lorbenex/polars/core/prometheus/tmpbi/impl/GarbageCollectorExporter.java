/*
 * Turns the JVM's garbage-collector beans into three summary families: one with every collector,
 * one for collectors listed as young-generation and one for those listed as old-generation. Each
 * family carries the collection count and total time in seconds per collector name. The bean list
 * is fetched once, when the exporter is built, and is read again on every collect.
 */
package com.lorbenex.polars.core.prometheus.tmpbi.impl;

import com.lorbenex.polars.core.prometheus.tmpbi.AbsPrometheusExporter;
import com.lorbenex.polars.core.prometheus.tmpbi.CustomSummaryMetricFamily;

import io.prometheus.client.Collector;
import io.prometheus.client.Predicate;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description: GC相关exporter
 */
public class GarbageCollectorExporter extends AbsPrometheusExporter {


    private final List<GarbageCollectorMXBean> garbageCollectors = ManagementFactory.getGarbageCollectorMXBeans();

    @Override
    public List<Collector.MetricFamilySamples> collect() {
        // A null filter makes the filtered overload emit all three families.
        return collect(null);
    }

    @Override
    public List<Collector.MetricFamilySamples> collect(Predicate<String> nameFilter) {
        List<Collector.MetricFamilySamples> mfs = new ArrayList<>();
        // The filter is tested only against the overall family name; if it rejects that name, the
        // young and full families are dropped too and the list comes back empty.
        if (nameFilter == null || nameFilter.test(GarbageCollectorExporterConstants.Name.JVM_GC_COLLECTION_SECONDS)) {
            CustomSummaryMetricFamily gcCollection = CustomSummaryMetricFamily.build(
                    GarbageCollectorExporterConstants.Name.JVM_GC_COLLECTION_SECONDS,
                    GarbageCollectorExporterConstants.Help.GC_HELP,
                    Collections.singletonList(GarbageCollectorExporterConstants.Name.GC));

            CustomSummaryMetricFamily fgcCollection = CustomSummaryMetricFamily.build(
                    GarbageCollectorExporterConstants.Name.JVM_FULL_GC_COLLECTION_SECONDS,
                    GarbageCollectorExporterConstants.Help.FULL_GC_HELP,
                    Collections.singletonList(GarbageCollectorExporterConstants.Name.FULL_GC));

            CustomSummaryMetricFamily ygcCollection = CustomSummaryMetricFamily.build(
                    GarbageCollectorExporterConstants.Name.JVM_YOUNG_GC_COLLECTION_SECONDS,
                    GarbageCollectorExporterConstants.Help.YOUNG_GC_HELP,
                    Collections.singletonList(GarbageCollectorExporterConstants.Name.YOUNG_GC));

            for (GarbageCollectorMXBean gc : garbageCollectors) {
                // Collection time arrives in milliseconds, so 2500 ms becomes 2.5 seconds; the
                // collection count is passed as the summary's count.
                gcCollection.addMetric(Collections.singletonList(gc.getName()),
                        gc.getCollectionCount(),
                        gc.getCollectionTime() / 1000.0);

                // Matching is by exact name against the constant lists; a collector named in
                // neither list appears only in the overall family.
                if (GarbageCollectorExporterConstants.Name.GC_YOUNG.contains(gc.getName())) {
                    ygcCollection.addMetric(Collections.singletonList(gc.getName()),
                            gc.getCollectionCount(),
                            gc.getCollectionTime() / 1000.0);
                }

                if (GarbageCollectorExporterConstants.Name.GC_OLD.contains(gc.getName())) {
                    fgcCollection.addMetric(Collections.singletonList(gc.getName()),
                            gc.getCollectionCount(),
                            gc.getCollectionTime() / 1000.0);
                }
            }

            // All three families are added even when the young or full family received no samples.
            mfs.add(gcCollection);
            mfs.add(fgcCollection);
            mfs.add(ygcCollection);
        }
        return mfs;
    }

    @Override
    public String name() {
        return "GarbageCollectorExporter";
    }
}
