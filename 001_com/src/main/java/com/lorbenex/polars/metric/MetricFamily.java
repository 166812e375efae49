/*
 * Groups the samples of one named metric that share a description and an ordered list of label
 * names. Each added sample must supply exactly one value per label.
 */
package com.lorbenex.polars.metric;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class MetricFamily {
    private final String name;
    private final String desc;
    private final List<String> labels;
    private final List<Metric> metrics;

    public MetricFamily(String name, String desc, List<String> labels) {
        this.name = name;
        this.desc = desc;
        this.labels = labels;
        // Starts empty; getMetrics exposes this list itself, not a copy.
        this.metrics = new ArrayList<>();
    }

    public void addMetric(List<String> labelValues, double value) {
        // Only the counts must match: labels [table, op] need two values such as [t1, read].
        // Values are matched by position and are not otherwise checked.
        Preconditions.checkArgument(labelValues.size() == labels.size(), "Inconsistent labels. Need labels : %s", labels);
        metrics.add(new Metric(labelValues, value));
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getLabels() {
        return labels;
    }

    public List<Metric> getMetrics() {
        return metrics;
    }

}
