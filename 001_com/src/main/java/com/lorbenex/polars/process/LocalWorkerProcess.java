/*
 * Runs a worker as a local child JVM, reusing the parent's launch, status and destroy logic with
 * only the main class swapped; it starts no heartbeat, so a worker that stops is never restarted.
 */
package com.lorbenex.polars.process;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.transport.ConnectionInfo;

import java.util.Properties;
import java.util.function.Consumer;

public class LocalWorkerProcess extends LocalServerProcess {


    public LocalWorkerProcess(Config config, Properties processProperties, Consumer<ConnectionInfo> connectionChangeInfoConsumer) {
        super(config, processProperties, connectionChangeInfoConsumer);
    }

    @Override
    protected void startHeartBeat() throws Exception { }

    protected String getMainClass() {
        return "com.lorbenex.polars.server.WorkerServer";
    }

}
