package com.lorbenex.polars.mpp.server;

import java.io.File;

/**
 * The session properties a query gets unless its session sets them, read from
 * etc/session-property-config.properties.
 */
public class SessionPropertyDefaults extends ConfigurationFileManager {
    private static final File CONFIG_FILE = new File("etc/session-property-config.properties");

    public SessionPropertyDefaults() {
        super(CONFIG_FILE);
    }
}
