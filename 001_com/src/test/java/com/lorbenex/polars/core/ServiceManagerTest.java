/*
 * Registers a factory under "demo", then gets the service twice: the first get builds it and
 * leaves it available, the second returns the same instance, and the counter proves the factory
 * ran once. Closing the manager must leave the service unavailable.
 */
package com.lorbenex.polars.core;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ServiceManagerTest {

    @Test
    void registeredServiceIsCreatedAndStartedOnceThenClosed() throws Exception {
        AtomicInteger created = new AtomicInteger();
        ServiceManager manager = new ServiceManager(() -> null);
        manager.register("demo", () -> {
            created.incrementAndGet();
            return new SimpleService("demo") {
                // Empty start, so only the manager's lifecycle is under test.
                @Override
                public void start0(ServiceContext serviceContext) {
                }
            };
        });
        Service service = manager.get("demo");
        assertTrue(service.available());
        assertSame(service, manager.get("demo"));
        assertEquals(1, created.get());
        manager.close();
        assertFalse(service.available());
    }
}
