/*
 * Registers the "RequestCheck" handler type as a Spring component in the PRE group. build wraps
 * each configuration's entity in a RequestCheckHandler and hands it this type, which the handler
 * then returns from getType.
 */
package com.fr.dp.gateway.core.handler.pre.request;

import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.core.handler.HandlerType;
import com.fr.dp.gateway.core.handler.HandlerTypeGroup;
import com.fr.third.springframework.stereotype.Component;

@Component
public class RequestCheckHandlerType implements HandlerType<RequestCheckConfigEntity, RequestCheckHandler> {
    public static final String NAME = "RequestCheck";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public HandlerTypeGroup getTypeGroup() {
        return HandlerTypeGroup.PRE;
    }

    @Override
    public RequestCheckHandler build(HandlerConfig<RequestCheckConfigEntity> handlerConfig) {
        return new RequestCheckHandler(handlerConfig.getEntity(), this);
    }
}
