/*
 * Immutable holder of what a gateway executor is registered with: its request path, a handler
 * timeout and the handler configuration list. GatewayRegistryServiceImpl.register reads all three
 * and caches a config keyed by the path.
 */
package com.fr.dp.gateway.service.entity;

import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.core.handler.HandlerConfigEntity;

import java.util.List;

/**
 * 网关执行器注册表
 *
 */
public class GatewayRegistryEntity {
    /**
     * 请求路径
     */
    private final String path;
    /**
     * Handler 超时时间
     */
    private final long timeout;
    /**
     * Handler 配置列表
     */
    private final List<HandlerConfig<HandlerConfigEntity>> handlerConfigs;

    public GatewayRegistryEntity(String path, long timeout, List<HandlerConfig<HandlerConfigEntity>> handlerConfigs) {
        this.path = path;
        this.timeout = timeout;
        this.handlerConfigs = handlerConfigs;
    }

    public String getPath() {
        return path;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * The list given to the constructor is stored and returned without a copy.
     */
    public List<HandlerConfig<HandlerConfigEntity>> getHandlerConfigs() {
        return handlerConfigs;
    }
}
