package com.lorbenex.polars.mpp.execution.resourceGroups;

import com.lorbenex.polars.mpp.server.ConfigurationFileManager;

import java.io.File;

/**
 * The resource groups queries are admitted to, configured by etc/resource-groups.properties.
 */
public class ResourceGroupManager extends ConfigurationFileManager {
    private static final File CONFIG_FILE = new File("etc/resource-groups.properties");

    public ResourceGroupManager() {
        super(CONFIG_FILE);
    }
}
