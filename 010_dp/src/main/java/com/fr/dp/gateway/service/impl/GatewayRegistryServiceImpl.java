/*
 * Keeps gateway executor configurations in a named shared cache, keyed by request path. register
 * builds a config from the registry entity for an app and API id, unRegister deletes it, and get
 * turns a cached config into an executor template. A path with no cached config still gets a
 * template that runs only the monitor-collect handler, so requests to unknown URLs are recorded.
 * The cache is fetched when the bean is constructed, which is why the bean depends on
 * cacheServiceManager.
 */
package com.fr.dp.gateway.service.impl;

import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.service.FDLCacheServiceManager;
import com.fr.dp.gateway.core.execute.GatewayExecutorTemplate;
import com.fr.dp.gateway.core.execute.config.GatewayExecutorConfig;
import com.fr.dp.gateway.core.execute.config.GatewayExecutorConfigImpl;
import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.core.handler.HandlerTypeManager;
import com.fr.dp.gateway.core.handler.monitor.MonitorCollectConfigEntity;
import com.fr.dp.gateway.service.GatewayRegistryConfigService;
import com.fr.dp.gateway.service.GatewayRegistryService;
import com.fr.dp.gateway.service.entity.GatewayRegistryEntity;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.DependsOn;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;

/**
 * API 网关注册服务
 *
 */
@Component
@DependsOn("cacheServiceManager")
public class GatewayRegistryServiceImpl implements GatewayRegistryService {
    /**
     * 通过依赖 {@code DependsOn} cacheServiceManager 初始化保证 cacheService 初始化成功
     */
    private final FDLCache<String, GatewayExecutorConfigImpl> cacheManager =
            FDLCacheServiceManager.getInstance().getCacheService().getCache(
                    CACHE_NAME,
                    new TypeReference<GatewayExecutorConfigImpl>() {
                    });

    @Autowired
    private GatewayRegistryConfigService registryConfigService;

    @Override
    public synchronized void register(String appId, String apiId) {

        GatewayRegistryEntity configEntity = registryConfigService.getRegistryEntity(appId, apiId);

        // The entity's path becomes the cache key, so registering the same path again replaces the
        // earlier config.
        cacheManager.set(configEntity.getPath(),
                new GatewayExecutorConfigImpl(configEntity.getHandlerConfigs(), configEntity.getTimeout())
        );
    }

    @Override
    public void unRegister(String path) {
        cacheManager.del(path);
    }

    @Override
    public GatewayExecutorTemplate get(String path) {
        GatewayExecutorConfig executorConfig = cacheManager.get(path);
        if (executorConfig != null) {
            return executorConfig.getGatewayExecutorTemplate();
        }

        // This is the cache-miss case, for example after unRegister or for a path that was never
        // registered.
        return getInvalidUrlTemplate(path);
    }

    private GatewayExecutorTemplate getInvalidUrlTemplate(String path) {
        // The first path segment is taken as the app id: "app1/orders/list" gives "app1". A path
        // with no slash is used whole, and a path starting with "/" gives an empty app id.
        String[] paths = path.split("/");
        String appId = paths[0];
        // The template carries only the handler built from the "MonitorCollect" type, configured
        // with the raw path and the parsed app id. Its other arguments are two empty lists, null
        // and 0L.
        return new GatewayExecutorTemplate(Collections.emptyList(), Collections.emptyList(), null, HandlerTypeManager
                .get("MonitorCollect")
                .build(new HandlerConfig<>("MonitorCollect",
                        new MonitorCollectConfigEntity(null, null, null, path, appId, null))), 0L);
    }
}
