/*
 * Builds gauge families labelled with the node defaults, without adding any suffix to the sample
 * name. The single-value form emits one sample. The list form prefixes every sample's label values
 * with the default values, in the same order as the combined names.
 */
package com.lorbenex.polars.core.prometheus.tmpbi;

import io.prometheus.client.GaugeMetricFamily;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的高层Gauge，快速添加默认的labels
 *
 */
@SuppressWarnings("all")
public class CustomGaugeMetricFamily extends GaugeMetricFamily {

	public CustomGaugeMetricFamily(String name, String help, List<String> labelNames) {
		super(name, help, labelNames);
	}

	public static CustomGaugeMetricFamily build(String name, String help, double value) {
		CustomGaugeMetricFamily gaugeMetricFamily = new CustomGaugeMetricFamily(name, help, NodeInfoCollector.defaultLabelNames);
		// Gauge samples keep the family name unchanged, unlike the counter's "_total".
		gaugeMetricFamily.samples.add(new Sample(name, NodeInfoCollector.defaultLabelNames,
				NodeInfoCollector.getInstance().collectDefaultValues(), value, System.currentTimeMillis()));
		return gaugeMetricFamily;
	}

	public static CustomGaugeMetricFamily build(String name, String help, List<String> labelNames, List<MetricSample> samples) {
		// Copies are made here, so the caller's labelNames and the static defaults stay unchanged.
		// Default names come first.
		List<String> names = new ArrayList<>(NodeInfoCollector.defaultLabelNames);
		names.addAll(labelNames);
		List<String> defaultValues = NodeInfoCollector.getInstance().collectDefaultValues();
		CustomGaugeMetricFamily gaugeMetricFamily = new CustomGaugeMetricFamily(name, help, names);
		samples.forEach(sample -> {
			// A fresh list is built per sample. For example, defaults ["Worker"] plus a sample's
			// ["q1"] give ["Worker", "q1"], matching names ["Type", the caller's label].
			List<String> values = new ArrayList<>(defaultValues);
			values.addAll(sample.getLabelValues());
			gaugeMetricFamily.samples.add(new Sample(name, names, values,
					sample.getValue(), System.currentTimeMillis()));
		});
		return gaugeMetricFamily;
	}

}
