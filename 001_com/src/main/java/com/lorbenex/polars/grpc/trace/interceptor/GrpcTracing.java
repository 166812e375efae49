package com.lorbenex.polars.grpc.trace.interceptor;

import brave.rpc.RpcRequest;
import brave.rpc.RpcTracing;
import brave.sampler.SamplerFunction;

import io.grpc.ClientInterceptor;
import io.grpc.ServerInterceptor;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Builds gRPC tracing interceptors that leave out calls nobody wants traced. An abandoned
 * service maps to the methods left out; an empty set leaves out every method of the service.
 * Left-out calls are never sampled; other calls follow the samplers of the rpc tracing.
 */
public final class GrpcTracing {

    private final RpcTracing rpcTracing;

    private GrpcTracing(RpcTracing rpcTracing) {
        this.rpcTracing = Objects.requireNonNull(rpcTracing, "rpcTracing is null");
    }

    public static GrpcTracing create(RpcTracing rpcTracing) {
        return new GrpcTracing(rpcTracing);
    }

    public ClientInterceptor newClientInterceptor(Map<String, Set<String>> abandonService) {
        RpcTracing tracing = rpcTracing.toBuilder()
                .clientSampler(filter(rpcTracing.clientSampler(), abandonService))
                .build();
        return brave.grpc.GrpcTracing.create(tracing).newClientInterceptor();
    }

    public ServerInterceptor newServerInterceptor(Map<String, Set<String>> abandonService) {
        RpcTracing tracing = rpcTracing.toBuilder()
                .serverSampler(filter(rpcTracing.serverSampler(), abandonService))
                .build();
        return brave.grpc.GrpcTracing.create(tracing).newServerInterceptor();
    }

    private static SamplerFunction<RpcRequest> filter(SamplerFunction<RpcRequest> delegate,
                                                      Map<String, Set<String>> abandonService) {
        Map<String, Set<String>> abandon = abandonService == null ? Collections.emptyMap() : abandonService;
        return request -> {
            Set<String> methods = abandon.get(request.service());
            if (methods != null && (methods.isEmpty() || methods.contains(request.method()))) {
                return false;
            }
            return delegate.trySample(request);
        };
    }
}
