/*
 * Singleton entry point that ties node labels, exporter registration and the registry together.
 * init fills NodeInfoCollector before the factory registers its exporters, stop clears the
 * factory's registry, and getRegistry hands that registry to the HTTP server.
 */
package com.lorbenex.polars.core.prometheus.tmpbi;

import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.report.common.base.Throwables;

import io.prometheus.client.CollectorRegistry;

public class PrometheusExporterContext {

	private static class InstanceHolder {
		static PrometheusExporterContext instance = new PrometheusExporterContext();
	}

	private PrometheusExporterContext() {
	}

	public static PrometheusExporterContext getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Labels are filled before exporters register, so samples built during registration already
	 * carry them.
	 */
	public void init(PolarsCenter polarsCenter) {
		// 初始化静态公共资源
		NodeInfoCollector.getInstance().init(polarsCenter);
		// 注册各种类型的Exporter
		PrometheusExporterFactory prometheusExporterFactory = PrometheusExporterFactory.getInstance();
		prometheusExporterFactory.initExporter(polarsCenter);
	}

	public void stop() {
		try {
			PrometheusExporterFactory.getInstance().destroyExporter();
		} catch (Exception e) {
			// Failures are printed instead of thrown, so the caller can still close the server
			// afterwards.
			System.out.println(Throwables.getStackTraceAsString(e));
		}
	}

	public CollectorRegistry getRegistry() {
		return PrometheusExporterFactory.getInstance().getRegistry();
	}
}
