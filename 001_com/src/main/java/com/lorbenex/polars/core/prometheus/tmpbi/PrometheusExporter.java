/*
 * Supplies the name that AbsPrometheusExporter uses for equality and hashing.
 */
package com.lorbenex.polars.core.prometheus.tmpbi;

public interface PrometheusExporter {
	String name();
}
