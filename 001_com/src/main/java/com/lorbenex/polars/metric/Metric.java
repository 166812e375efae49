/*
 * One labelled sample: label values in the same order as the owning MetricFamily's label names,
 * plus a double value.
 */
package com.lorbenex.polars.metric;

import java.util.List;

public class Metric {
    private final List<String> labelsValue;
    private final double value;

    public Metric(List<String> labelsValue, double value) {
        this.labelsValue = labelsValue;
        this.value = value;
    }

    public List<String> getLabelsValue() {
        return labelsValue;
    }

    public double getValue() {
        return value;
    }

}
