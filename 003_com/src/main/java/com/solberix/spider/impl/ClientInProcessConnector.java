/*
 * Starts and stops the engine inside the current JVM as a singleton that tracks a lifecycle
 * status. start runs only from NOT_START or DESTROYED, delegates to SpiderStarter and records
 * SUCCESS or FAIL; destroy marks DESTROYED and tears the starter down.
 */
package com.solberix.spider.impl;

import com.solberix.spider.api.ClientConnector;
import com.solberix.spider.api.Status;
import com.solberix.spider.impl.startup.SpiderStarter;
import com.solberix.spider.utils.Banner;
import com.fr.log.FineLoggerFactory;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public enum ClientInProcessConnector implements ClientConnector {
    INSTANCE;

    private Status status = Status.NOT_START;

    @Override
    public synchronized void start(@NotNull Map<String, String> properties) {
        if (status != Status.NOT_START && status != Status.DESTROYED) {
            FineLoggerFactory.getLogger().warn("spider was started, you should call destroy first");
            return;
        }
        // Failures are logged and kept in status instead of being thrown, so callers must check
        // status() to learn the outcome.
        try {
            status = Status.STARTING;
            SpiderStarter.INSTANCE.initWithConfig(properties);
            status = Status.SUCCESS;
        } catch (Throwable throwable) {
            FineLoggerFactory.getLogger().error(throwable, "Spider start fail.");
            status = Status.FAIL;
        }

        // The banner is logged after a failed start as well.
        FineLoggerFactory.getLogger().info(Banner.scan());
    }

    @Override
    public void destroy() {
        FineLoggerFactory.getLogger().info("inProcess mode spider destroyed");
        // Setting DESTROYED lets a later start run again.
        status = Status.DESTROYED;
        SpiderStarter.INSTANCE.destroy();
    }

    @Override
    public Status status() {
        return status;
    }
}
