/*
 * Read-only view of a gateway executor's settings: its handler configurations, a timeout, and the
 * executor template assembled from them.
 */
package com.fr.dp.gateway.core.execute.config;

import com.fr.dp.gateway.core.execute.GatewayExecutorTemplate;
import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.core.handler.HandlerConfigEntity;

import java.util.List;

public interface GatewayExecutorConfig {

    List<HandlerConfig<HandlerConfigEntity>> getHandlerConfigs();

    long getTimeout();

    GatewayExecutorTemplate getGatewayExecutorTemplate();
}
