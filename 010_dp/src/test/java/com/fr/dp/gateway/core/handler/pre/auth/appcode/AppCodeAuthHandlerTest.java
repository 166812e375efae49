/*
 * Builds an app-code auth handler whose config expects "APPCODE abc123" and runs it on GET
 * requests with chosen headers. It checks that a missing Authorization header and a wrong code
 * give different error codes.
 */
package com.fr.dp.gateway.core.handler.pre.auth.appcode;

import com.fr.dp.gateway.core.context.GatewayContext;
import com.fr.dp.gateway.core.context.TestRequests;
import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.errorcode.GatewayRequestError;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * App-code auth: the Authorization header must carry the app's code.
 */
class AppCodeAuthHandlerTest {

    private final AppCodeAuthHandler handler = new AppCodeAuthHandlerType()
            .build(new HandlerConfig<>("AppCodeAuth", new AppCodeAuthConfigEntity("APPCODE abc123")));

    /**
     * Every call uses the same handler instance. Only the headers vary, and the remote address and
     * empty body are fixed.
     */
    private GatewayContext run(Map<String, String> headers) {
        GatewayContext context = TestRequests.context("GET", headers, "10.0.0.1", "");
        handler.handle(context);
        return context;
    }

    @Test
    void missingAndWrongCodeGiveDifferentErrors() {
        assertEquals(GatewayRequestError.ClientError.AuthenticationError.MISSING_AUTHENTICATION.getCode(),
                run(Collections.emptyMap()).getResponse().getStatusCode());
        assertEquals(GatewayRequestError.ClientError.AuthenticationError.INVALID_APPCODE.getCode(),
                run(Map.of("Authorization", "APPCODE abc124")).getResponse().getStatusCode());
    }
}
