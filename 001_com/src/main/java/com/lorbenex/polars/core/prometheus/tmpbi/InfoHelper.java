/*
 * Builds INFO family samples that include the node's default labels, by reading Info's internal
 * fields through reflection. create returns an unregistered Info. collect turns each child into
 * one sample named fullname plus "_info" with value 1.0. Its labels are the Info's label names,
 * then the child's info keys, then the node defaults. Info's own familySamplesList then wraps
 * these samples into the family list. The code depends on the field and method names inside the
 * library's Info classes.
 */
package com.lorbenex.polars.core.prometheus.tmpbi;

import com.lorbenex.polars.core.prometheus.tmpbi.utils.Reflect;

import io.prometheus.client.Collector;
import io.prometheus.client.Info;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

/**
 * 由于prometheus生成Info时不带default label，获取sample时也不带，这里采用反射处理
 *
 */
@SuppressWarnings("all")
public class InfoHelper {

	public static Info create(String name, String help) {
		// create() does not register the Info in any registry.
		return Info.build(name, help).create();
	}

	public static List<Collector.MetricFamilySamples> collect(Info info) {
		return collect(info, System.currentTimeMillis());
	}

	public static List<Collector.MetricFamilySamples> collect(Info info, long time) {
		List<Collector.MetricFamilySamples.Sample> samples = new ArrayList<>();
		// Children are keyed by their label-value list, which becomes the start of each sample's
		// values.
		ConcurrentMap<List<String>, Object> children = Reflect.on(info).get("children");
		List<String> labelNames = Reflect.on(info).get("labelNames");
		for (Map.Entry<List<String>, Object> listObjectEntry : children.entrySet()) {
			Map<String, String> v = ((Info.Child) listObjectEntry.getValue()).get();
			// For example, an Info with no label names whose child holds {"version":"1.2"}, on a
			// worker cluster node without a default address, yields names ["version","Type"] and
			// values ["1.2","Worker"].
			List<String> names = new ArrayList<>(labelNames);
			List<String> values = new ArrayList<>(listObjectEntry.getKey());
			for (Map.Entry<String, String> stringStringEntry : v.entrySet()) {
				names.add(stringStringEntry.getKey());
				values.add(stringStringEntry.getValue());
			}
			names.addAll(NodeInfoCollector.defaultLabelNames);
			values.addAll(NodeInfoCollector.getInstance().collectDefaultValues());
			String fullName = Reflect.on(info).get("fullname");
			// A value of 1.0 is fixed, because the information lives entirely in the labels.
			samples.add(new Collector.MetricFamilySamples.Sample(fullName + "_info", names, values, 1.0, time));
		}
		// Calls Info's own builder reflectively, so the family name and INFO type match what the
		// library would produce.
		return Reflect.on(info).call("familySamplesList", Collector.Type.INFO, samples).get();
	}
}
