/*
 * Pluggable action that a main handler runs against the request's GatewayContext.
 */
package com.fr.dp.gateway.core.handler.main;

import com.fr.dp.gateway.core.context.GatewayContext;

public interface GatewayInvocation {

    void invoke(GatewayContext context);
}
