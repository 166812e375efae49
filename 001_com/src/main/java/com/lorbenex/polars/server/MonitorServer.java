/*
 * Runs the monitor process that sits beside a worker, exposing a service to manage that worker and
 * a node-info service over gRPC. At construction it collects the worker's settings from two
 * places: a config.properties file under the core home directory, and system properties prefixed
 * "polars.monitor.worker". start builds the monitor node and starts gRPC. addService creates the
 * worker monitor service and stores it in a field, and startNode later passes that service to the
 * node as its worker manager. stop, destroyWorker and ensureWorkerStopAndReportMaster are
 * synchronized on the server, so a worker action cannot overlap teardown.
 */
package com.lorbenex.polars.server;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.cluster.node.MonitorNode;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.execution.SystemExitManager;
import com.lorbenex.polars.node.NodeManagerServiceImpl;
import com.lorbenex.polars.server.monitor.LocalWorkerMonitorServiceImpl;
import com.lorbenex.polars.server.transform.Server2Proto;
import com.lorbenex.polars.utils.FileUtils;

import io.grpc.ServerBuilder;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorServer extends ClusterServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(MonitorServer.class);
    private final Config workerConfig;
    private final ClusterServerConfig workerClusterConfigFromMonitor;
    private MonitorNode node;
    /**
     * Set only in addService and cleared by stop; while it is null the worker operations below do
     * nothing.
     */
    private LocalWorkerMonitorServiceImpl localWorkerMonitorService;

    public MonitorServer() {
        this.workerConfig = initWorkerConfig();
        this.workerClusterConfigFromMonitor = initWorkerClusterConfig();
    }

    /**
     * Lets a caller supply the worker settings directly instead of reading them from system
     * properties and files.
     */
    public MonitorServer(Config workerConfig, ClusterServerConfig workerClusterConfigFromMonitor) {
        this.workerConfig = workerConfig;
        this.workerClusterConfigFromMonitor = workerClusterConfigFromMonitor;
    }

    public static void main(String... args) throws Exception {
        MonitorServer monitorServer = new MonitorServer();
        SystemExitManager.systemClose(() -> {
            System.out.println(monitorServer.serverRole() + " is shutting down");
            monitorServer.stop();
        });
        monitorServer.start(ClusterServerConfig.createSystemConfig());
    }

    private ClusterServerConfig initWorkerClusterConfig() {
        Properties properties = new Properties();
        // Strips ".monitor.worker" from each matching key. For example,
        // "polars.monitor.worker.port" becomes "polars.port", so the worker config uses the
        // worker's own key names.
        System.getProperties().entrySet().stream()
                .filter(entry -> ((String) entry.getKey()).startsWith("polars.monitor.worker"))
                .forEach(entry -> properties.put(((String) entry.getKey()).replace(".monitor.worker", ""), entry.getValue()));
        return ClusterServerConfig.create(properties);
    }

    /**
     * Falls back to an empty Config in two cases: when no core home property is set, and when
     * reading config.properties fails with an IOException, which is logged.
     */
    private Config initWorkerConfig() {
        String monitorPath = System.getProperty(Keys.CORE_HOME.getName());
        if (monitorPath != null) {
            try {
                return Config.newBuilder()
                        .setProperties(FileUtils.readProperties(Paths.get(monitorPath, "config.properties")))
                        .build();
            } catch (IOException e) {
                LOGGER.warn("read worker config from file failed, read from system config", e);
            }
        }
        return Config.newBuilder()
                .build();
    }

    @Override
    public void start(ClusterServerConfig config) throws Exception {
        // The PrintStackSecurityManager is installed only when the debug flag equals "true" (case
        // ignored); the default "false" leaves the JVM's security manager unchanged.
        if (config.getProperty(Keys.ENABLE_DEBUG_SYS_EXIT.getName(), "false").equalsIgnoreCase("true")) {
            System.setSecurityManager(new PrintStackSecurityManager());
        }

        initNode(config);
        // The gRPC server is configured from the node's configuration, so initNode has to come
        // first.
        startGrpcServer(this.node.getConfiguration());
    }

    public void initNode(ClusterServerConfig config) {
        this.node = NodeBuilder.buildMonitor(config);
    }

    @Override
    protected void addService(ServerBuilder<?> builder) {
        Properties properties = new Properties();
        // Copies the worker settings, then adds the monitor's version, id and role name under
        // worker keys, so the worker can identify the monitor that launched it.
        properties.putAll(workerClusterConfigFromMonitor);
        properties.put("polars.cluster.worker.monitor.version", String.valueOf(node.getMonitor().getVersion()));
        properties.put("polars.cluster.worker.monitor.id", String.valueOf(node.getMonitor().getUuid()));
        properties.put("polars.cluster.worker.monitor.role.name", String.valueOf(node.getMonitor().getRoleName()));
        Optional<DumpGenerator> dumpGenerator = getDumpGenerator(node.getConfiguration());
        // Starts from the key's built-in default; a configured value replaces it only if it
        // parses. If parsing fails the default is kept and a warning is logged.
        long genWorkerDumpWaitMs = Long.parseLong(Keys.MONITOR_GEN_WORKER_DUMP_WAIT_TIME_MS.getDefaultValue());
        Configuration configuration = node.getConfiguration();
        if (configuration.containsKey(Keys.MONITOR_GEN_WORKER_DUMP_WAIT_TIME_MS)) {
            try {
                genWorkerDumpWaitMs = configuration.getLongValue(Keys.MONITOR_GEN_WORKER_DUMP_WAIT_TIME_MS);
            } catch (Throwable e) {
                LOGGER.warn("load gen worker dump wait ms failed, use default value : " + genWorkerDumpWaitMs);
            }
        }
        this.localWorkerMonitorService = new LocalWorkerMonitorServiceImpl(workerConfig,
                properties, node.getMasterServerClient(), dumpGenerator.orElse(null), genWorkerDumpWaitMs);
        builder.addService(localWorkerMonitorService).addService(new NodeManagerServiceImpl(() ->
                Server2Proto.transformRoleInfo(this.node.getMonitorRoleInfo())));
    }

    private Optional<DumpGenerator> getDumpGenerator(Configuration configuration) {
        // Dumps are enabled only if the key is present and true. The folder is the configured dump
        // path when it is non-empty, and otherwise the core home directory.
        if (configuration.containsKey(Keys.ENABLE_MONITOR_GEN_WORKER_DUMP_WHEN_KILL) &&
                configuration.getBoolValue(Keys.ENABLE_MONITOR_GEN_WORKER_DUMP_WHEN_KILL)) {
            String folderPath = null;
            if (configuration.containsKey(Keys.MONITOR_GEN_WORKER_DUMP_PATH) && configuration.getStringValue(Keys.MONITOR_GEN_WORKER_DUMP_PATH).length() != 0) {
                folderPath =  configuration.getStringValue(Keys.MONITOR_GEN_WORKER_DUMP_PATH);
            } else {
                folderPath = configuration.getStringValue(Keys.CORE_HOME);
            }
            return Optional.of(new SimpleDumpGenerator(folderPath));
        }
        return Optional.empty();
    }

    @Override
    public void startNode() {
        // Relies on addService having already stored the monitor service; if it has not, null is
        // passed as the worker manager.
        this.node.setWorkerManager(localWorkerMonitorService);
        this.node.start();
    }

    @Override
    public synchronized void stop() {
        // On a failed close, node and the service stay set and the error is only printed;
        // super.stop still runs either way. A second call skips the close and calls only
        // super.stop.
        if (this.node != null) {
            try {
                this.node.close();
                this.node = null;
                this.localWorkerMonitorService = null;
                System.out.println("Polars Server stop");
            } catch (Throwable t) {
                System.out.println("Polars Server stop failed");
                t.printStackTrace();
            }
        }

        super.stop();
    }

    public synchronized void destroyWorker() {
        if (localWorkerMonitorService != null) {
            localWorkerMonitorService.destroyWorker();
        }
    }

    public synchronized void ensureWorkerStopAndReportMaster() {
        if (localWorkerMonitorService != null) {
            localWorkerMonitorService.ensureWorkerStopAndReportMaster();
        }
    }

    public SnapRoleIdentity getMonitorSnapRoleIdentity() {
        // Returns the monitor identity from the node, so it needs initNode to have run and stop
        // not yet to have cleared the node.
        return node.getMonitor();
    }

    public ClusterServerConfig getWorkerClusterConfigFromMonitor() {
        return workerClusterConfigFromMonitor;
    }

    public Config getWorkerConfig() {
        return workerConfig;
    }

    public MonitorNode getNode() {
        return node;
    }

}
