package com.lorbenex.polars.mpp.server;

import com.facebook.airlift.discovery.client.Announcer;

import io.airlift.units.Duration;

import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Takes a stopping node out of discovery before the rest of the server stops. It depends on the
 * announcer, so it is stopped before the announcer is.
 */
public class GracefulShutdownHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(GracefulShutdownHandler.class);

    private final Announcer announcer;
    private final Duration gracePeriod;

    @Inject
    public GracefulShutdownHandler(Announcer announcer, ServerConfig serverConfig) {
        this.announcer = announcer;
        this.gracePeriod = serverConfig.getGracePeriod();
    }

    /**
     * Stops announcing and withdraws this node from discovery, then waits the grace period so that
     * nodes which looked the services up before still reach them. The announcer's own stop
     * withdraws again, which discovery ignores.
     */
    @PreDestroy
    public void shutdown() throws InterruptedException {
        announcer.destroy();
        LOGGER.info("Shutting down after a grace period of {}", gracePeriod);
        Thread.sleep(gracePeriod.toMillis());
    }
}
