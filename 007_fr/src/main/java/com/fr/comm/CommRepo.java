/*
 * Keeps a process-wide table from domain name to load balancer in a concurrent map; registering a
 * domain again replaces its balancer.
 */
package com.fr.comm;

import com.fr.comm.loadbalancer.CommLoadBalancer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各服务域的客户端选择
 */
public class CommRepo {

    private static final Map<String, CommLoadBalancer> LOAD_BALANCERS = new ConcurrentHashMap<>();

    private CommRepo() {
    }

    public static void registerLoadBalancer(String domain, CommLoadBalancer loadBalancer) {
        LOAD_BALANCERS.put(domain, loadBalancer);
    }

    /**
     * The load balancer of the domain, or null.
     */
    public static CommLoadBalancer getLoadBalancer(String domain) {
        // ConcurrentHashMap rejects null keys, hence the explicit null check.
        return domain == null ? null : LOAD_BALANCERS.get(domain);
    }
}
