package com.fr.dp.gateway.service;

import com.fr.dp.gateway.core.execute.GatewayExecutorTemplate;

/**
 * API 网关注册服务
 *
 */
public interface GatewayRegistryService {
	/**
	 * Cache
	 */
	String CACHE_NAME = "FDL_DATASERVICE_GATEWAY_MANAGER";

	/**
	 * 生成 Gateway Executor 配置信息注册
	 *
	 * @param appId APP ID
	 * @param apiId API ID
	 */
    void register(String appId, String apiId);

	/**
	 * 删除 Gateway Executor 配置信息
	 * @param path 请求路径
	 */
	void unRegister(String path);

	/**
	 * 获取 Gateway Executor
	 * @param path 请求 path
	 * @return {@link GatewayExecutorTemplate}
	 */
    GatewayExecutorTemplate get(String path);
}
