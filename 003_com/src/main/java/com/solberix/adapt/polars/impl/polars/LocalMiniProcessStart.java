/*
 * Runs a whole engine cluster inside the current JVM: one master, then matched monitor and worker
 * pairs, each server started on its own thread. start builds master, worker and monitor Properties
 * from the inherited configuration and adds fixed in-process values. It then overlays JVM system
 * properties by prefix, starts the servers, and finally calls initDriver. Each server is
 * registered with one shared Closer, so close, or a failure partway through startup, stops every
 * server registered so far. Any failure in start logs the error and exits the JVM with status 1.
 */
package com.solberix.adapt.polars.impl.polars;

import com.lorbenex.polars.bi.BIWorkerModule;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.ClusterServer;
import com.lorbenex.polars.server.ClusterServerConfig;
import com.lorbenex.polars.server.MasterServer;
import com.lorbenex.polars.server.MonitorServer;
import com.lorbenex.polars.server.WorkerServer;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.transport.TransportUtils;
import com.solberix.adapt.polars.impl.polars.subprocess.PolarsProcessUtils;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.fr.log.FineLoggerFactory;
import com.google.common.io.Closer;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocalMiniProcessStart extends LocalSubProcessStart {
    /**
     * A system property named engine.master.a.b becomes key a.b in the master config only. The
     * monitor and worker prefixes work the same way, and engine.common.a.b is copied into all
     * three configs.
     */
    public static final String MASTER_OPT_PREFIX = "engine.master.";
    public static final String MONITOR_OPT_PREFIX = "engine.monitor.";
    public static final String WORKER_OPT_PREFIX = "engine.worker.";
    public static final String COMMON_OPT_PREFIX = "engine.common.";
    private MasterServer masterServer;
    private WorkerServer[] workerServers;
    /**
     * Collects one stop action per started server. Guava's Closer runs them in reverse order of
     * registration, so workers and monitors stop before the master.
     */
    private Closer closer = Closer.create();

    @Override
    public void start() {
        try {
            resetLogger();
            initConfig();
            Properties masterConfig = getMasterProperties(getConfig());
            Properties workerConfig = getWorkerProperties(getConfig());
            Properties monitorConfig = getMonitorProperties(getConfig());
            //进程内额外填充的一些参数
            masterPro(masterConfig);
            // The fixed values are written before the system-property overlay below, so an
            // engine.* system property with a matching key overrides them.
            workerPro(workerConfig);
            monitorPro(monitorConfig);
            PolarsProcessUtils.defaultInProcessWorkerVmOptionsExtra(workerConfig);
            PolarsProcessUtils.defaultInProcessMasterVmOptionsExtra(masterConfig);
            PolarsProcessUtils.defaultInProcessMonitorVmOptionsExtra(monitorConfig);
            //公用的参数注册至vm
            registerProToSys(PolarsProcessUtils.commonInProcessVmOptionsExtra());
            // System properties are read after registerProToSys, so any of those just-registered
            // entries whose names carry an engine.* prefix are routed into the role configs as
            // well.
            Properties vmProperties = System.getProperties();
            // The prefixes are distinct, so each name matches at most one branch, and names
            // without a prefix are ignored. For example, engine.worker.x=1 sets x=1 in
            // workerConfig alone.
            for (String name : vmProperties.stringPropertyNames()) {
                if (name.startsWith(MASTER_OPT_PREFIX)) {
                    String pro = vmProperties.getProperty(name);
                    masterConfig.setProperty(name.substring(MASTER_OPT_PREFIX.length()), pro);
                    FineLoggerFactory.getLogger().info("[LocalMiniProcessStart]register master pro , key:[{}], value:[{}]", name, pro);
                } else if (name.startsWith(MONITOR_OPT_PREFIX)) {
                    String pro = vmProperties.getProperty(name);
                    monitorConfig.setProperty(name.substring(MONITOR_OPT_PREFIX.length()), pro);
                    FineLoggerFactory.getLogger().info("[LocalMiniProcessStart]register monitor pro, key:[{}], value:[{}]", name, pro);
                } else if (name.startsWith(WORKER_OPT_PREFIX)) {
                    String pro = vmProperties.getProperty(name);
                    workerConfig.setProperty(name.substring(WORKER_OPT_PREFIX.length()), pro);
                    FineLoggerFactory.getLogger().info("[LocalMiniProcessStart]register worker pro, key:[{}], value:[{}]", name, pro);
                } else if (name.startsWith(COMMON_OPT_PREFIX)) {
                    String pro = vmProperties.getProperty(name);
                    masterConfig.setProperty(name.substring(COMMON_OPT_PREFIX.length()), pro);
                    monitorConfig.setProperty(name.substring(COMMON_OPT_PREFIX.length()), pro);
                    workerConfig.setProperty(name.substring(COMMON_OPT_PREFIX.length()), pro);
                    FineLoggerFactory.getLogger().info("[LocalMiniProcessStart]register common pro, key:[{}], value:[{}]", name, pro);
                }
            }
            // The in-process worker module is registered before any server starts.
            BIWorkerModule.registerInProcess();
            // Single-element arrays yield exactly one monitor and worker pair.
            startMiniCluster(ClusterServerConfig.create(masterConfig),
                    new ClusterServerConfig[]{ClusterServerConfig.create(monitorConfig)},
                    new ClusterServerConfig[]{ClusterServerConfig.create(workerConfig)});
            // Runs only after every server has reported a successful start.
            initDriver();
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().error(t, "start polars mini cluster error. Please check error message");
            System.exit(1);
        }
    }

    private void startMiniCluster(ClusterServerConfig mastereServerConfig, ClusterServerConfig[] monitorServerConfigs, ClusterServerConfig[] workerServerConfig) {
        try {
            // The master starts first, and startServer blocks until it reports success or failure.
            masterServer = (MasterServer) startServer(new MasterServer(), mastereServerConfig, "MasterServer");
            // Monitor i supplies the identity for worker i, so both arrays must be the same
            // length.
            Preconditions.checkArgument(monitorServerConfigs.length == workerServerConfig.length);
            workerServers = new WorkerServer[workerServerConfig.length];
            for (int i = 0; i < workerServers.length; i++) {
                MonitorServer monitorServer = (MonitorServer) startServer(new MonitorServer(), monitorServerConfigs[i], "MonitorServer_" + i);
                SnapRoleIdentity monitorSnapRoleIdentity = monitorServer.getMonitorSnapRoleIdentity();
                // The worker is built from the running monitor's identity, so each monitor must
                // start before its worker.
                workerServers[i] = (WorkerServer) startServer(new WorkerServer(monitorSnapRoleIdentity), workerServerConfig[i], "WorkerServer_" + i);
            }
        } catch (Throwable throwable) {
            try {
                FineLoggerFactory.getLogger().info("Start mini cluster get error, release resource");
                // Stops every server registered so far, including the one that failed, before the
                // original error is rethrown wrapped.
                closer.close();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            throw new RuntimeException(throwable);
        }
    }

    private ClusterServer startServer(ClusterServer server, ClusterServerConfig clusterServerConfig, String threadName) throws Exception {
        // Start detection works by replacing System.out with a wrapper that inspects each
        // println(String) line for TransportUtils success or failure markers. The original stream
        // is put back on the first marker. Other print overloads pass through without inspection.
        final PrintStream lastOut = System.out;
        // Starts with zero permits. acquire below waits until a marker line is printed or the
        // server thread ends, whichever comes first.
        final Semaphore serverStartCountDown = new Semaphore(0);
        // True means the start failed, set from either the marker watcher or the server thread.
        final AtomicBoolean serverStartState = new AtomicBoolean(false);
        System.setOut(new PrintStream(lastOut) {
            @Override
            public void println(String x) {
                super.println(x);
                if (TransportUtils.isServerStartSuccess(x)) {
                    System.setOut(lastOut);
                    serverStartCountDown.release();
                } else if (TransportUtils.isServerStartFailedTag(x)) {
                    System.setOut(lastOut);
                    // compareAndSet from false only ever moves the flag to true, so a later
                    // success cannot clear a failure.
                    serverStartState.compareAndSet(false, true);
                    FineLoggerFactory.getLogger().error("start failed ");
                    serverStartCountDown.release();
                }
            }
        });
        //server在独立线程中启动,当前线程通过serverStartCountDown等待启动结果
        final Thread thread = new Thread(() -> {
            try {
                Thread.currentThread().setName(threadName);
                server.start(clusterServerConfig);
            } catch (Throwable t) {
                t.printStackTrace();
                FineLoggerFactory.getLogger().error("start failed ", t);
                serverStartState.compareAndSet(false, true);
            } finally {
                // Releases even when start returns or throws without printing a marker, so the
                // caller is never left waiting for a server that has finished.
                serverStartCountDown.release();
            }
        });
        // Registered before the thread starts, so a server that fails to start is still stopped by
        // the Closer.
        closer.register(() -> {
            server.stop();
            Utils.terminateThread(thread);
        });
        thread.start();
        serverStartCountDown.acquire();
        // Read after acquire, which guarantees at least one release has happened.
        if (serverStartState.get()) {
            throw new RuntimeException("server start failed");
        }
        return server;
    }

    private void masterPro(Properties masterConfig) {
        // Both heartbeat-pause keys get the same fixed value. It is stored as a String because
        // Properties.getProperty returns null for non-String values.
        masterConfig.put(Keys.CLUSTER_MASTER_MONITOR_ACCEPTABLE_HEARTBEAT_PAUSE_MS.getName(), String.valueOf(1827387392));
        masterConfig.put(Keys.CLUSTER_MASTER_WORKER_ACCEPTABLE_HEARTBEAT_PAUSE_MS.getName(), String.valueOf(1827387392));
        commonPro(masterConfig);
    }

    private void workerPro(Properties workerConfig) {
        commonPro(workerConfig);
    }

    private void monitorPro(Properties monitorConfig) {
        monitorConfig.put(Keys.CLUSTER_ROLE_COMPONENT.getName(), "");
        commonPro(monitorConfig);
    }

    private void commonPro(Properties commonConfig) {
        // Memory size is round(maxMemory × fraction). For example, a 4,000,000,000-byte max heap
        // and a fraction of 0.5 give "2000000000".
        commonConfig.put(Keys.CORE_SYSTEM_MAX_MEMORY_SIE.getName(), String.valueOf(Math.round(Runtime.getRuntime().maxMemory() * ClientConfig.INSTANCE.getDouble(ClientPropertyKey.POLARS_INRROCESS_WORKER_MEM_FRACTION))));
        // Stored as the double's string form, for example "0.6".
        commonConfig.put(Keys.SPARK_MEMORY_RATIO.getName(), String.valueOf(ClientConfig.INSTANCE.getDouble(ClientPropertyKey.POLARS_INPROCESS_WORKER_SPARK_MEM_FRACTION)));
        commonConfig.put(Keys.POLARS_EXTEND_MODULE_CLASS.getName(), "");
        commonConfig.put(Keys.SPARK_SUPPORTED.getName(), Boolean.toString(true));
    }

    private void registerProToSys(Properties properties) {
        properties.forEach((k, v) -> {
            // Keys and values pass through String.valueOf, so non-String entries are stored in
            // their string form.
            System.setProperty(String.valueOf(k), String.valueOf(v));
            FineLoggerFactory.getLogger().info("[LocalMiniProcessStart] register property name:[{}] value:[{}] to system property", k, v);
        });
    }

    @Override
    public void close() throws IOException {
        try {
            // An IOException from stopping the servers is logged rather than rethrown. A
            // RuntimeException from a stop action is not caught here.
            closer.close();
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e, "close polars mini cluster error.");
        }
    }

    /**
     * Standalone entry point. On any startup failure, start itself exits the JVM with status 1.
     */
    public static void main(String[] args) {
        LocalMiniProcessStart localSubProcessStart = new LocalMiniProcessStart();
        localSubProcessStart.start();
    }

}
