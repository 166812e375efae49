/*
 * Pairs a service object with the name it is served under and the extensions for its calls. The
 * name comes from the class passed to builder, not from the object's runtime class, so clients
 * must send that full class name for their calls to reach this service.
 */
package com.lorbenex.rpc.server.api;

import com.lorbenex.rpc.server.api.invoke.InvokeExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A service object exposed by an rpc server under the full name of its class, with the extensions
 * run around each of its calls.
 */
public final class RpcServiceClassDefinition<T> {
    private final String name;
    private final T service;
    private final List<InvokeExtension> extensions;

    private RpcServiceClassDefinition(String name, T service, List<InvokeExtension> extensions) {
        this.name = name;
        this.service = service;
        // Read-only view, so holders of a definition cannot change the extension list.
        this.extensions = Collections.unmodifiableList(extensions);
    }

    /**
     * serviceClass fixes the name, and the shared type parameter makes the compiler check that
     * service is of that type.
     */
    public static <T> Builder<T> builder(Class<T> serviceClass, T service) {
        return new Builder<>(serviceClass, service);
    }

    public String getName() {
        return name;
    }

    public T getService() {
        return service;
    }

    public List<InvokeExtension> getExtensions() {
        return extensions;
    }

    public static final class Builder<T> {
        private final T service;
        private final List<InvokeExtension> extensions = new ArrayList<>();
        private String name;

        private Builder(Class<T> serviceClass, T service) {
            this.service = service;
            // The binary name, for example com.example.Api for a top-level class and
            // com.example.Outer$Api for a nested one.
            this.name = serviceClass.getName();
        }

        public RpcServiceClassDefinition<T> build() {
            return new RpcServiceClassDefinition<>(name, service, extensions);
        }
    }
}
