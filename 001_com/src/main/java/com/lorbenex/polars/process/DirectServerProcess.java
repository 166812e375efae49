/*
 * Connects to a server it does not launch: start only reports the configured preferred port to the
 * consumer, and destroy has nothing to stop, so no heartbeat or status exists here.
 */
package com.lorbenex.polars.process;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.transport.ConnectionInfo;

import java.util.function.Consumer;

public class DirectServerProcess extends AbstractServerProcess {


    public DirectServerProcess(Config config, Consumer<ConnectionInfo> connectionChangeInfoConsumer) {
        super(config, connectionChangeInfoConsumer);
    }


    @Override
    public synchronized void start() throws Throwable {
        connectionChangeInfoConsumer.ifPresent(consumer -> consumer.accept(
                new ConnectionInfo(config,
                        config.getServerPreferPort())));
    }

    @Override
    public synchronized void destroy() {
    }
}
