package com.solberix.spider.api;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

/**
 * Starts and stops the client side of the engine: in process, or connected to an engine server.
 */
public interface ClientConnector {

    void start(@NotNull Map<String, String> properties);

    void destroy();

    Status status();
}
