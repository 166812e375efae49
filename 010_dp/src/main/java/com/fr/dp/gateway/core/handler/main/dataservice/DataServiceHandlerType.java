/*
 * Names and builds the DataService main handler and is marked as a component; its inherited
 * register hook adds it to HandlerTypeManager under NAME.
 */
package com.fr.dp.gateway.core.handler.main.dataservice;

import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.core.handler.HandlerType;
import com.fr.dp.gateway.core.handler.HandlerTypeGroup;
import com.fr.third.springframework.stereotype.Component;

@Component
public class DataServiceHandlerType implements HandlerType<DataServiceConfigEntity, DataServiceHandler> {

    /**
     * HandlerConfig also uses this as the JSON subtype name, so the config name and the registry
     * key stay equal.
     */
    public static final String NAME = "DataService";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public HandlerTypeGroup getTypeGroup() {
        return HandlerTypeGroup.MAIN;
    }

    @Override
    public DataServiceHandler build(HandlerConfig<DataServiceConfigEntity> handlerConfig) {
        // Passes itself as the type, so the handler reports MAIN and GatewayExecutorConfigImpl
        // counts it as the single main handler.
        return new DataServiceHandler(handlerConfig.getEntity(), this);
    }
}
