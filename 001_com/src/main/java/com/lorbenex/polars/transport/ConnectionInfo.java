/*
 * Holds, in final fields, a Config and a port; TransportManager passes it to every registered
 * ConnectionInfoChangeListener.
 */
package com.lorbenex.polars.transport;

import com.lorbenex.polars.api.Config;

public class ConnectionInfo {

    private final Config config;

    private final int port;

    public ConnectionInfo(Config config, int port) {
        this.config = config;
        this.port = port;
    }

    public Config getConfig() {
        return config;
    }

    public int getPort() {
        return port;
    }
}
