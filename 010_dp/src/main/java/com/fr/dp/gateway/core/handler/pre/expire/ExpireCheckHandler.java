/*
 * Pre-request handler that rejects calls once a configured expiry instant has passed, answering
 * with the expired-authorization error. The value -1 switches the check off.
 */
package com.fr.dp.gateway.core.handler.pre.expire;

import com.fr.dp.gateway.core.context.GatewayContext;
import com.fr.dp.gateway.core.handler.HandlerType;
import com.fr.dp.gateway.core.handler.pre.PreHandler;
import com.fr.dp.gateway.errorcode.GatewayRequestError;

public class ExpireCheckHandler implements PreHandler<ExpireCheckConfigEntity> {

    private final HandlerType<ExpireCheckConfigEntity, ExpireCheckHandler> handlerType;

    private final ExpireCheckConfigEntity configEntity;

    public ExpireCheckHandler(ExpireCheckConfigEntity configEntity, HandlerType<ExpireCheckConfigEntity, ExpireCheckHandler> handlerType) {
        this.configEntity = configEntity;
        this.handlerType = handlerType;
    }

    @Override
    public void handle(GatewayContext context) {
        // -1 表示永不过期
        if (-1 == configEntity.getExpireTime()) {
            return;
        }

        // The expiry time is compared with epoch milliseconds. Because the comparison is strict, a
        // request arriving exactly at expireTime still passes and one a millisecond later fails.
        if (System.currentTimeMillis() > configEntity.getExpireTime()) {
            context.responseError(GatewayRequestError.ClientError.ApplicationError.AUTHORIZATION_EXPIRED_API);
        }
    }

    @Override
    public HandlerType<ExpireCheckConfigEntity, ExpireCheckHandler> getType() {
        return handlerType;
    }

    @Override
    public int getSortIndex() {
        return 0;
    }
}
