/*
 * Immutable holder of a server's port, equal to another exactly when the ports match. It is built
 * either directly or through a builder that insists a port was set.
 */
package com.lorbenex.polars.server;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Objects;

public class ServerInfo {
    private final int port;

    public ServerInfo(int port) {
        this.port = port;
    }

    public static ServerInfoBuilder builder() {
        return new ServerInfoBuilder();
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        ServerInfo that = (ServerInfo) o;
        return port == that.port;
    }

    @Override
    public int hashCode() {

        return Objects.hash(port);
    }

    public static class ServerInfoBuilder {
        /**
         * -1 marks an unset port and build rejects it, so an explicit setPort(-1) also fails at
         * build time.
         */
        private int port = -1;

        private ServerInfoBuilder() {
        }

        public ServerInfoBuilder setPort(int port) {
            this.port = port;
            return this;
        }

        public ServerInfo build() {
            Preconditions.checkArgument(port != -1,
                    "Had not set Port");
            return new ServerInfo(port);
        }
    }
}
