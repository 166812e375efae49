/*
 * Builds summary families that carry only "_count" and "_sum" samples prefixed with the node's
 * default labels. One build form creates an empty family with the combined label names, and
 * addMetric then adds a count/sum pair per label-value set. The other build form creates a single
 * pair from caller lists that it extends in place.
 */
package com.lorbenex.polars.core.prometheus.tmpbi;

import io.prometheus.client.SummaryMetricFamily;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的高层Summary，快速添加默认的labels, 并满足prometheus的一部分格式要求
 * 执行sum 和 count操作
 */
@SuppressWarnings("all")
public class CustomSummaryMetricFamily extends SummaryMetricFamily {

	/**
	 * Kept so addMetric can attach the full name list to each sample it creates.
	 */
	private final List<String> labelNames;

	public CustomSummaryMetricFamily(String name, String help, List<String> labelNames) {
		super(name, help, labelNames);
		this.labelNames = labelNames;
	}

	/**
	 * Default names come first, then addLabels, so addMetric's values must follow the order of
	 * addLabels.
	 */
	public static CustomSummaryMetricFamily build(String name, String help, List<String> addLabels) {
		List<String> labelNames = new ArrayList<>();
		labelNames.addAll(NodeInfoCollector.defaultLabelNames);
		labelNames.addAll(addLabels);
		return new CustomSummaryMetricFamily(name, help, labelNames);
	}

	/**
	 * For example, with addLabels ["job"] on a worker cluster node that has no default address,
	 * addMetric(["etl"], 3, 12.5) adds name_count=3 and name_sum=12.5, both labelled ["Worker",
	 * "etl"]. Returns this so calls can chain.
	 */
	public SummaryMetricFamily addMetric(List<String> values, double count, double sum) {
		List<String> labelValues = new ArrayList<>();
		labelValues.addAll(NodeInfoCollector.getInstance().collectDefaultValues());
		labelValues.addAll(values);
		// name is the family name field inherited from MetricFamilySamples.
		this.samples.add(new Sample(name + "_count", labelNames, labelValues, count, System.currentTimeMillis()));
		this.samples.add(new Sample(name + "_sum", labelNames, labelValues, sum, System.currentTimeMillis()));
		return this;
	}

	public static CustomSummaryMetricFamily build(String name, String help, double count, double sum, List<String> labelNames, List<String> labelValues) {
		// Mutates the caller's lists. With null labelNames, the defaults are skipped.
		if (labelNames != null) {
			labelNames.addAll(NodeInfoCollector.defaultLabelNames);
			labelValues.addAll(NodeInfoCollector.getInstance().collectDefaultValues());
		}
		CustomSummaryMetricFamily summaryMetricFamily = new CustomSummaryMetricFamily(name, help, labelNames);
		summaryMetricFamily.samples.add(new Sample(name + "_count", labelNames, labelValues, count, System.currentTimeMillis()));
		summaryMetricFamily.samples.add(new Sample(name + "_sum", labelNames, labelValues, sum, System.currentTimeMillis()));
		return summaryMetricFamily;
	}
}
