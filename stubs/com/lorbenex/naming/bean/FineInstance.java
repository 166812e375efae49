/*
 * Stand-in for com.lorbenex.naming.bean.FineInstance of the vendor's naming/registry server client (not
 * served): one registered instance of a service, named by its domain (group) and service name, with its
 * address, its metadata and whether the registry holds it healthy. Built with FineInstance.Builder;
 * the metadata map is the instance's own and may be changed in place.
 */
package com.lorbenex.naming.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FineInstance implements Serializable {

    private final String serviceDomain;
    private final String serviceName;
    private final String ip;
    private final String port;
    private final Map<String, String> metaData;
    private final boolean healthy;

    private FineInstance(Builder builder) {
        this.serviceDomain = builder.serviceDomain;
        this.serviceName = builder.serviceName;
        this.ip = builder.ip;
        this.port = builder.port;
        this.metaData = new HashMap<>(builder.metaData);
        this.healthy = builder.healthy;
    }

    public String getServiceDomain() {
        return serviceDomain;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public Map<String, String> getMetaData() {
        return metaData;
    }

    public boolean isHealthy() {
        return healthy;
    }

    @Override
    public String toString() {
        return "FineInstance{serviceDomain=" + serviceDomain + ", serviceName=" + serviceName + ", ip=" + ip
                + ", port=" + port + ", healthy=" + healthy + ", metaData=" + metaData + "}";
    }

    public static class Builder {

        private String serviceDomain;
        private String serviceName;
        private String ip;
        private String port;
        private Map<String, String> metaData = new HashMap<>();
        private boolean healthy = true;

        public Builder serviceDomain(String serviceDomain) {
            this.serviceDomain = serviceDomain;
            return this;
        }

        public Builder serviceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder ip(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder port(String port) {
            this.port = port;
            return this;
        }

        public Builder metaData(Map<String, String> metaData) {
            this.metaData = metaData == null ? new HashMap<>() : metaData;
            return this;
        }

        public Builder healthy(boolean healthy) {
            this.healthy = healthy;
            return this;
        }

        public FineInstance build() {
            return new FineInstance(this);
        }
    }
}
