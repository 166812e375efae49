/*
 * Immutable-reference record of one service registered in cluster discovery, built either from
 * explicit values or from an airlift ServiceDescriptor. The descriptor path turns the free-form
 * type string into a PolarsServiceType, so only coordinator entries can become instances; any
 * other type throws. ServiceManager implementations take these records when publishing, stopping
 * and listing services.
 */
package com.lorbenex.polars.core.discovery;

import com.facebook.airlift.discovery.client.ServiceDescriptor;
import com.facebook.airlift.discovery.client.ServiceState;

import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryService {
    private static final Logger LOGGER = LoggerFactory.getLogger(DiscoveryService.class);
    /**
     * Identifies the discovery record itself, while nodeId separately identifies the cluster node
     * that published it.
     */
    private final UUID id; //全局唯一id 用于区分记录
    private final String nodeId;//node in cluster
    private final String pool;
    private final String location;
    private final ServiceState state;
    private final PolarsServiceType serviceType;
    private final Map<String, String> properties;

    private DiscoveryService(UUID id, String nodeId, String pool, String location, ServiceState state, PolarsServiceType serviceType, Map<String, String> properties) {
        this.id = id;
        this.nodeId = nodeId;
        this.pool = pool;
        this.location = location;
        this.state = state;
        this.serviceType = serviceType;
        this.properties = properties;
    }

    public static DiscoveryService create(UUID id, String nodeId, String pool, String location, ServiceState state, PolarsServiceType serviceType, Map<String, String> properties) {
        return new DiscoveryService(id, nodeId, pool, location, state, serviceType, properties);
    }

    /**
     * Copies the descriptor field by field; the type conversion throws
     * UnsupportedOperationException for any type other than coordinator, in any letter case.
     */
    public static DiscoveryService create(ServiceDescriptor descriptor) {
        return new DiscoveryService(
                descriptor.getId(),//global uuid
                descriptor.getNodeId(),
                descriptor.getPool(),
                descriptor.getLocation(),
                descriptor.getState(),
                PolarsServiceType.valueOfIgnoreCase(descriptor.getType()),
                descriptor.getProperties());
    }

    public UUID getId() {
        return id;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getPool() {
        return pool;
    }

    public String getLocation() {
        return location;
    }

    public ServiceState getState() {
        return state;
    }

    public PolarsServiceType getServiceType() {
        return serviceType;
    }

    /**
     * Returns the same map reference that was passed in; no copy is made here.
     */
    public Map<String, String> getProperties() {
        return properties;
    }
}
