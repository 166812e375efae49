/*
 * Runs the app code check on a request and leaves the context untouched when it passes. A missing
 * header gets MISSING_AUTHENTICATION. Any other value gets INVALID_APPCODE unless the whole
 * trimmed header equals the configured code. Type and sort index are returned as given.
 */
package com.fr.dp.gateway.core.handler.pre.auth.appcode;

import com.fr.dp.gateway.core.context.GatewayContext;
import com.fr.dp.gateway.core.handler.HandlerType;
import com.fr.dp.gateway.core.handler.pre.PreHandler;
import com.fr.dp.gateway.errorcode.GatewayRequestError;
import com.fr.dp.util.StringUtils;

/**
 * Checks that the request's Authorization header equals the app code (e.g. "AppCode xxx"). A
 * missing header and a different value are rejected with different errors.
 */
public class AppCodeAuthHandler implements PreHandler<AppCodeAuthConfigEntity> {

    static final String AUTHORIZATION_HEADER = "Authorization";

    private final AppCodeAuthConfigEntity configEntity;

    private final HandlerType<AppCodeAuthConfigEntity, AppCodeAuthHandler> handlerType;

    public AppCodeAuthHandler(AppCodeAuthConfigEntity configEntity,
                              HandlerType<AppCodeAuthConfigEntity, AppCodeAuthHandler> handlerType) {
        this.configEntity = configEntity;
        this.handlerType = handlerType;
    }

    @Override
    public void handle(GatewayContext context) {
        String authorization = context.getRequest().getHeader(AUTHORIZATION_HEADER);
        if (StringUtils.isEmpty(authorization)) {
            context.responseError(GatewayRequestError.ClientError.AuthenticationError.MISSING_AUTHENTICATION);
            // Returning here makes a missing header report only the missing-authentication error,
            // never the invalid-code error as well.
            return;
        }
        // Only the header is trimmed, not the configured code, and the whole header is compared,
        // scheme word included: a header " AppCode abc " matches a stored code "AppCode abc",
        // while a stored "abc" does not match it.
        if (!StringUtils.equals(authorization.trim(), configEntity.getCode())) {
            context.responseError(GatewayRequestError.ClientError.AuthenticationError.INVALID_APPCODE);
        }
    }

    @Override
    public HandlerType<AppCodeAuthConfigEntity, AppCodeAuthHandler> getType() {
        return handlerType;
    }

    @Override
    public int getSortIndex() {
        return 0;
    }
}
