/*
 * Treats two exporters as equal, with equal hashes, exactly when their name() values match (two
 * null names included). A set or map therefore keeps one exporter per name.
 */
package com.lorbenex.polars.core.prometheus.tmpbi;

import io.prometheus.client.Collector;

import java.util.Objects;

@SuppressWarnings("all")
public abstract class AbsPrometheusExporter extends Collector implements PrometheusExporter {

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbsPrometheusExporter) {
			return Objects.equals(((AbsPrometheusExporter) obj).name(), this.name());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(name());
	}
}
