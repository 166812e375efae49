/*
 * Shared string keys for service discovery: the default exporter domain, the config resource path,
 * and the two registry kinds.
 */
package com.fr.service.discovery;

public interface Constants {
    String DIRECT_EXPORTER = "directexport";

    /**
     * 服务发现配置节点文件.
     */
    String SERVICE_CONFIG = "config/service.json";

    /**
     * Internal
     */
    String INTERNAL = "internal";
    /**
     * Nacos
     */
    String NACOS = "nacos";
}
