/*
 * Rejects a request whose HTTP method differs from the configured one. For POST, it also rejects a
 * request whose Content-Type header differs from the configured value. Each failure is written to
 * the context through responseError, with the expected value first and the actual value second.
 * The sort index is fixed at 0.
 */
package com.fr.dp.gateway.core.handler.pre.request;

import com.fr.dp.gateway.core.context.GatewayContext;
import com.fr.dp.gateway.core.handler.HandlerType;
import com.fr.dp.gateway.core.handler.pre.PreHandler;
import com.fr.dp.gateway.errorcode.GatewayRequestError;
import com.fr.dp.util.StringUtils;

public class RequestCheckHandler implements PreHandler<RequestCheckConfigEntity> {
    private final RequestCheckConfigEntity configEntity;
    private final HandlerType<RequestCheckConfigEntity, RequestCheckHandler> handlerType;

    public RequestCheckHandler(RequestCheckConfigEntity configEntity, HandlerType<RequestCheckConfigEntity, RequestCheckHandler> handlerType) {
        this.configEntity = configEntity;
        this.handlerType = handlerType;
    }

    @Override
    public void handle(GatewayContext context) {
        String method = context.getRequest().getMethod();
        if (!StringUtils.equalsIgnoreCase(method, configEntity.getRequestMethod())){
            context.responseError(
                    GatewayRequestError.ClientError.RequestMethodError.BAD_REQUEST_METHOD,
                    configEntity.getRequestMethod(),
                    method
                    );
            // 请求方法不匹配，直接返回。
            return;
        }
        // The configured type is compared with the full header value. Only POST reaches this
        // check; requests with other methods pass once their method matches.
        String contentType = context.getRequest().getHeader("Content-Type");
        if (StringUtils.equalsIgnoreCase("POST", method)){
            if (!StringUtils.equalsIgnoreCase(configEntity.getRequestContentType(), contentType)){
                context.responseError(
                        GatewayRequestError.ClientError.ContentTypeError.BAD_CONTENT_TYPE,
                        configEntity.getRequestContentType(),
                        contentType
                );
            }
        }
    }

    @Override
    public HandlerType<RequestCheckConfigEntity, RequestCheckHandler> getType() {
        return handlerType;
    }

    @Override
    public int getSortIndex() {
        return 0;
    }
}
