/*
 * Contract for publishing, stopping and listing DiscoveryService records in the cluster.
 */
package com.lorbenex.polars.core.discovery;

import java.util.Collection;

public interface ServiceManager {
    void publishService(DiscoveryService discoveryService);

    void stopService(DiscoveryService discoveryService);

    Collection<DiscoveryService> getAllService();
}
