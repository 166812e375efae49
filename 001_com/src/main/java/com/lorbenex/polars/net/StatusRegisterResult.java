/*
 * Carries the outcome of a registration: the identity given to the new client and the manager
 * config it should follow, both fixed once built. Instances come only from the builder, because
 * the constructor is private.
 */
package com.lorbenex.polars.net;

public class StatusRegisterResult {
    private final StatusIdentity identity;
    private final StatusManagerConfig config;


    private StatusRegisterResult(StatusIdentity identity, StatusManagerConfig config) {
        this.identity = identity;
        this.config = config;
    }

    public StatusIdentity getIdentity() {
        return identity;
    }

    public StatusManagerConfig getConfig() {
        return config;
    }

    public static StatusRegisterResultBuilder newBuilder() {
        return new StatusRegisterResultBuilder();
    }

    public static final class StatusRegisterResultBuilder {
        private StatusIdentity identity;
        private StatusManagerConfig config;

        private StatusRegisterResultBuilder() {
        }

        public StatusRegisterResultBuilder setIdentity(StatusIdentity identity) {
            this.identity = identity;
            return this;
        }

        public StatusRegisterResultBuilder setConfig(StatusManagerConfig config) {
            this.config = config;
            return this;
        }

        /**
         * Nothing is checked here, so a field whose setter was never called stays null in the
         * result.
         */
        public StatusRegisterResult build() {
            return new StatusRegisterResult(identity, config);
        }
    }
}
