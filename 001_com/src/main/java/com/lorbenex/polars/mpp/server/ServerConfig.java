package com.lorbenex.polars.mpp.server;

import com.facebook.airlift.configuration.Config;

/**
 * The role of this MPP server, read from the configuration property "coordinator". A node is a
 * coordinator unless configured otherwise.
 */
public class ServerConfig {
    private boolean coordinator = true;

    public boolean isCoordinator() {
        return coordinator;
    }

    @Config("coordinator")
    public ServerConfig setCoordinator(boolean coordinator) {
        this.coordinator = coordinator;
        return this;
    }
}
