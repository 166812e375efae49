/*
 * Holds a PolarsCenter and the configuration taken from its options; both are null until
 * setPolarCenterAndConfiguration is called.
 */
package com.lorbenex.polars.server.module;

import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.core.component.PolarsCenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleModuleSession implements ModuleSession {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleModuleSession.class);
    private PolarsCenter polarsCenter;

    private Configuration configuration;

    @Override
    public PolarsCenter getPolarsCenter() {
        return polarsCenter;
    }


    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    public void setPolarCenterAndConfiguration(PolarsCenter polarsCenter) {
        this.polarsCenter = polarsCenter;
        // Keeps the Configuration returned at this moment; a null polarsCenter fails at
        // getOptions.
        this.configuration = polarsCenter.getOptions().getConfiguration();
    }
}
