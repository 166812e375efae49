/*
 * Builds and starts three kinds of node: workers and monitors, which join a cluster through a
 * master, and a master backed by a local manager client. The worker and master paths first fold in
 * properties from an optional config class. They then build PolarsOptions from the server home and
 * probe for a free network port. The monitor path instead layers its own properties file under the
 * given config. Workers and monitors then ask the master whether their role id and name are taken,
 * obtain an epoch and register. They start a fixed-rate heartbeat whose scheduled task and
 * optional watchdog are gathered in a Closer handed to the returned node.
 */
package com.lorbenex.polars.server;

import com.lorbenex.polars.channel.ChannelInfo;
import com.lorbenex.polars.channel.ChannelManager;
import com.lorbenex.polars.client.Worker2MasterClient;
import com.lorbenex.polars.cluster.node.ClientManager;
import com.lorbenex.polars.cluster.node.DBMaster;
import com.lorbenex.polars.cluster.node.DBWorker;
import com.lorbenex.polars.cluster.node.HeartbeatEventSubscriber;
import com.lorbenex.polars.cluster.node.HeartbeatExpress;
import com.lorbenex.polars.cluster.node.HeartbeatWatchdogService;
import com.lorbenex.polars.cluster.node.MasterServerClient;
import com.lorbenex.polars.cluster.node.MonitorNode;
import com.lorbenex.polars.cluster.node.SimpleHeartbeatExpress;
import com.lorbenex.polars.cluster.node.worker.WorkerAsyncExecutor;
import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.RoleType;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.bus.EventCenter;
import com.lorbenex.polars.core.component.SimpleRoleInfo;
import com.lorbenex.polars.core.db.client.LocalDBManagerClient;
import com.lorbenex.polars.core.db.client.RpcDBManagerClient;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.module.ModuleManger;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.net.ClusterAddressSet;
import com.lorbenex.polars.net.ClusterAddressType;
import com.lorbenex.polars.net.InetHostType;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.server.node.RpcClientManager;
import com.lorbenex.polars.server.worker.SimpleWorkerAsyncExecutor;
import com.lorbenex.polars.utils.FileUtils;

import io.grpc.ManagedChannel;
import io.grpc.internal.JsonUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 构建DBWorker等Node
 */
public class NodeBuilder {
    private static final Logger LOGGER = LoggerFactory.getLogger(NodeBuilder.class);
    /**
     * Exclusive upper bound of the free-port search in checkPort, so port 65535 itself is never
     * tried.
     */
    private static final int MAX_PORT = 65535;

    /**
     * Uses RpcDBManagerClient.create as the manager factory; the three-argument overload performs
     * every build step.
     */
    public static DBWorker buildWorker(SnapRoleIdentity monitor, ClusterServerConfig config) {
        return buildWorker(monitor, (options) -> RpcDBManagerClient.create(options), config);
    }

