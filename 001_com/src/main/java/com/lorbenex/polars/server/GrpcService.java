package com.lorbenex.polars.server;

import io.grpc.BindableService;
import io.grpc.ServerServiceDefinition;

/**
 * A gRPC service that a {@link Server} contributes; the same as a component's service.
 */
public class GrpcService extends com.lorbenex.polars.core.component.GrpcService {

    public GrpcService(BindableService bindableService) {
        super(bindableService);
    }

    public GrpcService(ServerServiceDefinition serviceDefinition) {
        super(serviceDefinition);
    }
}
