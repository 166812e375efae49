/*
 * Runs a monitor and a worker inside a separate JVM launched as a LocalMonitorProcess, and
 * supplies the base class hooks for it. startSubProcess merges the given properties into both
 * prototype property sets, empties the configured local directory, builds the process and node
 * pair, and starts the monitor and then the worker. The worker is controlled remotely through a
 * MonitorClient that is built on demand from the running monitor's default address. The pid file
 * lives under the monitor home, and the pid is read by reflection from the launched Process.
 */
package com.solberix.adapt.polars.impl.polars.subprocess;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.node.ServerStatus;
import com.lorbenex.polars.process.LocalServerProcess;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.ClusterServerConfig;
import com.lorbenex.polars.server.clusternode.MonitorNode;
import com.lorbenex.polars.server.clusternode.WorkerNode;
import com.lorbenex.polars.server.clusternode.subprocess.LocalMonitorProcess;
import com.lorbenex.polars.server.clusternode.subprocess.RemoteControlWorkerNode;
import com.lorbenex.polars.server.clusternode.subprocess.SubProcessMonitorNode;
import com.lorbenex.polars.server.monitor.MonitorClient;
import com.lorbenex.polars.tools.Pair;
import com.solberix.adapt.polars.impl.polars.PolarsDriverAndServerManager;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.fr.log.FineLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

public class PolarsWorkerProcess extends PolarsSubProcessBase {

    private MonitorNode monitorNode;
    private WorkerNode workerNode;
    private Properties workerProto;
    private Properties monitorProto;
    /**
     * Set only by createMonitorWorkerNodePairSubProcess, so isAlive and getPid need
     * startSubProcess to have run first.
     */
    private LocalMonitorProcess process;

    /**
     * Both property objects are kept by reference and changed by putAll on each start, so the
     * caller's objects see the merged keys too.
     */
    public PolarsWorkerProcess(Properties monitorProto, Properties workerProto) {
        this.workerProto = workerProto;
        this.monitorProto = monitorProto;
    }

    @Override
    public boolean isAlive() {
        return process.isAlive();
    }