    /**
     * The monitor identity must already carry its epoch, since it is sent to the master with the
     * worker's epoch request, its registration and every heartbeat. managerCreator receives
     * options only after they hold the worker identity, the worker-to-master client supplier and
     * the heartbeat express.
     */
    public static DBWorker buildWorker(SnapRoleIdentity monitor, Function<PolarsOptions, RpcDBManagerClient> managerCreator, ClusterServerConfig config) {

        // Must run before the options are built so that keys supplied by the config class reach
        // PolarsOptions.
        mergeConfigurationFromCode(config);

        PolarsOptions options = mergeConfiguration(config);

        options = mergeConfiguration(config);
        ClientManager clientManager = RpcClientManager.create(options);
        Configuration configuration = options.getConfiguration();

        MasterServerClient masterServerClient = clientManager
                .getMasterServerClient().get();
        final String clusterRoleId = configuration.getStringValue(Keys.CLUSTER_ROLE_ID);
        final String clusterRoleName = configuration.getStringValue(Keys.CLUSTER_ROLE_NAME);
        // A role with the same id and name already known to the master aborts the build before any
        // epoch is taken or heartbeat is started.
        Optional<RoleInfo> roleInfoByIdentity = masterServerClient.getRoleInfoByIdentity(RoleIdentity.create(clusterRoleId, clusterRoleName));
        if (roleInfoByIdentity.isPresent()) {
            LOGGER.error("worker already exists, exit!");
            throw new RuntimeException("worker already exists, exit!");
        }
        // The master issues the epoch, which is combined with id and name into the worker
        // identity; that identity then replaces the one inside options, so later users of options
        // see it.
        long epoch = masterServerClient.applyWorkerEpoch(monitor, RoleIdentity.create(clusterRoleId, clusterRoleName));
        SnapRoleIdentity worker = SnapRoleIdentity.create(clusterRoleId, epoch, clusterRoleName);
        options.updateSnapRoleIdentity(worker);

        // 监控点上报worker给master
        masterServerClient.registerWorker(monitor, worker);

        int workerHeartbeatInterval = masterServerClient.getWorkerHeartbeatInterval();
        // Each beat sends its message list to the master through workerSendHeartbeat, tagged with
        // both the worker and its monitor identities.
        HeartbeatExpress heartbeatExpress = SimpleHeartbeatExpress.create(worker,
                configuration.getIntValue(Keys.CLUSTER_ROLE_HEARTBEAT_PACKAGE_LIMIT_COUNT), messageList -> masterServerClient.workerSendHeartbeat(worker, monitor, messageList));

        // Collects what keeps heartbeats running, so that closing the node stops the watchdog and
        // the scheduled beat together.
        Closer heartbeatCloser = Closer.create();
        // With the watchdog on, an event subscriber built from the log home and handle settings is
        // registered, and the watchdog listens to the express's beat intervals.
        if (configuration.getBoolValue(Keys.CLUSTER_HEARTBEAT_WATCHDOG)) {
            EventCenter.register(HeartbeatEventSubscriber.subscribe(configuration.getStringValue(Keys.CLUSTER_HEARTBEAT_WATCHDOG_LOG_HOME),
                    configuration.getStringValue(Keys.CLUSTER_HEARTBEAT_WATCHDOG_HANDLE)));
            Duration timeout = Duration.ofMillis(configuration.getLongValue(Keys.CLUSTER_HEARTBEAT_WATCHDOG_ALLOW_TIMEOUT));
            // The watchdog interval is the smaller of one second and the allowed timeout: a 500 ms
            // timeout gives 500 ms, while a 3000 ms timeout gives 1000 ms.
            Duration interval = Duration.ofMillis(1000).compareTo(timeout) <= 0 ? Duration.ofMillis(1000) : timeout;
            HeartbeatWatchdogService watchdogService = new HeartbeatWatchdogService(timeout, interval);
            heartbeatExpress.registerIntervalListener(watchdogService);
            watchdogService.start();
            heartbeatCloser.register(watchdogService);
        }

        // The first beat fires immediately, then every interval the master reports in
        // milliseconds, on the shared scheduled executor.
        ScheduledFuture<?> scheduledFuture = ExecutorManager.INSTANCE.getScheduledExecutorService()
                .scheduleAtFixedRate(heartbeatExpress::beat,
                        0, workerHeartbeatInterval, TimeUnit.MILLISECONDS);
        // cancel(false) lets a beat that is already running finish instead of interrupting it.
        heartbeatCloser.register(() -> scheduledFuture.cancel(false));

        // Module classes are loaded before the manager is created and started.
        ModuleManger.loadConfigModuleClass();

        // These must be set before managerCreator runs, because the manager is built from these
        // options.
        options.setWorker2MasterClientSupplier(clientManager::getWorker2Master);
        options.setHeartbeatExpress(heartbeatExpress);

        RpcDBManagerClient manager = managerCreator.apply(options);
        manager.start();

        WorkerAsyncExecutor workerAsyncExecutor = new SimpleWorkerAsyncExecutor(manager);
        // The callback hands the port from the ServerInfo it receives to the manager's
        // notifyGrpcServiceStart.
        return DBWorker.create(manager, workerAsyncExecutor, heartbeatExpress, heartbeatCloser, masterServerClient, worker, monitor, serverInfo -> {
            // 通知grpc服务准备成功
            manager.notifyGrpcServiceStart(serverInfo.getPort());
        });

    }

