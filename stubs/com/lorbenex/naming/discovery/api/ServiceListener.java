/*
 * Stand-in for com.lorbenex.naming.discovery.api.ServiceListener of the vendor's naming/registry server
 * client (not served): told the current instances of a service it listens to.
 */
package com.lorbenex.naming.discovery.api;

import com.lorbenex.naming.bean.FineInstance;

import java.util.List;

public interface ServiceListener {

    /**
     * @return the id that tells this listener from the others
     */
    String listenerId();

    void onEvent(List<FineInstance> instances);
}
