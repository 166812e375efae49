package com.lorbenex.polars.mpp.spi.security;

import com.lorbenex.polars.mpp.server.ConfigurationFileManager;

import java.io.File;

/**
 * The access control that checks what a user may do, configured by etc/access-control.properties.
 */
public class AccessControlManager extends ConfigurationFileManager {
    private static final File CONFIG_FILE = new File("etc/access-control.properties");

    public AccessControlManager() {
        super(CONFIG_FILE);
    }
}
