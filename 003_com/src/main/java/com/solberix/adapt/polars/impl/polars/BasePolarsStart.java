/*
 * Starts the engine session in one of three modes chosen by the static
 * PolarsDriverAndServerManager.role string, and records the outcome in that manager's shared state
 * field. For Singleton and Spider, the default properties are merged with the environment
 * properties, a mode-specific home directory is set, and the result is copied onto a debug-mode
 * Config. Direct instead builds a direct-mode Config aimed at the manager's master IP and port.
 * Any exception during startup marks state FAILED, logs it and ends the JVM with status 1. close
 * does nothing.
 */
package com.solberix.adapt.polars.impl.polars;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.conf.Keys;
import com.solberix.adapt.polars.impl.PolarsStart;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.adapt.utils.Constants;
import com.solberix.adapt.utils.PolarsConfigGenerator;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.spider.common.SpiderPathUtils;
import com.fr.log.FineLoggerFactory;

import java.io.IOException;
import java.util.Properties;

@Deprecated
public class BasePolarsStart implements PolarsStart {

    @Override
    public void start() {
        FineLoggerFactory.getLogger().info("polars start begin");
        try {
            Properties baseProperties = PolarsConfigGenerator.getFromDefaultProperties();
            createLocalFolders();
            final Properties polarsEnvProperties = PolarsConfigGenerator.getFromEnvProperties();
            // Runs after the defaults are loaded and before they are copied below, so anything it
            // does to baseProperties is seen by the Singleton and Spider copies.
            PolarsStartUtils.preStart(baseProperties);
            // Read once and applied to whichever of the three Configs is built.
            final int connectionTimeout = ClientConfig.INSTANCE.getInt(ClientPropertyKey.POLARS_CONNECTION_TIMEOUT);
            // Switching on a null String throws NullPointerException. Like the default branch's
            // exception, the catch below handles it, so an unset role also ends in FAILED and
            // exit.
            switch (PolarsDriverAndServerManager.role) {
                case "Singleton":
                    final Properties singletonProperties = new Properties();
                    baseProperties.forEach((k, v) -> singletonProperties.setProperty((String) k, (String) v));
                    // Environment entries are copied after the defaults, so a key present in both
                    // ends up with the environment value.
                    polarsEnvProperties.forEach((k, v) -> singletonProperties.setProperty((String) k, (String) v));
                    // Set last, so it overrides any core home that came from the defaults or the
                    // environment.
                    singletonProperties.setProperty(Keys.CORE_HOME.getName(), SpiderPathUtils.ensurePath(Constants.POLARS_SINGLETON_HOME));
                    final Config singletoneConfig = Config.newBuilder()
                            .setDebugMode()
                            .setConnectionTimeout(connectionTimeout)
                            .build();
                    // The properties are applied to the built Config, on top of what the builder
                    // set.
                    singletonProperties.forEach((key, value) -> singletoneConfig.setProperty((String) key, (String) value));
                    PolarsDriverAndServerManager.printProperties(singletoneConfig, "Singleton");
                    SessionBIImpl.init(singletoneConfig);
                    break;
                case "Spider":
                    final Properties spiderCacheProperties = new Properties();
                    // Same merge order as Singleton: defaults first, then environment, then the
                    // Spider cache home.
                    baseProperties.forEach((k, v) -> spiderCacheProperties.setProperty((String) k, (String) v));
                    polarsEnvProperties.forEach((k, v) -> spiderCacheProperties.setProperty((String) k, (String) v));
                    spiderCacheProperties.setProperty(Keys.CORE_HOME.getName(), SpiderPathUtils.ensurePath(Constants.POLARS_SPIDER_CACHE_HOME));
                    final Config spiderCacheConfig = Config.newBuilder()
                            .setDebugMode()
                            .setConnectionTimeout(connectionTimeout)
                            .build();
                    spiderCacheProperties.forEach((key, value) -> spiderCacheConfig.setProperty((String) key, (String) value));
                    PolarsDriverAndServerManager.printProperties(spiderCacheConfig, "Spider");
                    SessionBIImpl.init(spiderCacheConfig);
                    break;
                case "Direct":
                    // Direct mode ignores the default and environment properties entirely. Only
                    // the master IP, port and timeout reach the Config.
                    FineLoggerFactory.getLogger().info("driver init master ,ip : {}, port : {}", PolarsDriverAndServerManager.MASTER_IP, PolarsDriverAndServerManager.MASTER_PORT);
                    final Config directConfig = Config.newBuilder()
                            .setDirectMode()
                            .setServerIP(PolarsDriverAndServerManager.MASTER_IP)
                            .setServerPreferPort(PolarsDriverAndServerManager.MASTER_PORT)
                            .setConnectionTimeout(connectionTimeout)
                            .build();
                    SessionBIImpl.init(directConfig);
                    break;
                default:
                    throw new IllegalMonitorStateException("role: " + PolarsDriverAndServerManager.role + " is illegal");
            }
        } catch (Exception e) {
            // State is set before exit so it reads FAILED while shutdown proceeds.
            PolarsDriverAndServerManager.state = PolarsDriverAndServerManager.STATE.FAILED;
            FineLoggerFactory.getLogger().error(e, "polars start failed");
            System.exit(1);
        }
        // STARTED is written only if state is not already FAILED, so a FAILED value set before
        // this call is kept.
        if (!(PolarsDriverAndServerManager.state == PolarsDriverAndServerManager.STATE.FAILED)) {
            PolarsDriverAndServerManager.state = PolarsDriverAndServerManager.STATE.STARTED;
            FineLoggerFactory.getLogger().info("polars Server type is {}", PolarsDriverAndServerManager.role);
            FineLoggerFactory.getLogger().info("polars start end");
        }
    }

    @Override
    public void close() throws IOException {
        //do nothing
    }
}
