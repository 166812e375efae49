package com.lorbenex.polars.mpp.ttl.nodettlfetchermanagers;

import com.lorbenex.polars.mpp.server.ConfigurationFileManager;

import java.io.File;

/**
 * The fetcher of how long each node is expected to stay in the cluster, configured by etc/node-ttl-
 * fetcher.properties.
 */
public class NodeTtlFetcherManager extends ConfigurationFileManager {
    private static final File CONFIG_FILE = new File("etc/node-ttl-fetcher.properties");

    public NodeTtlFetcherManager() {
        super(CONFIG_FILE);
    }
}
