/*
 * Resolves an app id and API id pair into the registry entity describing its gateway executor.
 */
package com.fr.dp.gateway.service;

import com.fr.dp.gateway.service.entity.GatewayRegistryEntity;

/**
 * 注册在配置解析服务
 *
 */
public interface GatewayRegistryConfigService {

    GatewayRegistryEntity getRegistryEntity(String appId, String apiId);
}
