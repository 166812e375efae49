package com.lorbenex.polars;

import io.grpc.BindableService;
import io.grpc.MethodDescriptor;
import io.grpc.ServerMethodDefinition;
import io.grpc.ServerServiceDefinition;

import java.util.HashMap;
import java.util.Map;

/**
 * A gRPC service whose definition can replace the descriptors (for example the marshallers) of
 * some of its methods while keeping their handlers.
 */
public abstract class AbstractBindableService implements BindableService {

    /**
     * Rebuilds definition with each method found in overridden (matched by full method name)
     * bound to its replacement descriptor. Other methods are kept as they are.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected ServerServiceDefinition bindService(ServerServiceDefinition definition,
                                                  Map<MethodDescriptor, MethodDescriptor> overridden) {
        Map<String, MethodDescriptor> byName = new HashMap<>();
        if (overridden != null) {
            overridden.forEach((origin, replacement) -> byName.put(origin.getFullMethodName(), replacement));
        }
        ServerServiceDefinition.Builder builder = ServerServiceDefinition.builder(definition.getServiceDescriptor().getName());
        for (ServerMethodDefinition<?, ?> method : definition.getMethods()) {
            MethodDescriptor replacement = byName.get(method.getMethodDescriptor().getFullMethodName());
            if (replacement == null) {
                builder.addMethod(method);
            } else {
                builder.addMethod(ServerMethodDefinition.create(replacement, method.getServerCallHandler()));
            }
        }
        return builder.build();
    }
}
