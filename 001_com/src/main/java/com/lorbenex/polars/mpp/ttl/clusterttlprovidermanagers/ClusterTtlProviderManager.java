package com.lorbenex.polars.mpp.ttl.clusterttlprovidermanagers;

import com.lorbenex.polars.mpp.server.ConfigurationFileManager;

import java.io.File;

/**
 * The provider of how long the cluster as a whole is expected to stay up, configured by
 * etc/cluster-ttl-provider.properties.
 */
public class ClusterTtlProviderManager extends ConfigurationFileManager {
    private static final File CONFIG_FILE = new File("etc/cluster-ttl-provider.properties");

    public ClusterTtlProviderManager() {
        super(CONFIG_FILE);
    }
}
