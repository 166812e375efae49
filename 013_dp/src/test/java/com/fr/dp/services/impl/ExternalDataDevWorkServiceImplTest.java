/*
 * Checks that the external module keys reported by the service follow the live registrations in
 * the static ExternalHandlerManager. A duplicate registration is refused, and unregistering
 * empties the list again.
 */
package com.fr.dp.services.impl;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.spi.ExternalConfHandler;
import com.fr.dp.spi.ExternalHandlerManager;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Dev environment info (/fdl/dev/work/discovery/external): the external modules available to dev
 * works (such as BI) are those whose handler is registered, each type once.
 */
class ExternalDataDevWorkServiceImplTest {

    @Test
    void externalModulesAreTheRegisteredHandlers() {
        ExternalDataDevWorkServiceImpl service = new ExternalDataDevWorkServiceImpl();
        // Assumes that nothing else in this JVM has registered a handler beforehand.
        assertTrue(service.getExternalModuleKeys().isEmpty());
        // A JDK dynamic proxy whose methods all return null; only the fact that it is registered
        // matters here.
        ExternalConfHandler handler = (ExternalConfHandler) Proxy.newProxyInstance(ExternalConfHandler.class.getClassLoader(),
                new Class<?>[]{ExternalConfHandler.class}, (proxy, method, args) -> null);
        ExternalHandlerManager.registerHandler("BI", handler);
        try {
            assertEquals(List.of("BI"), service.getExternalModuleKeys());
            // Registering the same key a second time throws, which is what keeps each module type
            // listed only once.
            assertThrows(FineDPException.class, () -> ExternalHandlerManager.registerHandler("BI", handler));
        } finally {
            // Unregistering in finally restores the static manager even when an assertion fails.
            // The check afterwards shows that the service reads the manager on each call.
            ExternalHandlerManager.unregisterHandler("BI");
        }
        assertTrue(service.getExternalModuleKeys().isEmpty());
    }
}
