/*
 * Builds counter families whose single sample carries the node's default labels. The sample name
 * gets "_total", so "requests" becomes "requests_total". The three-argument form uses only the
 * default labels, and the five-argument form appends them to the caller's lists.
 */
package com.lorbenex.polars.core.prometheus.tmpbi;

import io.prometheus.client.CounterMetricFamily;

import java.util.List;

/**
 * 自定义的高层Counter，快速添加默认的labels
 *
 */
@SuppressWarnings("all")
public class CustomCounterMetricFamily extends CounterMetricFamily {

	public CustomCounterMetricFamily(String name, String help, List<String> labelNames) {
		super(name, help, labelNames);
	}

	public static CustomCounterMetricFamily build(String name, String help, double value) {
		// The shared static default-name list is passed straight to the family and sample, not
		// copied.
		CustomCounterMetricFamily counterMetricFamily = new CustomCounterMetricFamily(name, help, NodeInfoCollector.defaultLabelNames);
		counterMetricFamily.samples.add(new Sample(name + "_total", NodeInfoCollector.defaultLabelNames,
				NodeInfoCollector.getInstance().collectDefaultValues(), value, System.currentTimeMillis()));
		return counterMetricFamily;
	}

	public static CustomCounterMetricFamily build(String name, String help, double value, List<String> labelNames, List<String> labelValues) {
		// The caller's lists are changed in place, so reusing them in a second call appends the
		// defaults twice. With null labelNames, labelValues is left untouched.
		if (labelNames != null) {
			labelNames.addAll(NodeInfoCollector.defaultLabelNames);
			labelValues.addAll(NodeInfoCollector.getInstance().collectDefaultValues());
		}
		CustomCounterMetricFamily counterMetricFamily = new CustomCounterMetricFamily(name, help, labelNames);
		counterMetricFamily.samples.add(new Sample(name + "_total", labelNames, labelValues, value, System.currentTimeMillis()));
		return counterMetricFamily;
	}

}
