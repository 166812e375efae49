/*
 * Creates one CollectorRegistry per JVM and registers the fixed set of exporters into it on first
 * init. Later init calls are ignored. destroyExporter clears the registry, and getRegistry returns
 * it, or null before init.
 */
package com.lorbenex.polars.core.prometheus.tmpbi;

import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.core.prometheus.tmpbi.impl.ApplicationConfigExporter;
import com.lorbenex.polars.core.prometheus.tmpbi.impl.CodeCacheExporter;
import com.lorbenex.polars.core.prometheus.tmpbi.impl.GarbageCollectorExporter;
import com.lorbenex.polars.core.prometheus.tmpbi.impl.StandardsExporter;
import com.lorbenex.polars.core.prometheus.tmpbi.impl.polars.PolarsResourceExporter;
import com.lorbenex.polars.core.prometheus.tmpbi.impl.thread.total.ThreadGroupExporter;
import com.lorbenex.polars.report.common.base.Throwables;

import io.prometheus.client.CollectorRegistry;

public class PrometheusExporterFactory {

	/**
	 * Set after the first initExporter, even if exporter creation failed inside, so there is no
	 * retry.
	 */
	private boolean init = false;

	private CollectorRegistry registry;

	private PolarsCenter polarsCenter;

	private PrometheusExporterFactory() {
	}


	private static final class InstanceHolder {
		static final PrometheusExporterFactory instance = new PrometheusExporterFactory();
	}


	public static PrometheusExporterFactory getInstance() {
		return InstanceHolder.instance;
	}


	/**
	 * Requires a prior init, since registry is null until then.
	 */
	public synchronized void destroyExporter() {
		registry.clear();
	}

	public synchronized void initExporter(PolarsCenter polarsCenter) {
		// Only the first call takes effect. A different center passed later is ignored.
		if (!init) {
			this.polarsCenter = polarsCenter;
			initExporter();
			init = true;
		}
	}

	private void initExporter() {
		try {
			// The true flag makes the registry learn collector names by calling collect at
			// registration.
			registry = new CollectorRegistry(true);

			// The exporters are registered in order under one catch. If one throws, the later ones
			// are skipped and the earlier ones stay registered.
			new GarbageCollectorExporter().register(registry);
			new StandardsExporter().register(registry);
			new CodeCacheExporter().register(registry);
			new ThreadGroupExporter().register(registry);
			new PolarsResourceExporter(polarsCenter).register(registry);
			new ApplicationConfigExporter().register(registry);
		} catch (Throwable e) {
			// Errors are printed and swallowed, so init still completes and the registry may hold
			// only some exporters.
			System.out.println(Throwables.getStackTraceAsString(e));
		}
	}

	public CollectorRegistry getRegistry() {
		// Null until initExporter has run.
		return registry;
	}
}
