package com.lorbenex.polars.mpp.dispatcher;

import com.lorbenex.polars.mpp.server.ConfigurationFileManager;

import java.io.File;

/**
 * The prerequisites a query waits for before it is dispatched, configured by etc/query-
 * prerequisites.properties.
 */
public class QueryPrerequisitesManager extends ConfigurationFileManager {
    private static final File CONFIG_FILE = new File("etc/query-prerequisites.properties");

    public QueryPrerequisitesManager() {
        super(CONFIG_FILE);
    }
}
