/*
 * Describes the local OS process that runs the monitor server, naming the main class to launch and
 * starting no heartbeat.
 */
package com.lorbenex.polars.server.clusternode.subprocess;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.process.LocalServerProcess;
import com.lorbenex.polars.transport.ConnectionInfo;

import java.util.Properties;
import java.util.function.Consumer;

public class LocalMonitorProcess extends LocalServerProcess {

    public LocalMonitorProcess(Config config, Properties processProperties) {
        // Passes a null connection consumer; the owning node installs one before start to learn
        // the port the process reports.
        this(config, processProperties, null);
    }

    public LocalMonitorProcess(Config config, Properties processProperties, Consumer<ConnectionInfo> connectionChangeInfoConsumer) {
        super(config, processProperties, connectionChangeInfoConsumer);
    }


    @Override
    protected String getMainClass() {
        return "com.lorbenex.polars.server.MonitorServer";
    }

    @Override
    protected void startHeartBeat() throws Exception {

    }
}
