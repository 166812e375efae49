/*
 * Stand-in for com.lorbenex.naming.discovery.api.DiscoveryService of the vendor's naming/registry server
 * client (not served): finds the registered instances of a service in a domain (group).
 */
package com.lorbenex.naming.discovery.api;

import com.lorbenex.naming.bean.FineInstance;
import com.lorbenex.naming.exception.SRDException;

import java.util.List;

public interface DiscoveryService {

    /**
     * @return one healthy instance of the service, or null when it has none
     */
    FineInstance selectOneHealthyInstance(String serviceName, String domain) throws SRDException;

    /**
     * @return every instance of the service, healthy or not
     */
    List<FineInstance> getAllInstances(String serviceName, String domain) throws SRDException;
}
