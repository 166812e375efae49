package com.lorbenex.polars.core.prometheus.tmpbi;

import java.util.Collections;
import java.util.List;

/**
 * One value of a metric family together with the values of its own labels.
 */
public class MetricSample {
    private final double value;
    private final List<String> labelValues;

    public MetricSample(double value, List<String> labelValues) {
        this.value = value;
        this.labelValues = Collections.unmodifiableList(labelValues);
    }

    public double getValue() {
        return value;
    }

    public List<String> getLabelValues() {
        return labelValues;
    }

    @Override
    public String toString() {
        return "MetricSample{" + "value=" + value + ", labelValues=" + labelValues + '}';
    }
}
