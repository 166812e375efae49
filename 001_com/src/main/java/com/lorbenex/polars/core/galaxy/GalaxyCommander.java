/*
 * Builds and runs the airlift Bootstrap holding the discovery and node-info modules, then exposes
 * the resulting Guice injector. Callers must call buildBootstrap before adding configuration
 * properties and before start0. start0 initializes the app only if a bootstrap was built, and
 * registers stopping the LifeCycleManager on close. Instance lookups, including the
 * coordinator-only Query, work only after start0 has created the injector.
 */
package com.lorbenex.polars.core.galaxy;

import com.facebook.airlift.bootstrap.Bootstrap;
import com.facebook.airlift.bootstrap.LifeCycleManager;
import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.mpp.Query;
import com.lorbenex.polars.mpp.server.ServerConfig;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.google.inject.Injector;
import com.google.inject.Module;

import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GalaxyCommander extends BaseCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(GalaxyCommander.class);
    private Bootstrap app;
    private Injector injector;
    /**
     * Set by buildBootstrap; guards the configuration calls and initialization.
     */
    private volatile boolean buildBoot = false;
    private final PolarsCenter polarsCenter;
    public GalaxyCommander(PolarsCenter polarsCenter) {
        this.polarsCenter = polarsCenter;
    }
    @Override
    protected void start0() {
        if (buildBoot) {
            injector = app.initialize();
            // Registered only after initialize succeeds, so closing stops the airlift lifecycle
            // only for an app that was started.
            closer.register(() -> injector.getInstance(LifeCycleManager.class).stop());
        }
    }

    public void buildBootstrap() {
        buildBoot = true;
        ImmutableList.Builder<Module> modules = ImmutableList.builder();
        modules.add(new DiscoveryComponent(polarsCenter));
        modules.add(new NodeInfoComponent(polarsCenter));
        app = new Bootstrap(modules.build());
    }

    public void addConfigurationProperty(String name, String value) {
        Preconditions.checkState(buildBoot, "must build bootstrap firstly");
        app.setOptionalConfigurationProperty(name, value);
    }

    /**
     * Accepts one name=value pair: "a=b" works. "a" and "a=b=c" fail the argument check, and so
     * does "a=", because split drops the trailing empty part.
     */
    public void addConfigurationProperty(String arg) {
        String[] strings = arg.split("=");
        Preconditions.checkArgument(strings.length == 2, "the kv:" + arg);
        addConfigurationProperty(strings[0], strings[1]);
    }

    public void addConfigurationProperty(Map<String, String> config) {
        Preconditions.checkState(buildBoot, "must build bootstrap firstly");
        app.setOptionalConfigurationProperties(config);
    }

    public Bootstrap getApp() {
        return app;
    }

    public Injector getInjector() {
        return injector;
    }

    /**
     * 若返回none 说明是worker节点
     */
    public Optional<Query> getQueryInstance() {
        ServerConfig instance = injector.getInstance(ServerConfig.class);
        // The ServerConfig coordinator flag decides whether a Query is looked up at all.
        if (instance.isCoordinator()) {
            return Optional.of(injector.getInstance(Query.class));
        }
        return Optional.empty();
    }

    public <T> T getInstance(Class<T> clazz) {
        return injector.getInstance(clazz);
    }

}
