package com.lorbenex.polars.mpp.server;

import com.facebook.airlift.configuration.ConfigurationLoader;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Objects;

/**
 * A part of the MPP server configured by its own properties file, read when the server starts.
 * Without the file the part keeps no properties.
 */
public abstract class ConfigurationFileManager {
    private final File configurationFile;
    private volatile Map<String, String> properties = ImmutableMap.of();

    protected ConfigurationFileManager(File configurationFile) {
        this.configurationFile = Objects.requireNonNull(configurationFile, "configurationFile is null");
    }

    /**
     * Reads the properties file again; a file that cannot be read fails the start.
     */
    public void loadConfigurationManager() throws IOException {
        if (configurationFile.exists()) {
            properties = ImmutableMap.copyOf(ConfigurationLoader.loadPropertiesFrom(configurationFile.getPath()));
        } else {
            properties = ImmutableMap.of();
        }
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
