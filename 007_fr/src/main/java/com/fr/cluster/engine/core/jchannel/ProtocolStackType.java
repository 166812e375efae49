/*
 * Names the protocol stack configuration for cluster channels. Each constant pairs a system
 * property with a default resource.
 */
package com.fr.cluster.engine.core.jchannel;

/**
 * 集群通道的协议栈
 */
public enum ProtocolStackType {

    /**
     * 集群核心通道：TCP传输(cluster-core-stack.xml)，默认在本机回环地址上，端口由jgroups.tcp.bind_port、成员由jgroups.tcpping.initial_hosts指定。
     * 系统属性fine.cluster.core.stack可指定另一份协议栈配置文件。
     */
    CORE("fine.cluster.core.stack", "cluster-core-stack.xml");

    private final String property;
    private final String defaultConfig;

    ProtocolStackType(String property, String defaultConfig) {
        this.property = property;
        this.defaultConfig = defaultConfig;
    }

    /**
     * @return 协议栈配置：文件路径或类路径上的资源名
     */
    public String getConfig() {
        // Read on every call, so a property set later affects later callers; a value of only
        // spaces counts as unset and gives the default.
        String configured = System.getProperty(property);
        return configured == null || configured.trim().isEmpty() ? defaultConfig : configured.trim();
    }
}
