package com.fr.dp.gateway.core.handler.pre.request;

import com.fr.dp.gateway.core.context.GatewayContext;
import com.fr.dp.gateway.core.context.TestRequests;
import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.errorcode.GatewayRequestError;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The first gateway pre-handler: the API's method, and for POST its content type.
 */
class RequestCheckHandlerTest {

    private final RequestCheckHandler handler = new RequestCheckHandlerType()
            .build(new HandlerConfig<>(RequestCheckHandlerType.NAME, new RequestCheckConfigEntity("POST", "application/json")));

    @Test
    void methodOtherThanConfiguredIsRejected() {
        GatewayContext context = TestRequests.context("GET", Collections.emptyMap(), "10.0.0.1", "");
        handler.handle(context);
        assertTrue(context.getResponse().isFailed());
        assertEquals(GatewayRequestError.ClientError.RequestMethodError.BAD_REQUEST_METHOD.getCode(),
                context.getResponse().getStatusCode());
    }

    @Test
    void postNeedsTheConfiguredContentTypeIgnoringCase() {
        GatewayContext ok = TestRequests.context("post", Map.of("Content-Type", "APPLICATION/JSON"), "10.0.0.1", "{}");
        handler.handle(ok);
        assertFalse(ok.getResponse().isFailed());

        GatewayContext form = TestRequests.context("POST", Map.of("Content-Type", "application/x-www-form-urlencoded"), "10.0.0.1", "");
        handler.handle(form);
        assertTrue(form.getResponse().isFailed());
        assertEquals(GatewayRequestError.ClientError.ContentTypeError.BAD_CONTENT_TYPE.getCode(),
                form.getResponse().getStatusCode());
    }
}
