/*
 * Serves a dedicated Prometheus registry over HTTP as a cluster component. initCommon runs
 * PrometheusExporterContext's init, which fills the node labels and registers the exporters into
 * the factory's private registry. start0 then binds an HTTP server to that registry, and stop0
 * clears the registry before closing the server through the Closer. start0 reads the registry from
 * the factory, so it depends on initCommon having run first.
 */
package com.lorbenex.polars.core.prometheus;

import com.lorbenex.polars.core.component.ClusterBaseComponent;
import com.lorbenex.polars.core.component.ComponentType;
import com.lorbenex.polars.core.component.Components;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.core.component.Service;
import com.lorbenex.polars.core.prometheus.tmpbi.PrometheusExporterContext;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.utils.Constants;

import io.prometheus.client.exporter.HTTPServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class BIPrometheusExporterComponent extends ClusterBaseComponent<PrometheusExporterCenter> {

    /**
     * Owns the HTTP server once start0 registers it, so stop0 can close it without checking
     * whether start0 succeeded.
     */
    private final Closer closer = Closer.create();
    private HTTPServer httpServer;

    public BIPrometheusExporterComponent() {
    }

    @Override
    protected void start0() {
        try {
            // An InetSocketAddress built from only a port uses the wildcard address, so all
            // interfaces listen. Only collectors in the factory's registry are served; the
            // library's default registry is not.
            httpServer = new HTTPServer(new InetSocketAddress(Constants.PROMETHEUS_EXPORTER_PORT), PrometheusExporterContext.getInstance().getRegistry());
            closer.register(httpServer);
        } catch (IOException e) {
            // An IOException, such as the port already being bound, becomes unchecked so the
            // component start fails.
            throw new RuntimeException("Start prometheus exporter error", e);
        }
    }

    @Override
    protected void stop0() {
        try {
            // The registry is cleared first, then the server closes; context stop prints its own
            // failures instead of throwing.
            PrometheusExporterContext.getInstance().stop();
            closer.close();
        } catch (IOException e) {
            throw new RuntimeException("PrometheusExporterComponent close failed", e);
        }
    }

    @Override
    protected void initCommon(PolarsCenter polarsCenter) {
        // Runs for every node role, so labels and exporters exist on master, worker and standalone
        // alike.
        PrometheusExporterContext.getInstance().init(polarsCenter);
    }

    @Override
    protected void initWorker(PolarsCenter polarsCenter) {

    }

    @Override
    protected void initMaster(PolarsCenter polarsCenter) {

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
        // No services are offered by this component.
        throw new UnsupportedOperationException();
    }
}