    /**
     * The master takes no cluster identity, epoch or heartbeat; it only merges configuration,
     * loads modules and starts a local manager client.
     */
    public static DBMaster buildMaster(ClusterServerConfig config) {
        mergeConfigurationFromCode(config);
        PolarsOptions options = mergeConfiguration(config);
        ModuleManger.loadConfigModuleClass();
        LocalDBManagerClient manager = LocalDBManagerClient.create(options);
        manager.start();
        return DBMaster.create(manager);
    }

    /**
     * Fails fast when the server home path is unset, since the options are rooted at it. checkPort
     * may rewrite the role port inside the returned options' configuration.
     */
    @NotNull
    private static PolarsOptions mergeConfiguration(ClusterServerConfig config) {
        String serverHome = config.getServerHomePath();
        if (serverHome == null) {
            throw new IllegalStateException(String.format("%s not set", ImmutableServerConfig.ConfigKey.SERVER_HOME_PATH));
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(serverHome), config.getProperties4PolarsOptions());
        checkPort(options.getConfiguration());
        return options;
    }

    /**
     * A class named by the import-code key must offer a static, no-argument getConfig that returns
     * Properties. Its entries are copied only for keys the given config lacks, so values already
     * set win. The same config object is mutated and returned.
     */
    protected static ClusterServerConfig mergeConfigurationFromCode(ClusterServerConfig config) {
        if (config.containsKey(Keys.WORKER_CONFIG_IMPORT_CODE_CLASS.getName())) {
            String className = config.getProperty(Keys.WORKER_CONFIG_IMPORT_CODE_CLASS.getName());
            try {
                // A key that is present but whose class name is blank is treated as no class at
                // all.
                if (className == null || className.trim().equals("")) {
                    return config;
                }
                LOGGER.info("Try load config class:[{}]", className);
                Class<?> module = Class.forName(className);
                // Passing null as the receiver requires getConfig to be static.
                Properties properties = (Properties) module.getDeclaredMethod("getConfig").invoke(null);
                Set<String> names = properties.stringPropertyNames();
                names.forEach(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        if (!config.containsKey(s)) {
                            config.put(s, properties.getProperty(s));
                        }
                    }
                });

            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                // Reflection failures stop node construction rather than continuing with partial
                // settings.
                LOGGER.error("Load the config class:" + className + " got error", e);
                throw new RuntimeException("Load the config:" + className + " got error", e);
            }
        }
        return config;
    }


    /**
     * Without a home path, no file is read or written and only the given config is used. With one,
     * monitor.properties is read, the given config is merged in after it, and the result is
     * written back before checkPort runs, so a port moved by checkPort is not in the saved file.
     */
    public static MonitorNode buildMonitor(ClusterServerConfig config) {
        String monitorHomePath = config.getServerHomePath();
        Configuration configuration = monitorHomePath == null ? new Configuration() : new Configuration(monitorHomePath);
        if (monitorHomePath != null) {
            Properties fileProperties = readMonitorProperties(monitorHomePath);
            configuration.mergeQuietly(fileProperties);
        }
        configuration.mergeQuietly(config);
        if (monitorHomePath != null) {
            try {
                writeMonitorProperties(configuration, monitorHomePath);
            } catch (IOException e) {
                throw new RuntimeException("write monitor config failed ", e);
            }
        }
        checkPort(configuration);
        ChannelManager channelManager = new ChannelManager();
        ChannelInfo.ChannelInfoBuilder channelInfoBuilder = null;
        try {
            // The master address, the metadata and message size limits and the connect timeout all
            // come from configuration. An unresolvable master host aborts with a RuntimeException.
            channelInfoBuilder = ChannelInfo.builder().setAddress(ClusterAddress.create(ClusterAddressType.DEFAULT_ADDRESS,
                            InetHostType.from(configuration.getStringValue(Keys.CLUSTER_MASTER_HOST_TYPE)),
                            InetAddress.getByName(configuration.getStringValue(Keys.CLUSTER_MASTER_HOST)), configuration.getIntValue(Keys.CLUSTER_MASTER_PORT))).
                    setConnectMaxMetaDataSize(configuration.getIntValue(Keys.CLUSTER_NODE_CONNECTION_INBOUND_METADATA_SIZE)).
                    setConnectMaxMessageSize(configuration.getIntValue(Keys.CLUSTER_NODE_CONNECTION_INBOUND_MESSAGE_SIZE)).
                    setConnectTimeOut(configuration.getIntValue(Keys.CLUSTER_NODE_CONNECTION_TIMEOUT_MS));
        } catch (UnknownHostException e) {
            throw new RuntimeException(e);
        }
        // When the worker-to-master client has a retry config, retries are enabled with the
        // largest maxAttempts found across its methodConfig retryPolicy entries, never below 5.
        // Entries of 3 and 8 give 8, while a single entry of 3 gives 5.
        Map<String, ?> retryConfig = Worker2MasterClient.getRetryConfig();
        if (retryConfig != null) {
            int maxRetryAttempts = 5;
            try {
                List<Map<String, ?>> methodConfigs = JsonUtil.getListOfObjects(retryConfig, "methodConfig");
                if (methodConfigs != null) {
                    for (Map<String, ?> methodConfig : methodConfigs) {
                        Map<String, ?> retryPolicy = JsonUtil.getObject(methodConfig, "retryPolicy");
                        if (retryPolicy != null) {
                            maxRetryAttempts = Math.max(maxRetryAttempts, JsonUtil.getNumberAsInteger(retryPolicy, "maxAttempts"));
                        }
                    }
                }
            } catch (Throwable t) {
                // A malformed retry config is logged and the largest value found so far is kept,
                // so the channel is still built with retries on.
                LOGGER.error("get maxRetry failed !", t);
            }
            channelInfoBuilder.setDefaultConfig(retryConfig).setEnableRetry(true)
                    .setMaxRetryAttempts(maxRetryAttempts);
        }
        // The channel is stored in the ChannelManager, and the same manager is later handed to the
        // monitor node.
        ManagedChannel managedChannel = channelManager.getChannelIfNullCreateAndStore(channelInfoBuilder.build());
        ClientManager clientManager = RpcClientManager.create(managedChannel, configuration);
        MasterServerClient masterServerClient = clientManager
                .getMasterServerClient().get();

        final String clusterRoleId = configuration.getStringValue(Keys.CLUSTER_ROLE_ID);
        final String clusterRoleName = configuration.getStringValue(Keys.CLUSTER_ROLE_NAME);
        // The same uniqueness check as for workers, but the epoch request and registration here
        // take only the monitor identity.
        Optional<RoleInfo> roleInfoByIdentity = masterServerClient.getRoleInfoByIdentity(RoleIdentity.create(clusterRoleId, clusterRoleName));
        if (roleInfoByIdentity.isPresent()) {
            LOGGER.error("monitor already exists, exit!");
            throw new RuntimeException("monitor already exists, exit!");
        }
        long epoch = masterServerClient.applyMonitorEpoch(RoleIdentity.create(clusterRoleId, clusterRoleName));
        SnapRoleIdentity monitor = SnapRoleIdentity.create(clusterRoleId, epoch, clusterRoleName);

        // 监控点上报自己给master
        masterServerClient.registerMonitor(monitor);

        int monitorHeartbeatInterval = masterServerClient.getMonitorHeartbeatInterval();
        HeartbeatExpress heartbeatExpress = SimpleHeartbeatExpress.create(monitor,
                configuration.getIntValue(Keys.CLUSTER_ROLE_HEARTBEAT_PACKAGE_LIMIT_COUNT), messageList -> masterServerClient.monitorSendHeartbeat(monitor, messageList));

        Closer heartbeatCloser = Closer.create();
        if (configuration.getBoolValue(Keys.CLUSTER_HEARTBEAT_WATCHDOG)) {
            EventCenter.register(HeartbeatEventSubscriber.subscribe(configuration.getStringValue(Keys.CLUSTER_HEARTBEAT_WATCHDOG_LOG_HOME),
                    configuration.getStringValue(Keys.CLUSTER_HEARTBEAT_WATCHDOG_HANDLE)));
            Duration timeout = Duration.ofMillis(configuration.getLongValue(Keys.CLUSTER_HEARTBEAT_WATCHDOG_ALLOW_TIMEOUT));
            Duration interval = Duration.ofMillis(1000).compareTo(timeout) <= 0 ? Duration.ofMillis(1000) : timeout;
            HeartbeatWatchdogService watchdogService = new HeartbeatWatchdogService(timeout, interval);
            heartbeatExpress.registerIntervalListener(watchdogService);
            watchdogService.start();
            heartbeatCloser.register(watchdogService);
        }

        // Scheduling matches the worker path, using the interval the master gives for monitors.
        ScheduledFuture<?> scheduledFuture = ExecutorManager.INSTANCE.getScheduledExecutorService()
                .scheduleAtFixedRate(heartbeatExpress::beat,
                        0, monitorHeartbeatInterval, TimeUnit.MILLISECONDS);
        heartbeatCloser.register(() -> scheduledFuture.cancel(false));
        try {
            // The address set built from configuration is published in the monitor's role info
            // with type MONITOR.
            ClusterAddressSet clusterAddressSet = ClusterAddressSet.create(configuration);
            return MonitorNode.create(configuration, channelManager, heartbeatExpress, heartbeatCloser, masterServerClient,
                    monitor, SimpleRoleInfo.create(monitor, RoleType.MONITOR, clusterAddressSet));
        } catch (UnknownHostException e) {
            throw new RuntimeException(e);
        }

    }


    /**
     * A missing or unreadable file is logged and yields empty properties, so a first start with no
     * file still proceeds.
     */
    public static Properties readMonitorProperties(String monitorPath) {
        Path configFilePath = Paths.get(monitorPath, "monitor.properties");
        Properties properties;
        try {
            properties = FileUtils.readProperties(configFilePath);
        } catch (IOException e) {
            LOGGER.error(String.format("can not read config file : %s", configFilePath), e);
            return new Properties();
        }
        return properties;
    }

    public static void writeMonitorProperties(Configuration configuration, String monitorPath) throws IOException {
        FileUtils.writeProperties(configuration, Paths.get(monitorPath), "monitor.properties");
    }

    /**
     * Probes ports upward from the configured role port and stores the first free one only when it
     * differs, so a free configured port leaves configuration untouched. With 8000 and 8001 busy
     * and 8002 free, the role port becomes 8002. If every port up to 65534 is busy, it throws.
     */
    public static void checkPort(Configuration configuration) {
        int port = configuration.getIntValue(Keys.CLUSTER_ROLE_NET_PORT);
        for (int i = port; i < MAX_PORT; i++) {
            if (isLocalPortUsing(i)) {
                continue;
            }
            if (i != port) {
                configuration.modifyPropertyQuietly(Keys.CLUSTER_ROLE_NET_PORT, String.valueOf(i));
            }
            return;
        }
        throw new RuntimeException("can not find an unused port larger than " + port);
    }

    private static boolean isLocalPortUsing(int port) {
        try {
            Socket s = new Socket("127.0.0.1", port);
            s.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

}
