/*
 * Holds what every server process kind shares: the config and an optional consumer that receives
 * connection details, which can be replaced after construction. Forced destruction falls back to
 * the ordinary destroy unless a subclass overrides it.
 */
package com.lorbenex.polars.process;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.transport.ConnectionInfo;

import java.util.Optional;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractServerProcess implements ServerProcess {
    /**
     * All subclasses log under the ServerProcess name.
     */
    protected static final Logger LOGGER = LoggerFactory.getLogger(ServerProcess.class);
    protected final Config config;
    /**
     * Empty when no consumer was given or null was passed, so start can call ifPresent without a
     * null check.
     */
    protected Optional<Consumer<ConnectionInfo>> connectionChangeInfoConsumer = Optional.empty();

    AbstractServerProcess(Config config) {
        this.config = config;
    }

    AbstractServerProcess(Config config, Consumer<ConnectionInfo> connectionChangeInfoConsumer) {
        this.config = config;
        this.connectionChangeInfoConsumer = Optional.ofNullable(connectionChangeInfoConsumer);
    }

    public void setConnectionChangeInfoConsumer(Consumer<ConnectionInfo> connectionChangeInfoConsumer) {
        this.connectionChangeInfoConsumer = Optional.ofNullable(connectionChangeInfoConsumer);
    }

    @Override
    public synchronized void destroyForcibly() {
        destroy();
    }

}
