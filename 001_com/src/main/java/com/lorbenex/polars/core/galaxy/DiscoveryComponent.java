/*
 * Guice module that installs the airlift modules for cluster service discovery, with the set
 * chosen by node role through GalaxyComponent.setup. The master runs an HTTP server with an
 * embedded discovery server, JAX-RS, JMX and MBean export. A worker gets only node identity, the
 * discovery client, JSON and HTTP event support.
 */
package com.lorbenex.polars.core.galaxy;

import com.facebook.airlift.discovery.client.DiscoveryModule;
import com.facebook.airlift.discovery.server.EmbeddedDiscoveryModule;
import com.facebook.airlift.event.client.HttpEventModule;
import com.facebook.airlift.http.server.HttpServerModule;
import com.facebook.airlift.jaxrs.JaxrsModule;
import com.facebook.airlift.jmx.JmxModule;
import com.facebook.airlift.json.JsonModule;
import com.facebook.airlift.node.NodeModule;
import com.lorbenex.polars.core.component.GrpcService;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.google.inject.Binder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.weakref.jmx.guice.MBeanModule;

/**
 * 负责集群内部的服务管理
 */
public class DiscoveryComponent extends GalaxyBase  {
    private static final Logger LOGGER = LoggerFactory.getLogger(DiscoveryComponent.class);

    public DiscoveryComponent(PolarsCenter polarsCenter) {
        super(polarsCenter);
    }

    @Override
    protected void setupMaster(Binder binder) {
        binder.install(new NodeModule());
        binder.install(new HttpServerModule());
        // The embedded discovery module makes the master host the discovery server itself, next to
        // its own discovery client.
        binder.install(new EmbeddedDiscoveryModule());
        binder.install(new DiscoveryModule());
        binder.install(new JsonModule());//json服务
        binder.install(new JaxrsModule());//rest服务
        binder.install(new MBeanModule());
        binder.install(new JmxModule());
        binder.install(new HttpEventModule());
    }

    @Override
    protected void setupWorker(Binder binder) {
        // Workers install no HttpServerModule, so this module gives them no HTTP server.
        binder.install(new NodeModule());
        binder.install(new DiscoveryModule());
        binder.install(new JsonModule());//json服务
        binder.install(new HttpEventModule());
    }

    @Override
    protected List<GrpcService> getGrpcServices() {
        // This component provides no gRPC services; calling this throws.
        throw new UnsupportedOperationException();
    }
}
