/*
 * Plugin manager for the master role. It adds no plugins when built. Just before the registered
 * plugins are started, it adds the expired-worker monitor plugin if the turn-on key in the
 * configuration is true.
 */
package com.lorbenex.polars.server.plugin;

import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.component.PolarsCenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MasterServerPluginManager extends ServerPluginManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(MasterServerPluginManager.class);

    @Override
    protected void defaultPlugin() {
        //do nothing
    }

    @Override
    protected void beforeStartInitPlugin(PolarsCenter polarsCenter) {
        Configuration configuration = polarsCenter.getOptions().getConfiguration();
        if (configuration.getBoolValue(Keys.SERVER_PLUGIN_MASTER_EXPIRED_WORKER_TURN_ON)) {
            addPlugin(new ExpiredWorkerMonitorPlugin());
        }
    }
}
