/*
 * Main gateway step that hands the request to a GatewayInvocation chosen by class name in its
 * config. It records the API id in the context before the call and the elapsed time after it.
 */
package com.fr.dp.gateway.core.handler.main.dataservice;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.gateway.core.context.GatewayContext;
import com.fr.dp.gateway.core.handler.HandlerType;
import com.fr.dp.gateway.core.handler.main.GatewayInvocation;
import com.fr.dp.gateway.core.handler.main.MainHandler;

public class DataServiceHandler implements MainHandler<DataServiceConfigEntity> {

    private final GatewayInvocation invocation;
    private final DataServiceConfigEntity configEntity;
    private final HandlerType<DataServiceConfigEntity, DataServiceHandler> handlerType;

    public DataServiceHandler(DataServiceConfigEntity configEntity, HandlerType<DataServiceConfigEntity, DataServiceHandler> handlerType) {
        this.configEntity = configEntity;
        // Resolved when the handler is built, so each template built by GatewayExecutorConfigImpl
        // looks the service up again.
        this.invocation = DPServiceFactory.getService(configEntity.getInvocationClazz(), GatewayInvocation.class);
        this.handlerType = handlerType;
    }

    @Override
    public void handle(GatewayContext context) {
        // Skips all work when an earlier step has already marked the response failed, so neither
        // context value is added.
        if (context.getResponse().isFailed()) {
            return;
        }

        long start = System.currentTimeMillis();

        // Set before invoke, so the value is already in the context while the invocation runs.
        context.addConfig("ApiId", configEntity.getApiId());
        invocation.invoke(context);

        long end = System.currentTimeMillis();
        // Wall-clock milliseconds; for example, start 1000 and end 1250 record 250. Nothing is
        // recorded if invoke throws.
        context.addConfig("dataProcessLatency", end - start);
    }

    @Override
    public HandlerType<DataServiceConfigEntity, DataServiceHandler> getType() {
        return handlerType;
    }
}
