package com.fr.dp.gateway.core.handler.pre.ratelimit;

import com.fr.dp.gateway.core.context.GatewayContext;
import com.fr.dp.gateway.core.handler.HandlerType;
import com.fr.dp.gateway.core.handler.pre.PreHandler;
import com.fr.dp.gateway.errorcode.GatewayRequestError;

/**
 * Rejects a request when the API's request count in the current window has reached the
 * configured limit. The limiter comes from the config entity, so handlers built from the same
 * config id share one count.
 */
public class RateLimitHandler implements PreHandler<RateLimitConfigEntity> {

    private final RateLimitConfigEntity configEntity;

    private final HandlerType<RateLimitConfigEntity, RateLimitHandler> handlerType;

    public RateLimitHandler(RateLimitConfigEntity configEntity,
                            HandlerType<RateLimitConfigEntity, RateLimitHandler> handlerType) {
        this.configEntity = configEntity;
        this.handlerType = handlerType;
    }

    @Override
    public void handle(GatewayContext context) {
        if (!configEntity.getRateLimiter().tryAcquire()) {
            context.responseError(GatewayRequestError.ClientError.ApplicationError.FREQUENCY_LIMIT_EXCEEDS);
        }
    }

    @Override
    public HandlerType<RateLimitConfigEntity, RateLimitHandler> getType() {
        return handlerType;
    }

    @Override
    public int getSortIndex() {
        return 0;
    }
}
