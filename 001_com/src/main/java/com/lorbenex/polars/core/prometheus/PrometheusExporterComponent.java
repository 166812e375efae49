/*
 * Publishes master-side task metrics to Prometheus through the library's default registry.
 * initMaster builds a MasterTaskNotDoneNumberMetric from the master's task manager, attaches it to
 * the master center as a worker listener and queues it. start0 wraps the queued suppliers in an
 * InnerInfoCollector, registers it and starts an HTTP server on the exporter port. Each scrape
 * runs collect, which pulls fresh families from every supplier and turns them into gauges.
 * Suppliers queued before start0 are always served, and because the collector keeps the same list,
 * later additions appear too.
 */
package com.lorbenex.polars.core.prometheus;

import com.lorbenex.polars.cluster.MasterNodeCenter;
import com.lorbenex.polars.core.component.ClusterBaseComponent;
import com.lorbenex.polars.core.component.ComponentType;
import com.lorbenex.polars.core.component.Components;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.core.component.Service;
import com.lorbenex.polars.execution.job.MasterTaskManager;
import com.lorbenex.polars.execution.task.MasterTaskNotDoneNumberMetric;
import com.lorbenex.polars.metric.Metric;
import com.lorbenex.polars.metric.MetricDataSupplier;
import com.lorbenex.polars.metric.MetricFamily;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.utils.Constants;

import io.prometheus.client.Collector;
import io.prometheus.client.GaugeMetricFamily;
import io.prometheus.client.exporter.HTTPServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class PrometheusExporterComponent extends ClusterBaseComponent<PrometheusExporterCenter> {

    private final Closer closer = Closer.create();
    private HTTPServer httpServer;

    /**
     * Filled only by initMaster, so on worker and standalone nodes it stays empty and this
     * collector reports nothing.
     */
    private List<MetricDataSupplier> needRegisterMetricDataSupplier = new ArrayList<>();

    public PrometheusExporterComponent() {
    }

    /**
     * Adapts the project's MetricFamily and Metric values to the Prometheus client format at
     * scrape time.
     */
    public static class InnerInfoCollector extends Collector {

        private final List<MetricDataSupplier> metricDataSuppliers;

        public InnerInfoCollector(List<MetricDataSupplier> metricDataSuppliers) {
            // Keeps the caller's list itself rather than a copy.
            this.metricDataSuppliers = metricDataSuppliers;
        }

        @Override
        public List<MetricFamilySamples> collect() {
            List<MetricFamilySamples> res = new ArrayList<>();
            for (MetricDataSupplier metricDataSupplier : metricDataSuppliers) {
                // Suppliers are queried on every collect, so values reflect the moment of the
                // scrape.
                List<MetricFamily> metricFamilies = metricDataSupplier.getMetric();
                // 转换格式
                for (MetricFamily metricFamily : metricFamilies) {
                    // Every family is exported as a gauge whatever it measures. Its label names
                    // come from the family, and each metric supplies its values in that same
                    // order.
                    GaugeMetricFamily gaugeMetricFamily = new GaugeMetricFamily(metricFamily.getName(),
                            metricFamily.getDesc(), metricFamily.getLabels());
                    List<Metric> metrics = metricFamily.getMetrics();
                    for (Metric metric : metrics) {
                        gaugeMetricFamily.addMetric(metric.getLabelsValue(), metric.getValue());
                    }
                    res.add(gaugeMetricFamily);
                }
            }
            return res;
        }
    }

    @Override
    protected void start0() {
        InnerInfoCollector innerInfoCollector = new InnerInfoCollector(needRegisterMetricDataSupplier);
        // register() without an argument adds the collector to CollectorRegistry.defaultRegistry,
        // which is what the server below serves.
        innerInfoCollector.register();
        try {
            // HTTPServer(int) listens on all interfaces and serves the default registry, so the
            // collector registered just above is reachable.
            httpServer = new HTTPServer(Constants.PROMETHEUS_EXPORTER_PORT);
            closer.register(httpServer);
        } catch (IOException e) {
            throw new RuntimeException("Start prometheus exporter error", e);
        }
    }

    @Override
    protected void stop0() {
        try {
            // Closing stops the server, but the collector remains in the default registry.
            closer.close();
        } catch (IOException e) {
            throw new RuntimeException("PrometheusExporterComponent close failed", e);
        }
    }

    @Override
    protected void initCommon(PolarsCenter polarsCenter) {

    }

    @Override
    protected void initWorker(PolarsCenter polarsCenter) {

    }

    @Override
    protected void initMaster(PolarsCenter polarsCenter) {
        //初始化相关的指标对象  主要通过中心获得对应的依赖
        //master task not done number
        Optional<MasterTaskManager> masterTaskManager = polarsCenter.getCommonServiceManager().getMasterTaskManager();
        // Both services must be present on a master. checkArgument throws otherwise and aborts
        // master init before anything is queued.
        Preconditions.checkArgument(masterTaskManager.isPresent(), "Can't find master task manager");
        Optional<MasterNodeCenter> masterCenter = polarsCenter.getCommonServiceManager().getMasterCenter();
        Preconditions.checkArgument(masterCenter.isPresent(), "Can't find master center");
        MasterTaskNotDoneNumberMetric masterTaskNotDoneNumberMetric = new MasterTaskNotDoneNumberMetric(masterTaskManager.get());
        // The listener receives the same metric instance that is queued below, so both work on one
        // object.
        masterCenter.get().registerWorkerListener("MasterTaskNotDoneListener",
                new MasterTaskNotDoneNumberMetric.NodeStateChangeListener(masterTaskNotDoneNumberMetric));
        // Picked up when start0 builds the collector from this list.
        needRegisterMetricDataSupplier.add(masterTaskNotDoneNumberMetric);
    }

    @Override
    protected void initStandalone(PolarsCenter polarsCenter) {

    }

    @Override
    public String getName() {
        return Components.PrometheusExporterComponent.getName();
    }

    @Override
    public ComponentType<PrometheusExporterCenter> getComponentType() {
        return Components.PrometheusExporterComponent;
    }

    @Override
    public <S extends Service> S getService(Class<S> expectService) {
        throw new UnsupportedOperationException();
    }
}
