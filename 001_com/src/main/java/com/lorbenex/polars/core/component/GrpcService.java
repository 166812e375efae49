/*
 * Wraps a gRPC ServerServiceDefinition with an authentication flag and a Closer for resources tied
 * to the service. It is built either from a BindableService, which is bound at once, or from a
 * ready definition. The configuring methods return this, so one chained expression can set up a
 * service.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.report.common.io.Closer;

import io.grpc.BindableService;
import io.grpc.ServerServiceDefinition;

import java.io.Closeable;

public class GrpcService {

    private final ServerServiceDefinition serviceDefinition;

    /**
     * Authentication is on by default; only disableAuthentication changes it, and nothing in this
     * class turns it back on.
     */
    private boolean authenticated = true;

    private Closer closer = Closer.create();


    public GrpcService(BindableService bindableService) {
        serviceDefinition = bindableService.bindService();
    }

    public GrpcService(ServerServiceDefinition serviceDefinition) {
        this.serviceDefinition = serviceDefinition;
    }



    public GrpcService disableAuthentication() {
        this.authenticated = false;
        return this;
    }

    public GrpcService withCloseable(Closeable closeable) {
        // Registering does not close anything here; the closeable is released only when whoever
        // holds getCloser closes it.
        closer.register(closeable);
        return this;
    }

    public Closer getCloser() {
        return closer;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public ServerServiceDefinition getServiceDefinition() {
        return serviceDefinition;
    }
}
