/*
 * Embeds an airlift/Guice server node. It builds the module list, takes optional configuration
 * properties, then initializes the injector and announces itself on start. The order is
 * buildBootstrap, then addConfigurationProperty, then start. The injector exists only after start
 * succeeds, and stop and the accessors depend on it.
 */
package com.lorbenex.polars.mpp;

import com.facebook.airlift.bootstrap.Bootstrap;
import com.facebook.airlift.bootstrap.LifeCycleManager;
import com.facebook.airlift.discovery.client.Announcer;
import com.facebook.airlift.discovery.client.DiscoveryModule;
import com.facebook.airlift.event.client.HttpEventModule;
import com.facebook.airlift.http.server.HttpServerModule;
import com.facebook.airlift.jaxrs.JaxrsModule;
import com.facebook.airlift.jmx.JmxModule;
import com.facebook.airlift.json.JsonModule;
import com.facebook.airlift.log.Logging;
import com.facebook.airlift.node.NodeModule;
import com.facebook.airlift.tracetoken.TraceTokenModule;
import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.mpp.dispatcher.QueryPrerequisitesManagerModule;
import com.lorbenex.polars.mpp.eventlistener.EventListenerModule;
import com.lorbenex.polars.mpp.execution.resourceGroups.ResourceGroupManager;
import com.lorbenex.polars.mpp.execution.warnings.WarningCollectorModule;
import com.lorbenex.polars.mpp.server.GracefulShutdownModule;
import com.lorbenex.polars.mpp.server.PolarsSystemRequirements;
import com.lorbenex.polars.mpp.server.ServerConfig;
import com.lorbenex.polars.mpp.server.ServerMainModule;
import com.lorbenex.polars.mpp.server.SessionPropertyDefaults;
import com.lorbenex.polars.mpp.server.security.ServerSecurityModule;
import com.lorbenex.polars.mpp.spi.security.AccessControlModule;
import com.lorbenex.polars.mpp.ttl.clusterttlprovidermanagers.ClusterTtlProviderManagerModule;
import com.lorbenex.polars.mpp.ttl.nodettlfetchermanagers.NodeTtlFetcherManagerModule;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.google.inject.Injector;
import com.google.inject.Module;

import java.io.PrintStream;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.bridge.SLF4JBridgeHandler;
import org.weakref.jmx.MBeanExporter;
import org.weakref.jmx.guice.MBeanModule;

public class AstrologyServer extends BaseCloseable {

  private static final Logger LOGGER = LoggerFactory.getLogger(AstrologyServer.class);
  private Bootstrap app;
  private Injector injector;
  /**
   * Volatile so a bootstrap built on one thread is seen by a start on another.
   */
  private volatile boolean buildBoot = false;

  static {
    // unhook out and err while initializing logging or logger will print to them
    PrintStream out = System.out;
    PrintStream err = System.err;
    {
      Logging.initialize();
    }
    System.setOut(out);
    System.setErr(err);

    // Routes java.util.logging output into SLF4J, with no handlers left on the root logger, so
    // nothing is logged twice.
    SLF4JBridgeHandler.removeHandlersForRootLogger();
    SLF4JBridgeHandler.install();
  }

  public static void main(String[] args) {
    new AstrologyServer().start();
  }

  public AstrologyServer() {
    // stop uses the injector created in start, so closing does nothing until start has
    // initialized it.
    closer.register(() -> stop());
  }

  @Override
  protected void start0() {
  }

  /**
   * The flag is set before the Bootstrap is created. Calling this again replaces the Bootstrap and
   * loses any properties already added.
   */
  public void buildBootstrap() {
    this.buildBoot = true;
    ImmutableList.Builder<Module> modules = ImmutableList.builder();
    modules.add(
        new NodeModule(),
        new HttpServerModule(),
        new DiscoveryModule(),
        new JsonModule(),
        new JaxrsModule(true),
        new MBeanModule(),
        new JmxModule(),
        new TraceTokenModule(),
        new HttpEventModule(),
        new ServerSecurityModule(),
        new EventListenerModule(),
        new ServerMainModule(),
        new AccessControlModule(),
        new GracefulShutdownModule(),
        new WarningCollectorModule(),
        new QueryPrerequisitesManagerModule(),
        new NodeTtlFetcherManagerModule(),
        new ClusterTtlProviderManagerModule()
    );
    app = new Bootstrap(modules.build());
  }

  /**
   * Fails the state check if buildBootstrap has not run, because app would still be null.
   */
  public void addConfigurationProperty(String key, String value) {
    Preconditions.checkState(this.buildBoot, "must build bootstrap firstly");
    app.setOptionalConfigurationProperty(key, value);
  }

  public void addConfigurationProperty(String kv) {
    // Needs exactly one "=". For example, "a=b" works, but "a=b=c" gives three parts and "a="
    // gives one (split drops the trailing empty string), and both fail.
    String[] strings = kv.split("=");
    Preconditions.checkArgument(strings.length == 2, "the kv:" + kv);
    addConfigurationProperty(strings[0], strings[1]);
  }

  public void addConfigurationProperty(Map<String, String> optionalConfigurationProperties) {
    Preconditions.checkState(this.buildBoot, "must build bootstrap firstly");
    app.setOptionalConfigurationProperties(optionalConfigurationProperties);
  }


  @Override
  public void start() {
    super.start();
    PolarsSystemRequirements.verifyJvmRequirements();
    PolarsSystemRequirements.verifySystemTimeIsReasonable();
    // Builds with defaults only when the caller did not build first. Properties therefore have to
    // be added between an explicit buildBootstrap and start.
    if (!buildBoot) {
      buildBootstrap();
    }
    try {
      injector = app.initialize();
      // Configuration managers load after injector creation and before the announcer starts, so
      // they are in place before the node announces itself.
      injector.getInstance(SessionPropertyDefaults.class).loadConfigurationManager();
      injector.getInstance(ResourceGroupManager.class).loadConfigurationManager();
      injector.getInstance(Announcer.class).start();
      LOGGER.info("======== SERVER STARTED ========");
    } catch (Throwable e) {
      throw new IllegalStateException("Polars mpp core start failed", e);
    }
  }

  public void stop() {
    // Nothing to stop if start never created the injector. This happens when the closer runs
    // first.
    if (injector == null) {
      return;
    }
    injector.getInstance(MBeanExporter.class).unexportAllAndReportMissing();
    injector.getInstance(LifeCycleManager.class).stop();
  }

  public Bootstrap getApp() {
    return app;
  }

  public Injector getInjector() {
    return injector;
  }

  /**
   * Only a coordinator gets a Query instance. Workers get an empty Optional. The injector must
   * already exist, so call this after start.
   */
  public Optional<Query> getQueryInstance() {
    ServerConfig instance = injector.getInstance(ServerConfig.class);
    if (instance.isCoordinator()) {
      return Optional.of(injector.getInstance(Query.class));
    }
    return Optional.empty();
  }

  public <T> T getInstance(Class<T> type) {
    return injector.getInstance(type);
  }
}
