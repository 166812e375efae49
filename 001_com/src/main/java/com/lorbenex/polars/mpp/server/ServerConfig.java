package com.lorbenex.polars.mpp.server;

import com.facebook.airlift.configuration.Config;

import io.airlift.units.Duration;

import java.util.concurrent.TimeUnit;

/**
 * The role of this MPP server, read from the configuration property "coordinator". A node is a
 * coordinator unless configured otherwise. "shutdown.grace-period" is how long a stopping node
 * waits after leaving discovery.
 */
public class ServerConfig {
    private boolean coordinator = true;
    private Duration gracePeriod = new Duration(10, TimeUnit.SECONDS);

    public boolean isCoordinator() {
        return coordinator;
    }

    @Config("coordinator")
    public ServerConfig setCoordinator(boolean coordinator) {
        this.coordinator = coordinator;
        return this;
    }

    public Duration getGracePeriod() {
        return gracePeriod;
    }

    @Config("shutdown.grace-period")
    public ServerConfig setGracePeriod(Duration gracePeriod) {
        this.gracePeriod = gracePeriod;
        return this;
    }
}
