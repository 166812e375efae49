/*
 * Builds HISTOGRAM-typed families holding only a "_count" and a "_sum" sample, with no bucket
 * samples. Both samples carry the node's default labels. The label-list form appends the defaults
 * to the caller's lists before building both samples.
 */
package com.lorbenex.polars.core.prometheus.tmpbi;

import io.prometheus.client.Collector;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class CustomHistogramMetricFamily extends Collector.MetricFamilySamples {

	public CustomHistogramMetricFamily(String name, String help) {
		// Starts with an empty sample list that the build methods fill.
		super(name, Collector.Type.HISTOGRAM, help, new ArrayList<>());
	}

	public static CustomHistogramMetricFamily build(String name, String help, double count, double sum) {
		CustomHistogramMetricFamily histogramMetricFamily = new CustomHistogramMetricFamily(name, help);
		// The count and sum samples share names and values, and each takes its own timestamp.
		histogramMetricFamily.samples.add(new Sample(name + "_count", NodeInfoCollector.defaultLabelNames,
				NodeInfoCollector.getInstance().collectDefaultValues(), count, System.currentTimeMillis()));
		histogramMetricFamily.samples.add(new Sample(name + "_sum", NodeInfoCollector.defaultLabelNames,
				NodeInfoCollector.getInstance().collectDefaultValues(), sum, System.currentTimeMillis()));
		return histogramMetricFamily;
	}

	public static CustomHistogramMetricFamily build(String name, String help, double count, double sum, List<String> labelNames, List<String> labelValues) {
		// Appends into the caller's lists in place. If labelNames is null, no defaults are added
		// and labelValues is used as given.
		if (labelNames != null) {
			labelNames.addAll(NodeInfoCollector.defaultLabelNames);
			labelValues.addAll(NodeInfoCollector.getInstance().collectDefaultValues());
		}
		CustomHistogramMetricFamily histogramMetricFamily = new CustomHistogramMetricFamily(name, help);
		histogramMetricFamily.samples.add(new Sample(name + "_count", labelNames, labelValues, count, System.currentTimeMillis()));
		histogramMetricFamily.samples.add(new Sample(name + "_sum", labelNames, labelValues, sum, System.currentTimeMillis()));
		return histogramMetricFamily;
	}

}
