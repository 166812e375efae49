/*
 * Holds a gateway executor's handler configurations and timeout, filled by Jackson, and turns them
 * into a GatewayExecutorTemplate on demand. Each call to getGatewayExecutorTemplate builds new
 * handlers. It does so by looking up each config's name in HandlerTypeManager, then groups the
 * handlers by the group of their type. It requires exactly one MAIN and one MONITOR handler.
 */
package com.fr.dp.gateway.core.execute.config;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.gateway.core.execute.GatewayExecutorTemplate;
import com.fr.dp.gateway.core.handler.Handler;
import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.core.handler.HandlerConfigEntity;
import com.fr.dp.gateway.core.handler.HandlerTypeGroup;
import com.fr.dp.gateway.core.handler.HandlerTypeManager;
import com.fr.dp.gateway.exception.GatewayErrorCode;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GatewayExecutorConfigImpl implements GatewayExecutorConfig {

    private final List<HandlerConfig<HandlerConfigEntity>> handlerConfigs;

    private final long timeout;

    /**
     * The JSON keys handlerConfigs and timeout feed the constructor; a missing timeout leaves the
     * primitive at 0.
     */
    @JsonCreator
    public GatewayExecutorConfigImpl(@JsonProperty("handlerConfigs") List<HandlerConfig<HandlerConfigEntity>> handlerConfigs,
                                     @JsonProperty("timeout") long timeout) {
        this.handlerConfigs = handlerConfigs;
        this.timeout = timeout;
    }

    @Override
    public List<HandlerConfig<HandlerConfigEntity>> getHandlerConfigs() {
        return handlerConfigs;
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    @Override
    @JsonIgnore
    public GatewayExecutorTemplate getGatewayExecutorTemplate() {
        // Each config's name selects its registered HandlerType, which builds the handler, and
        // grouping uses the built handler's type group; within a group, handlers keep the order of
        // handlerConfigs.
        Map<HandlerTypeGroup, List<Handler>> groupedByTypeGroup = handlerConfigs.stream()
                .map(c -> HandlerTypeManager.get(c.getName()).build(c))
                .collect(Collectors.groupingBy(e -> e.getType().getTypeGroup()));

        // groupingBy makes no entry for a group without handlers, so these lists are null when
        // none are configured and are passed on as null.
        List<Handler> preHandlers = groupedByTypeGroup.get(HandlerTypeGroup.PRE);
        List<Handler> postHandlers = groupedByTypeGroup.get(HandlerTypeGroup.POST);
        List<Handler> mainHandlers = groupedByTypeGroup.get(HandlerTypeGroup.MAIN);
        // Example: two DataService configs give a MAIN list of size 2 and the message reports 2;
        // no MAIN handler gives null and it reports 0.
        if (mainHandlers == null || mainHandlers.size() > 1) {
            throw FineDPException.asException(GatewayErrorCode.REQUEST_INVALID_CONFIG_ERROR, String.format("There must be only one MainHandler, but got %s", mainHandlers == null ? 0 : mainHandlers.size()));
        }
        Handler mainHandler = mainHandlers.get(0);

        List<Handler> monitorHandlers = groupedByTypeGroup.get(HandlerTypeGroup.MONITOR);
        if (monitorHandlers == null || monitorHandlers.size() > 1) {
            throw FineDPException.asException(GatewayErrorCode.REQUEST_INVALID_CONFIG_ERROR, String.format("There must be only one MonitorHandler, but got %s", monitorHandlers == null ? 0 : monitorHandlers.size()));
        }
        Handler monitorHandler = monitorHandlers.get(0);
        return new GatewayExecutorTemplate(preHandlers, postHandlers, mainHandler, monitorHandler, timeout);
    }
}
