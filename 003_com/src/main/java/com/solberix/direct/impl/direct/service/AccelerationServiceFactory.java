/*
 * Holds one process-wide AccelerationService in a static field. register replaces it and
 * clearRegister removes it. getService falls back to a fresh EmptyAccelerationService whenever
 * none is set, so callers never receive null.
 */
package com.solberix.direct.impl.direct.service;

public class AccelerationServiceFactory {
    private static AccelerationService service = null;

    public static void register(AccelerationService accelerationService) {
        service = accelerationService;
    }

    public static void clearRegister() {
        service = null;
    }

    public static boolean isEmpty() {
        return null == service;
    }

    public static AccelerationService getService() {
        if (isEmpty()) {
            return new EmptyAccelerationService();
        }
        return service;
    }
}
