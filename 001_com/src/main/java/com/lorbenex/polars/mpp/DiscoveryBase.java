/*
 * Standalone entry point that runs an embedded discovery server together with a discovery client
 * in one process. Fixed properties set a test environment, turn the discovery server on, and point
 * discovery at localhost port 8080. Once the injector is built, the node starts announcing and
 * logs that the server started.
 */
package com.lorbenex.polars.mpp;

import com.facebook.airlift.bootstrap.Bootstrap;
import com.facebook.airlift.discovery.client.Announcer;
import com.facebook.airlift.discovery.client.DiscoveryModule;
import com.facebook.airlift.discovery.server.EmbeddedDiscoveryModule;
import com.facebook.airlift.event.client.HttpEventModule;
import com.facebook.airlift.http.server.HttpServerModule;
import com.facebook.airlift.jaxrs.JaxrsModule;
import com.facebook.airlift.jmx.JmxModule;
import com.facebook.airlift.json.JsonModule;
import com.facebook.airlift.node.NodeModule;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.google.inject.Injector;
import com.google.inject.Module;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.weakref.jmx.guice.MBeanModule;

public class DiscoveryBase {

  private static final Logger LOGGER = LoggerFactory.getLogger(DiscoveryBase.class);

  public static void main(String[] args) throws Exception {
    ImmutableList.Builder<Module> modules = ImmutableList.builder();
    modules.add(
        new NodeModule(),
        new HttpServerModule(),
        new EmbeddedDiscoveryModule(),
        new DiscoveryModule(),
        new JsonModule(),
        new JaxrsModule(true),
        new MBeanModule(),
        new JmxModule(),
        new HttpEventModule()
    );
    Bootstrap app = new Bootstrap(modules.build());
    // Set after the Bootstrap is created and before initialize, so the injector is built with
    // them.
    app.setOptionalConfigurationProperty("node.environment", "test");
    app.setOptionalConfigurationProperty("discovery-server.enabled", "true");
    app.setOptionalConfigurationProperty("discovery.uri", "http://localhost:8080");
    Injector injector = app.initialize();
    Announcer instance = injector.getInstance(Announcer.class);
    // Announcements begin only here, after the injector exists.
    instance.start();
    LOGGER.info("======== SERVER STARTED ========");
  }
}
