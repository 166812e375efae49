package com.lorbenex.polars.server.module;

import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.core.component.PolarsCenter;

/**
 * A shared context handed to every lifecycle call of every module.
 */
public interface ModuleSession {
    /**
     * get polarsCenter
     *
     * @return polarsCenter
     */
    PolarsCenter getPolarsCenter();


    /**
     * get engine configurations
     *
     * @return engine configurations
     */
    Configuration getConfiguration();
}
