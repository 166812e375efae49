/*
 * Each call builds a new handler from the same black list (one address and a /16 range) and white
 * list (one address and a /24 range) with a chosen check type. It runs that handler on a GET with
 * the given remote address and headers. Black mode refuses matches, white mode admits only
 * matches, and an empty check type turns the check off. When X-Forwarded-For is present, its first
 * entry names the client instead of the connection's address.
 */
package com.fr.dp.gateway.core.handler.pre.blacklist;

import com.fr.dp.gateway.core.context.GatewayContext;
import com.fr.dp.gateway.core.context.TestRequests;
import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.errorcode.GatewayRequestError;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * IP black and white lists with single addresses and CIDR ranges; the proxy header names the
 * client before the connection's address.
 */
class BlackWhiteListHandlerTest {

    private static final List<String> BLACK = Arrays.asList("192.168.1.7", "10.1.0.0/16");
    private static final List<String> WHITE = Arrays.asList("172.16.5.9", "10.2.0.0/24");

    private static GatewayContext call(String checkType, Map<String, String> headers, String remoteAddr) {
        // A new handler per call carries no state from one call to the next.
        BlackWhiteListHandler handler = new BlackWhiteListHandlerType()
                .build(new HandlerConfig<>("BlackList", new BlackWhiteListConfigEntity(BLACK, WHITE, checkType)));
        GatewayContext context = TestRequests.context("GET", headers, remoteAddr, "");
        handler.handle(context);
        return context;
    }

    @Test
    void blackModeRefusesListedAddressAndRange() {
        GatewayContext single = call("BLACK", Collections.emptyMap(), "192.168.1.7");
        assertEquals(GatewayRequestError.ClientError.ApplicationError.PERMISSION_DENIED_BLACKLIST.getCode(),
                single.getResponse().getStatusCode());
        assertTrue(call("BLACK", Collections.emptyMap(), "10.1.200.3").getResponse().isFailed());
        assertFalse(call("BLACK", Collections.emptyMap(), "10.2.0.3").getResponse().isFailed());
    }

    @Test
    void whiteModeAdmitsOnlyListedAddressesAndUsesTheForwardedClient() {
        assertFalse(call("WHITE", Collections.emptyMap(), "10.2.0.77").getResponse().isFailed());
        GatewayContext proxied = call("WHITE", Map.of("X-Forwarded-For", "8.8.8.8, 172.16.5.9"), "172.16.5.9");
        assertEquals(GatewayRequestError.ClientError.ApplicationError.PERMISSION_DENIED_WHITELIST.getCode(),
                proxied.getResponse().getStatusCode());
        // The reverse case: the first forwarded entry is whitelisted and the connection address is
        // not, and the request passes.
        assertFalse(call("WHITE", Map.of("X-Forwarded-For", "172.16.5.9, 8.8.8.8"), "8.8.8.8").getResponse().isFailed());
    }

    @Test
    void noModeLetsEveryRequestPass() {
        // An address that black mode refuses passes when the check type is empty.
        assertFalse(call("", Collections.emptyMap(), "192.168.1.7").getResponse().isFailed());
    }
}
