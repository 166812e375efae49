/*
 * Plugin manager for worker nodes that adds no plugins at construction or before start, so it runs
 * only plugins registered from outside.
 */
package com.lorbenex.polars.server.plugin;

import com.lorbenex.polars.core.component.PolarsCenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkerServerPluginManager extends ServerPluginManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkerServerPluginManager.class);

    @Override
    protected void defaultPlugin() {
        //do nothing
    }

    @Override
    protected void beforeStartInitPlugin(PolarsCenter polarsCenter) {
    }
}
