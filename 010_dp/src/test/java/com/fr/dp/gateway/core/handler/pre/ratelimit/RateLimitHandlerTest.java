/*
 * Exercises the local limiter both through built handlers and directly. Counts are kept per config
 * id, and shared by handlers built with the same id, so each test uses a fresh UUID to avoid
 * counts left by other tests in the same process. The handler test sends limitCount plus one
 * requests inside a one-minute window, so the window cannot expire mid-test.
 */
package com.fr.dp.gateway.core.handler.pre.ratelimit;

import com.fr.dp.gateway.core.context.GatewayContext;
import com.fr.dp.gateway.core.context.TestRequests;
import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.errorcode.GatewayRequestError;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * Local (standalone) rate limit: limitCount requests per window of one time unit, counted per
 * config id.
 */
class RateLimitHandlerTest {

    private static GatewayContext call(RateLimitHandler handler) {
        GatewayContext context = TestRequests.context("GET", Collections.emptyMap(), "10.0.0.1", "");
        handler.handle(context);
        return context;
    }

    @Test
    void limitCountRequestsPassInOneWindowThenTheNextIsRefused() {
        String id = UUID.randomUUID().toString();
        RateLimitHandler handler = new RateLimitHandlerType()
                .build(new HandlerConfig<>("RateLimit", new RateLimitConfigEntity(id, 3, "MINUTES")));
        for (int i = 0; i < 3; i++) {
            assertFalse(call(handler).getResponse().isFailed(), "request " + (i + 1));
        }
        assertEquals(GatewayRequestError.ClientError.ApplicationError.FREQUENCY_LIMIT_EXCEEDS.getCode(),
                call(handler).getResponse().getStatusCode());

        // A handler rebuilt from the same config id shares the count; another id does not.
        RateLimitHandler rebuilt = new RateLimitHandlerType()
                .build(new HandlerConfig<>("RateLimit", new RateLimitConfigEntity(id, 3, "MINUTES")));
        // This is the fourth request under this id, so it fails even through a newly built
        // handler.
        assertEquals(true, call(rebuilt).getResponse().isFailed());
        RateLimitHandler other = new RateLimitHandlerType()
                .build(new HandlerConfig<>("RateLimit", new RateLimitConfigEntity(UUID.randomUUID().toString(), 3, "MINUTES")));
        // A different id starts its own count at zero.
        assertFalse(call(other).getResponse().isFailed());
    }

    @Test
    void windowRestartsAfterItExpires() throws InterruptedException {
        // Limit of 1 per window. The third tryAcquire only passes if the window has ended within
        // the 1100 ms sleep.
        LocalRateLimiter limiter = new LocalRateLimiter("test_" + UUID.randomUUID(), 1, 1);
        assertEquals(true, limiter.tryAcquire());
        assertEquals(false, limiter.tryAcquire());
        Thread.sleep(1100);
        assertEquals(true, limiter.tryAcquire());
    }
}
