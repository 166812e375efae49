/*
 * Collects servers, each with its attributes, and service objects; publish then registers every
 * service on every server and returns a summary under the domain. Calls chain: create, then
 * addServer and addService in any order, then publish. Servers keep insertion order, and each
 * server's info lists the services in the order they were added.
 */
package com.fr.comm;

import com.fr.comm.common.CommServer;
import com.fr.comm.info.CommAttribute;
import com.fr.comm.info.CommProperties;
import com.fr.comm.info.CommPublishInfo;
import com.fr.comm.info.CommServerInfo;
import com.fr.comm.info.CommServiceInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * 把服务对象发布到服务端
 */
public class CommPublisher {

    private static final String DEFAULT_DOMAIN = "default";

    private final String domain;
    /**
     * Adding the same server again replaces its attribute array instead of creating a second
     * entry.
     */
    private final Map<CommServer, CommAttribute[]> servers = new LinkedHashMap<>();
    private final List<Object> services = new ArrayList<>();

    private CommPublisher(String domain) {
        this.domain = domain;
    }

    public static CommPublisher create() {
        return new CommPublisher(DEFAULT_DOMAIN);
    }

    public static CommPublisher create(String domain) {
        return new CommPublisher(domain);
    }

    public CommPublisher addServer(CommServer server, CommAttribute... attributes) {
        // A null varargs array is stored as empty so publish can loop without a check.
        servers.put(server, attributes == null ? new CommAttribute[0] : attributes);
        return this;
    }

    public CommPublisher addService(Object service) {
        services.add(service);
        return this;
    }

    public CommPublishInfo publish() {
        List<CommServerInfo> infoList = new ArrayList<>();
        for (Map.Entry<CommServer, CommAttribute[]> entry : servers.entrySet()) {
            CommServer server = entry.getKey();
            CommProperties properties = server.getProperties();
            for (CommAttribute attribute : entry.getValue()) {
                // Attributes are written into the server's own properties object, so they stay
                // there after publish and overwrite keys of the same name.
                properties.put(attribute.getKey(), attribute.getValue());
            }
            List<CommServiceInfo> serviceInfos = new ArrayList<>();
            for (Object service : services) {
                // A service with two eligible interfaces is registered under two names; with two
                // servers, each server gets both registrations.
                for (Class<?> serviceInterface : CommServer.serviceInterfaces(service)) {
                    String name = CommServer.serviceName(serviceInterface);
                    server.register(name, serviceInterface, service);
                    serviceInfos.add(new CommServiceInfo(name, serviceInterface));
                }
            }
            infoList.add(new CommServerInfo(properties, serviceInfos));
        }
        return new CommPublishInfo(domain, infoList);
    }

    /**
     * Publishes and hands the result to the callback.
     */
    public CommPublishInfo publish(Consumer<CommPublishInfo> callback) {
        CommPublishInfo info = publish();
        // The callback runs after registration is complete; if it throws, the services stay
        // registered and the info is not returned.
        callback.accept(info);
        return info;
    }
}