    @Override
    public void stop() {
        // The inner finally makes sure the monitor is stopped even when stopping the worker
        // throws; the worker goes first because it is reached through the monitor.
        try {
            try {
                if (workerNode != null) {
                    workerNode.stop(5000);
                }
            } finally {
                if (monitorNode != null) {
                    monitorNode.stop(5000);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    void startSubProcess(Properties properties) {
        this.workerProto.putAll(properties);
        this.monitorProto.putAll(properties);
        try {
            String sparkLocalDir = workerProto.getProperty(POLARS_SPARK_LOCAL_DIR_KEY);
            // A missing local directory setting fails the start, and the failure is rethrown
            // wrapped in RuntimeException.
            Preconditions.checkArgument(sparkLocalDir != null);
            File sparkLocalDirFile = Paths.get(sparkLocalDir).toFile();
            //noinspection ResultOfMethodCallIgnored
            sparkLocalDirFile.mkdirs();
            // mkdirs comes first so that cleanDirectory has a directory to empty; all of its
            // existing contents are deleted on every start.
            FileUtils.cleanDirectory(sparkLocalDirFile);
            Pair<MonitorNode, WorkerNode> workerNodePair = createMonitorWorkerNodePairSubProcess(monitorProto, workerProto);
            workerNodePair.getKey().start();
            this.monitorNode = workerNodePair.getKey();
            workerNodePair.getValue().start();
            // Each field is set only after its own node starts. If a start fails, that field keeps
            // the previous node or stays null.
            this.workerNode = workerNodePair.getValue();
            FineLoggerFactory.getLogger().info("polars monitor and worker started in subProcess.");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    int getPid() {
        // Reads the private field "process" of LocalServerProcess, then the "pid" field of the
        // Process implementation class; if either is absent the failure becomes
        // IllegalStateException, which start only logs.
        if (this.process instanceof LocalServerProcess) {
            try {
                Class<LocalServerProcess> clazz = LocalServerProcess.class;
                Field pf = clazz.getDeclaredField("process");
                pf.setAccessible(true);
                Process p = (Process) pf.get(this.process);
                Field pidF = p.getClass().getDeclaredField("pid");
                pidF.setAccessible(true);
                return (int) pidF.get(p);
            } catch (Exception e) {
                throw new IllegalStateException("get pid failed.", e);
            }
        } else {
            throw new UnsupportedOperationException("not support this process: " + this.process);
        }
    }

    @Override
    Path getPidFilePath(Properties properties) {
        // start calls this before the properties are merged, so the core home key must already be
        // in the monitor properties given to the constructor or merged by an earlier start; the
        // argument is not consulted.
        if (this.monitorProto != null) {
            String monitorHome = this.monitorProto.getProperty(Keys.CORE_HOME.getName());
            if (monitorHome != null) {
                return Paths.get(monitorHome).resolve("pidFile");
            } else {
                throw new IllegalStateException("[PolarsWorkerProcess] monitor home is null. cannot get pid file path.");
            }
        } else {
            throw new IllegalStateException("[PolarsWorkerProcess] monitor home is null. cannot get pid file path.");
        }
    }

    private Pair<MonitorNode, WorkerNode> createMonitorWorkerNodePairSubProcess(Properties monitorPro, Properties workerPro) {
        ClusterServerConfig monitorClusterConfig = ClusterServerConfig.create(monitorPro);
        ClusterServerConfig workerClusterConfig = ClusterServerConfig.create(workerPro);

        Properties properties = new Properties();
        properties.putAll(monitorClusterConfig);
        // Worker keys are folded into the monitor's property set under a new prefix: every
        // "polars." in a key is replaced, so "polars.x" becomes "polars.monitor.worker.x".
        workerClusterConfig.entrySet().stream().forEach((entry) -> properties.put(((String) entry.getKey()).replace("polars.", "polars.monitor.worker."), entry.getValue()));
        properties.setProperty(Keys.CLUSTER_MONITOR_AUTO_STOP.getName(), String.valueOf(true));
        // The child JVM gets default monitor VM options plus the client-configured extra options,
        // the manager's class path and local mode.
        this.process = new LocalMonitorProcess(
                (Config.newBuilder().setServerVMOptions(PolarsProcessUtils.defaultMonitorVmOptionsExtra(properties,
                ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_SUBPROCESS_MONITOR_VM_OPTIONS))).setServerVMClassPath(PolarsDriverAndServerManager.ClassPathManager.classPath)).setLocalMode().build(), properties);
        SubProcessMonitorNode subProcessMonitorNode = new SubProcessMonitorNode(process, monitorClusterConfig);
        // The supplier runs only when the worker node needs a client, which is after the monitor
        // has started.
        return Pair.create(subProcessMonitorNode, new RemoteControlWorkerNode(() -> ensureMonitorStartAndGetMonitorClient(subProcessMonitorNode), workerClusterConfig));
    }

    /**
     * Fails unless the monitor reports itself alive and has a default cluster address; the client
     * connects to that address's host and port.
     */
    private MonitorClient ensureMonitorStartAndGetMonitorClient(MonitorNode monitorNode) throws RuntimeException {
        ServerStatus status = monitorNode.getStatus();
        Preconditions.checkArgument(status.isAlive(), "start monitor first");
        RoleInfo roleInfo = monitorNode.getRoleInfo();
        Optional<ClusterAddress> defaultAddress = roleInfo.getClusterAddressSet().getDefaultAddress();
        Preconditions.checkArgument(defaultAddress.isPresent());
        return new MonitorClient(defaultAddress.get().getAddress().getHostAddress(), defaultAddress.get().getPort());
    }


    /**
     * Stops both nodes, then deletes the pid file; if stop throws, the pid file is left in place.
     */
    @Override
    public void close() throws IOException {
        stop();
        cleanRecordedProcessIfNeeded();
    }
}
