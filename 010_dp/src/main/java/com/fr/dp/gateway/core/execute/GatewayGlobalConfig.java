/*
 * Keeps the gateway-wide pre and post handler configurations in two named caches, each keyed by
 * the config's name. The getters rebuild handler objects from the cached configs on every call,
 * choosing the builder through HandlerTypeManager by that same name and sorting the results by
 * sort index. Changes made through the addOrUpdate methods therefore show up on the next getter
 * call. As an enum constant, the single instance and its caches are created when the enum is first
 * used.
 */
package com.fr.dp.gateway.core.execute;

import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.service.FDLCacheServiceManager;
import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.core.handler.HandlerConfigEntity;
import com.fr.dp.gateway.core.handler.HandlerTypeManager;
import com.fr.dp.gateway.core.handler.post.PostHandler;
import com.fr.dp.gateway.core.handler.pre.PreHandler;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public enum GatewayGlobalConfig {
    INSTANCE;
    private final FDLCache<String, HandlerConfig<HandlerConfigEntity>> globalPreHandlerConfigs;
    private final FDLCache<String, HandlerConfig<HandlerConfigEntity>> globalPostHandlerConfigs;

    /**
     * The generic value type is passed as a TypeReference, which a plain Class object cannot
     * express.
     */
    GatewayGlobalConfig() {
        this.globalPreHandlerConfigs = FDLCacheServiceManager.getInstance()
                .getCacheService().getFastCache("GATEWAY_GLOBAL_PRE_HANDLERS",
                        new TypeReference<HandlerConfig<HandlerConfigEntity>>() {
                        });
        this.globalPostHandlerConfigs = FDLCacheServiceManager.getInstance()
                .getCacheService().getFastCache("GATEWAY_GLOBAL_POST_HANDLERS",
                        new TypeReference<HandlerConfig<HandlerConfigEntity>>() {
                        });
    }

    /**
     * Cache order does not matter because the built handlers are re-sorted by sort index each
     * time.
     */
    public List<PreHandler<HandlerConfigEntity>> getGlobalPreHandlers() {
        return (List) globalPreHandlerConfigs.getValues().stream()
                .map(c -> (PreHandler) HandlerTypeManager.get(c.getName()).build(c))
                .sorted(Comparator.comparingInt(PreHandler::getSortIndex))
                .collect(Collectors.toList());
    }

    public List<PostHandler> getGlobalPostHandlers() {
        return (List) globalPostHandlerConfigs.getValues().stream()
                .map(c -> (PostHandler) HandlerTypeManager.get(c.getName()).build(c))
                .sorted(Comparator.comparingInt(PostHandler::getSortIndex))
                .collect(Collectors.toList());
    }

    /**
     * Because the name is the key, a config with an existing name replaces the earlier one; the
     * same name also selects the handler builder.
     */
    public void addOrUpdatePreHandler(HandlerConfig<HandlerConfigEntity> config) {
        globalPreHandlerConfigs.set(config.getName(), config);
    }

    public void addOrUpdatePostHandler(HandlerConfig<HandlerConfigEntity> config) {
        globalPostHandlerConfigs.set(config.getName(), config);
    }
}
