/*
 * Describes one server by its endpoint properties and the services published on it.
 */
package com.fr.comm.info;

import java.util.Collections;
import java.util.List;

/**
 * 一个服务端及其上发布的服务
 */
public class CommServerInfo {

    private final CommProperties serverProperties;
    private final List<CommServiceInfo> services;

    public CommServerInfo(CommProperties serverProperties, List<CommServiceInfo> services) {
        this.serverProperties = serverProperties;
        // The list is wrapped in a read-only view, not copied, so later changes to the passed list
        // still show through getServices.
        this.services = Collections.unmodifiableList(services);
    }

    public CommProperties getServerProperties() {
        return serverProperties;
    }

    public List<CommServiceInfo> getServices() {
        return services;
    }
}
