/*
 * Mutable holder for the GlobalMemManager that GlobalMemManagerFactory publishes; the factory
 * refuses it at registration if the manager is null.
 */
package com.solberix.mem.extra.common;

public class MemManagerRegister {
    private GlobalMemManager globalMemManager;

    public GlobalMemManager getGlobalMemManager() {
        return globalMemManager;
    }

    public void setGlobalMemManager(GlobalMemManager globalMemManager) {
        this.globalMemManager = globalMemManager;
    }
}
