/*
 * Base for server plugins: init stores the center and then starts the plugin, so start-time code
 * in subclasses can already read polarsCenter.
 */
package com.lorbenex.polars.server.plugin;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.component.PolarsCenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseServerPlugin extends BaseCloseable implements ServerPlugin {
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseServerPlugin.class);
    protected PolarsCenter polarsCenter;

    @Override
    public void init(PolarsCenter polarsCenter) {
        this.polarsCenter = polarsCenter;
        start();
    }
}
