/*
 * Chooses a client for a service domain by asking the discovery service for one healthy instance
 * in group fdl on every select. It then returns an HTTP client addressed from that instance's ip,
 * port and metadata. Clients are cached per address key, so repeated selections of the same
 * instance reuse one client instead of building a new one.
 */
package com.fr.comm.loadbalancer.srd;

import com.fr.comm.common.CommClient;
import com.fr.comm.common.http.HTTPCommClient;
import com.fr.comm.info.CommProperties;
import com.fr.comm.loadbalancer.CommLoadBalancer;
import com.lorbenex.naming.bean.FineInstance;
import com.lorbenex.naming.discovery.api.DiscoveryService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 经服务注册中心选择服务域的一个健康实例，并以HTTP客户端调用它。
 * 实例元数据中的schema、path决定调用地址，缺省为http与空路径。
 */
public class SRDLoadBalancer implements CommLoadBalancer {

    private static final String GROUP = "fdl";
    private static final String SCHEMA = "schema";
    private static final String PATH = "path";

    private final String domain;
    private final DiscoveryService discoveryService;
    /**
     * 每个实例地址一个客户端，避免每次选择都新建连接池
     */
    private final Map<String, CommClient> clients = new ConcurrentHashMap<>();

    public SRDLoadBalancer(String domain, DiscoveryService discoveryService) {
        this.domain = domain;
        this.discoveryService = discoveryService;
    }

    @Override
    public CommClient select() {
        FineInstance instance;
        // A discovery exception and the case where no healthy instance comes back both surface as
        // IllegalStateException naming the domain, so callers handle one exception type.
        try {
            instance = discoveryService.selectOneHealthyInstance(domain, GROUP);
        } catch (Exception e) {
            throw new IllegalStateException("[SRD] discovery of " + domain + " failed", e);
        }
        if (instance == null) {
            throw new IllegalStateException("[SRD] no healthy instance of " + domain);
        }
        Map<String, ?> metaData = instance.getMetaData();
        String schema = valueOf(metaData, SCHEMA, "http");
        String path = valueOf(metaData, PATH, "");
        String key = schema + "://" + instance.getIp() + ":" + instance.getPort() + path;
        // computeIfAbsent on the ConcurrentHashMap creates at most one client per key even when
        // selects race. The new client gets the same schema, host, port and path that formed its
        // key.
        return clients.computeIfAbsent(key, k -> new HTTPCommClient(new CommProperties()
                .put("schema", schema)
                .put("host", instance.getIp())
                .put("port", instance.getPort())
                .put("path", path)));
    }

    private static String valueOf(Map<String, ?> metaData, String key, String defaultValue) {
        // A null metadata map or a missing key yields the default; any other value is used through
        // toString.
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? defaultValue : value.toString();
    }
}
