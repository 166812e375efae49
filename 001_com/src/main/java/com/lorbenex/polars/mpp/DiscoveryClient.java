/*
 * Standalone entry point that runs only a discovery client against the discovery URI on localhost
 * port 8080. It adds one service announcement with a single property to the announcer, starts
 * announcing, and prints each announcement the announcer holds. No HTTP server or embedded
 * discovery module is included, so this node only announces and hosts nothing.
 */
package com.lorbenex.polars.mpp;

import com.facebook.airlift.bootstrap.Bootstrap;
import com.facebook.airlift.discovery.client.Announcer;
import com.facebook.airlift.discovery.client.DiscoveryModule;
import com.facebook.airlift.discovery.client.ServiceAnnouncement;
import com.facebook.airlift.event.client.HttpEventModule;
import com.facebook.airlift.json.JsonModule;
import com.facebook.airlift.node.NodeModule;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.google.inject.Injector;
import com.google.inject.Module;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryClient {

  private static final Logger LOGGER = LoggerFactory.getLogger(DiscoveryClient.class);

  public static void main(String[] args) throws Exception {
    ImmutableList.Builder<Module> modules = ImmutableList.builder();
    modules.add(
        new NodeModule(),
        new DiscoveryModule(),
        new JsonModule(),
        new HttpEventModule()
    );
    Bootstrap app = new Bootstrap(modules.build());
    app.setOptionalConfigurationProperty("node.environment", "test");
    app.setOptionalConfigurationProperty("discovery-server.enabled", "true");
    app.setOptionalConfigurationProperty("discovery.uri", "http://localhost:8080");
    Injector injector = app.initialize();
    Announcer instance = injector.getInstance(Announcer.class);
    // Builds an announcement of the given service type, which carries the one property added
    // below.
    ServiceAnnouncement.ServiceAnnouncementBuilder serviceAnnouncementBuilder
        = ServiceAnnouncement.serviceAnnouncement("mytype");
    serviceAnnouncementBuilder.addProperty("ooo", "hhhh");
    // Added before start so the first announcement already includes it.
    instance.addServiceAnnouncement(serviceAnnouncementBuilder.build());
    instance.start();
    // Prints each held announcement to standard output, including the one added above.
    instance.getServiceAnnouncements().forEach(new Consumer<ServiceAnnouncement>() {
      @Override
      public void accept(ServiceAnnouncement serviceAnnouncement) {
        System.out.println(serviceAnnouncement.toString());
      }
    });
    LOGGER.info("======== SERVER STARTED ========");
  }
}
