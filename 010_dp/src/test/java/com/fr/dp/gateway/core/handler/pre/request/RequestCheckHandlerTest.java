/*
 * Builds a RequestCheckHandler for POST with application/json. It expects a lowercase method and
 * an upper-case content type to pass, and a form content type to fail with BAD_CONTENT_TYPE.
 */
package com.fr.dp.gateway.core.handler.pre.request;

import com.fr.dp.gateway.core.context.GatewayContext;
import com.fr.dp.gateway.core.context.TestRequests;
import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.errorcode.GatewayRequestError;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The first gateway pre-handler: for POST, the API's content type (the method check is in
 * GatewayExecutorConfigImplTest).
 */
class RequestCheckHandlerTest {

    private final RequestCheckHandler handler = new RequestCheckHandlerType()
            .build(new HandlerConfig<>(RequestCheckHandlerType.NAME, new RequestCheckConfigEntity("POST", "application/json")));

    @Test
    void postNeedsTheConfiguredContentTypeIgnoringCase() {
        GatewayContext ok = TestRequests.context("post", Map.of("Content-Type", "APPLICATION/JSON"), "10.0.0.1", "{}");
        handler.handle(ok);
        assertFalse(ok.getResponse().isFailed());

        // The method matches and only the content type differs, so the failure must come from the
        // content type. It is reported on the response rather than thrown, since handle returns
        // normally.
        GatewayContext form = TestRequests.context("POST", Map.of("Content-Type", "application/x-www-form-urlencoded"), "10.0.0.1", "");
        handler.handle(form);
        assertTrue(form.getResponse().isFailed());
        assertEquals(GatewayRequestError.ClientError.ContentTypeError.BAD_CONTENT_TYPE.getCode(),
                form.getResponse().getStatusCode());
    }
}
