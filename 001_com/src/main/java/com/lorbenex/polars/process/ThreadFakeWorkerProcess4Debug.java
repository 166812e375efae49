/*
 * Runs a worker server in this JVM instead of the block server, reusing the parent's semaphore
 * handshake, status and cleanup while starting no heartbeat. The worker is built by reflection
 * from three process properties, the monitor id, the monitor version parsed as a long and the role
 * name, and it is started with a cluster config built from the same process properties.
 */
package com.lorbenex.polars.process;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.server.ServerInfo;
import com.lorbenex.polars.transport.ConnectionInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.function.Consumer;

public class ThreadFakeWorkerProcess4Debug extends ThreadFakeProcess4Debug {

    public ThreadFakeWorkerProcess4Debug(Config config, Properties processProperties, Consumer<ConnectionInfo> connectionChangeInfoConsumer) {
        super(config, processProperties, connectionChangeInfoConsumer);
    }

    @Override
    protected void startProcessInNewThread(Consumer<ServerInfo> serverStartedCallBack) throws Exception {
        Class<?> workerClass = Class.forName("com.lorbenex.polars.server.WorkerServer");
        Constructor workerConstructor = workerClass.getDeclaredConstructor(String.class, long.class, String.class);
        workerConstructor.setAccessible(true);
        // Long.parseLong throws NumberFormatException when the version property is absent or not a
        // number; startProcess stores that error and rethrows it to its caller.
        Object worker = workerConstructor.newInstance(
                processProperties.getProperty("polars.cluster.worker.monitor.id"),
                Long.parseLong(processProperties.getProperty("polars.cluster.worker.monitor.version")),
                processProperties.getProperty("polars.cluster.worker.monitor.role.name"));
        Method setCallBackMethod = workerClass.getMethod("addServerStartedCallBack", Consumer.class);
        setCallBackMethod.setAccessible(true);
        setCallBackMethod.invoke(worker, serverStartedCallBack);
        // Unlike the block server, this config is constructed directly from processProperties.
        Class configClass = Class.forName("com.lorbenex.polars.server.ClusterServerConfig");
        Constructor configClassConstructor = configClass.getDeclaredConstructor(Properties.class);
        configClassConstructor.setAccessible(true);
        Object clusterServerConfig = configClassConstructor.newInstance(processProperties);
        Method method = workerClass.getMethod("start", configClass);
        method.invoke(worker, clusterServerConfig);
    }

    @Override
    protected void startHeartBeat() throws Exception { }

}
