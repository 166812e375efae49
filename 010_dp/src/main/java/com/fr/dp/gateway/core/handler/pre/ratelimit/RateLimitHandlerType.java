/*
 * Registers the "RateLimit" handler type as a Spring component in the PRE group. build creates a
 * RateLimitHandler from each configuration, passing the entity, whose constructor has already
 * created the limiter, together with this type.
 */
package com.fr.dp.gateway.core.handler.pre.ratelimit;

import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.core.handler.HandlerType;
import com.fr.dp.gateway.core.handler.HandlerTypeGroup;
import com.fr.third.springframework.stereotype.Component;

@Component
public class RateLimitHandlerType implements HandlerType<RateLimitConfigEntity, RateLimitHandler> {
    public static final String NAME = "RateLimit";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public HandlerTypeGroup getTypeGroup() {
        return HandlerTypeGroup.PRE;
    }

    @Override
    public RateLimitHandler build(HandlerConfig<RateLimitConfigEntity> handlerConfig) {
        return new RateLimitHandler(handlerConfig.getEntity(), this);
    }


}
