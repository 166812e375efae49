/*
 * Plugin manager whose two hooks both do nothing, so it registers no plugins of its own and runs
 * only those added through addPlugin or addPluginAndStart.
 */
package com.lorbenex.polars.server.plugin;

import com.lorbenex.polars.core.component.PolarsCenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmptyServerPluginManager extends ServerPluginManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(EmptyServerPluginManager.class);

    @Override
    protected void defaultPlugin() {
        //this will do nothing
    }

    @Override
    protected void beforeStartInitPlugin(PolarsCenter polarsCenter) {
        //this will do nothing too
    }
}
