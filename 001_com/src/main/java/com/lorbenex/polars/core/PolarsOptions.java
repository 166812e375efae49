/*
 * Builds and holds the per-process setup for one Polars home directory. The constructor creates
 * the directory, loads the disk and cluster properties, merges in the caller's properties, works
 * out this node's role, and then passes the result to several static holders: Constants,
 * FormulaProperties, SqlParserProperties, GrpcTraceConfig, PdlConfig, the formula plugin list and
 * the log4j context. The file system, system meta store and table space service are built lazily
 * on first use. endConfigAndCallBack ends the setup phase once and runs the registered callbacks;
 * after that, the heartbeat express and role identity setters refuse changes.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.channel.ChannelManager;
import com.lorbenex.polars.client.Worker2MasterClient;
import com.lorbenex.polars.cluster.node.ClientManager;
import com.lorbenex.polars.cluster.node.EmptyClientManager;
import com.lorbenex.polars.cluster.node.HeartbeatExpress;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.RoleType;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.GrpcTraceConfig;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.conf.pdl.PdlConfig;
import com.lorbenex.polars.core.component.SimpleRoleInfo;
import com.lorbenex.polars.dic.DictionaryManagers;
import com.lorbenex.polars.formula.FormulaPlugin;
import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunctions;
import com.lorbenex.polars.grpc.trace.RpcTracingHandlerFactory;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.metadata.TableSpaceDescService;
import com.lorbenex.polars.net.ClusterAddressSet;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.sql.SqlParserProperties;
import com.lorbenex.polars.utils.Constants;
import com.lorbenex.polars.utils.Utils;
import com.lorbenex.polars.wang.MetaStoreFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;

public class PolarsOptions {
    private final DB db;
    private final Path homeDiskPath;
    private final Configuration configuration;
    private final PolarsEnv polarsEnv;
    /**
     * Run once by endConfigAndCallBack, in insertion order; the constructor's callback is always
     * the first entry.
     */
    private final List<Consumer<PolarsOptions>> endCallbacks = new ArrayList<>();
    private final ChannelManager channelManager;
    /**
     * Built lazily by getFileSystem from the DB logic root and the home path.
     */
    private XPathSystem fileSystem;
    /**
     * 是否可变
     */
    private volatile boolean endConfiguration = false;

    /**
     * Set in the constructor through initRoleInfo and afterwards replaced only by
     * updateSnapRoleIdentity.
     */
    private RoleInfo roleInfo;
    /**
     * Filled only for a worker, from the configured master name and master meta addresses; it
     * stays null otherwise, which getMaster turns into an empty Optional.
     */
    @Nullable
    private RoleInfo masterInfo;
    @VisibleForTesting
    private MetaStore metaStore;
    @VisibleForTesting
    private TableSpaceDescService tableSpaceDescService;

    private Supplier<Worker2MasterClient> worker2MasterClientSupplier;
    /**
     * 心跳连接器
     */
    private volatile HeartbeatExpress heartbeatExpress;

    /**
     * 节点连接信息
     */
    private volatile ClientManager clientManager = new EmptyClientManager();

    /**
     * Passes null properties and a no-op end callback.
     */
    public PolarsOptions(String dbName, Path homeDiskPath) {
        this(dbName, homeDiskPath, null);
    }

    public PolarsOptions(String dbName, Path homeDiskPath, Properties properties) {
        this(dbName, homeDiskPath, properties, t -> {
        });
    }

    /**
     * The order of steps matters. Role info is resolved only after every property source has been
     * merged, and GrpcTraceConfig is updated before initRpcTracer, which reads the node name from
     * roleInfo. Any IOException, including UnknownHostException from initRoleInfo and
     * FileNotFoundException from reloadLogConfig, is rethrown as RuntimeException; argument and
     * role type errors pass through unchanged.
     */
    public PolarsOptions(String dbName, Path homeDiskPath, Properties properties, Consumer<PolarsOptions> endCallback) {
        this.homeDiskPath = homeDiskPath;
        // Checked before anything is created, so a relative path fails at once.
        Preconditions.checkArgument(this.homeDiskPath.isAbsolute(), "Home disk path must be a absolute path");
        this.db = new DB(dbName);
        this.configuration = new Configuration(this.homeDiskPath.toString());
        this.polarsEnv = new PolarsEnv(this.configuration);
        this.channelManager = new ChannelManager();
        try {
            this.endCallbacks.add(endCallback);
            System.out.println("Polars under path: " + homeDiskPath);
            Files.createDirectories(this.homeDiskPath);
            polarsEnv.prepare(configuration);
            polarsEnv.loadDiskProperties(configuration);
            polarsEnv.loadDiskClusterProperties(configuration);
            // Caller properties are merged only after both disk sources are loaded; the shorter
            // constructors pass null here.
            configuration.mergeQuietly(properties);
            polarsEnv.writeConfigData(configuration);
            // Must follow the merge, because it requires the role type, id and name keys in the
            // combined configuration.
            initRoleInfo(configuration);
            polarsEnv.prepareConf(configuration);
            polarsEnv.prepareTmp(configuration);
            // These are static calls, so they act on the whole process rather than on this
            // instance.
            Constants.update(configuration);
            Constants.setProperties(properties);
            FormulaProperties.update(configuration);
            SqlParserProperties.update(configuration);
            GrpcTraceConfig.update(configuration);
            initRpcTracer();
            // An unset or empty plugin key resets the plugins with an empty list.
            CallFunctions.resetPlugins(parseClassArray(configuration.getValue(Keys.FORMULA_PLUGINS)));
            reloadLogConfig(configuration);
            DictionaryManagers.setup();
            PdlConfig.update(Constants.PROPERTIES);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 解析类数组
     *
     * @param array 数组字符串
     * @return 返回类数组
     */
    private static List<Class<? extends FormulaPlugin>> parseClassArray(String array) {
        List<Class<? extends FormulaPlugin>> ret = new ArrayList<>();
        // Null or empty input gives an empty list, meaning no plugins.
        if (array == null || array.length() == 0) {
            return ret;
        }
        array = array.trim();
        // Only a bracketed list such as "[a.B.class, c.D]" is accepted; anything else throws,
        // including whitespace-only input, which trims to an empty string.
        if (!array.startsWith("[") || !array.endsWith("]")) {
            throw new IllegalArgumentException("can't parse FormulaPlugins: " + array);
        }
        array = array.substring(1, array.length() - 1);
        String[] classes = array.split(",");
        for (String aClass : classes) {
            String className = aClass.trim();
            // Blank entries, such as the trailing one in "[a.B,]", are skipped.
            if (className.length() == 0) {
                continue;
            }

            // Strips the six-character ".class" suffix, so "a.B.class" becomes "a.B" before
            // loading.
            if (className.endsWith(".class")) {
                className = className.substring(0, className.length() - 6);
            }
            try {
                ret.add((Class<? extends FormulaPlugin>) Class.forName(className));
            } catch (Throwable e) {
                throw new IllegalArgumentException("can't find class: " + className);
            }
        }

        return ret;
    }

    /**
     * 初始化GRPC链接追踪配置
     */
    private void initRpcTracer() {
        // Set up only when Zipkin tracing is enabled; it passes this node's name, so roleInfo must
        // already be assigned.
        if (GrpcTraceConfig.isEnableZipkinTrace()) {
            RpcTracingHandlerFactory.initRpcTracingHandler(this.roleInfo.getNodeName(),
                    GrpcTraceConfig.getZipkinTraceModel(),
                    GrpcTraceConfig.getZipkinReportAddress(),
                    GrpcTraceConfig.getZipkinTraceSpanTimeThreshold());
        }
    }

    /**
     * 初始化角色信息
     *
     * @param properties 系统配置
     */
    private void initRoleInfo(Configuration properties) throws UnknownHostException {
        RoleType roleType;
        // All three role keys must be present; a missing one fails before the type is parsed.
        Preconditions.checkArgument(properties.containsKey(Keys.CLUSTER_ROLE_TYPE));
        Preconditions.checkArgument(properties.containsKey(Keys.CLUSTER_ROLE_ID));
        Preconditions.checkArgument(properties.containsKey(Keys.CLUSTER_ROLE_NAME));
        String roleTypeValue = properties.getStringValue(Keys.CLUSTER_ROLE_TYPE);
        // Matching is case-insensitive against each RoleType's type name, so "Master" selects
        // MASTER; any other value throws UnsupportedOperationException.
        if (roleTypeValue.equalsIgnoreCase(RoleType.STAND_ALON.getTypeName())) {
            roleType = RoleType.STAND_ALON;
        } else if (roleTypeValue.equalsIgnoreCase(RoleType.MASTER.getTypeName())) {
            roleType = RoleType.MASTER;
        } else if (roleTypeValue.equalsIgnoreCase(RoleType.WORKER.getTypeName())) {
            roleType = RoleType.WORKER;
        } else {
            throw new UnsupportedOperationException("Role type is not correct:" + roleTypeValue);
        }
        // The identity is created with -1L as its numeric argument.
        SnapRoleIdentity roleIdentity = SnapRoleIdentity.create(properties.getStringValue(Keys.CLUSTER_ROLE_ID), -1L, properties.getStringValue(Keys.CLUSTER_ROLE_NAME));
        switch (roleType) {
            case STAND_ALON:
                // Each branch also sets the static SnapTable.DEFAULT_STORAGE_TYPE: VIRTUAL here,
                // CLUSTER for master and worker.
                initStandalone();
                this.roleInfo = SimpleRoleInfo.createStandalone(roleIdentity);
                break;
            case MASTER:
                initClusterConstants();
                ClusterAddressSet clusterAddressSet = ClusterAddressSet.create(properties);
                this.roleInfo = SimpleRoleInfo.create(roleIdentity, RoleType.MASTER, clusterAddressSet);
                break;
            case WORKER:
                initClusterConstants();
                clusterAddressSet = ClusterAddressSet.create(properties);
                // A worker needs both connect addresses in its address set, plus the master host
                // and master name keys; without them construction fails.
                Preconditions.checkArgument(clusterAddressSet.getConnectClientMetaAddress().isPresent());
                Preconditions.checkArgument(clusterAddressSet.getConnectMasterMetaAddress().isPresent());
                this.roleInfo = SimpleRoleInfo.create(roleIdentity, RoleType.WORKER, clusterAddressSet);
                Preconditions.checkArgument(properties.containsKey(Keys.CLUSTER_MASTER_HOST));
                Preconditions.checkArgument(properties.containsKey(Keys.CLUSTER_MASTER_NAME));
                String masterName = properties.getStringValue(Keys.CLUSTER_MASTER_NAME);
                ClusterAddressSet masterMeta = ClusterAddressSet.createMasterMeta(properties);
                // The master is known here only by name; its identity uses the placeholder id
                // "NotProvider" and -1L.
                this.masterInfo = SimpleRoleInfo.create(SnapRoleIdentity.create("NotProvider", -1L, masterName), RoleType.MASTER, masterMeta);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化集群下默认配置
     */
    private void initClusterConstants() {
        SnapTable.DEFAULT_STORAGE_TYPE = StorageType.CLUSTER;
    }

    private void initStandalone() {
        SnapTable.DEFAULT_STORAGE_TYPE = StorageType.VIRTUAL;
    }

    /**
     * The meta directory sits under the home path; the properties file path and the logs path are
     * derived in the same way.
     */
    private Path getMetaPath() {
        return homeDiskPath.resolve(".polars_meta");
    }

    private Path getConfigPath() {
        return getMetaPath().resolve("polars.properties");
    }

    private Path getLogDefaultPath() {
        return homeDiskPath.resolve("logs");
    }

    public Supplier<Worker2MasterClient> getWorker2MasterClientSupplier() {
        return worker2MasterClientSupplier;
    }

    /**
     * Not guarded by endConfiguration, unlike setHeartbeatExpress.
     */
    @Deprecated
    public void setWorker2MasterClientSupplier(Supplier<Worker2MasterClient> worker2MasterClientSupplier) {
        this.worker2MasterClientSupplier = worker2MasterClientSupplier;
    }

    /**
     * Empty until setHeartbeatExpress has been called with a non-null value.
     */
    public Optional<HeartbeatExpress> getHeartbeatExpress() {
        return Optional.ofNullable(this.heartbeatExpress);
    }

    public void setHeartbeatExpress(HeartbeatExpress heartbeatExpress) {
        // Refused once endConfigAndCallBack has run.
        Preconditions.checkArgument(!endConfiguration, "can't update configuration");
        this.heartbeatExpress = heartbeatExpress;
    }

    public Path getHomeDiskPath() {
        return homeDiskPath;
    }

    /**
     * 获取配置中配置的ubs元数据存储目录，不存在时创建
     *
     * @return Path
     */
    public Path getUbsMetPath() {
        // The path comes from CLUSTER_UBS_META_STORE_PATH and is ensured on every call; an
        // IOException becomes an IllegalStateException that carries the path.
        String ubsMetaPath = this.configuration.getStringValue(Keys.CLUSTER_UBS_META_STORE_PATH);
        try {
            return PolarsEnv.ensurePath(Paths.get(ubsMetaPath));
        } catch (IOException e) {
            throw new IllegalStateException("ensure ubs meta path failed:" + ubsMetaPath, e);
        }
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Points the log4j LoggerContext at the configured file. A missing file calls Utils.exit with
     * code -2 and the path, while a failure to switch the context, such as the cast failing, only
     * prints a message.
     */
    public void reloadLogConfig(Configuration configuration) throws FileNotFoundException {
        String value = configuration.getValue(Keys.CORE_CONF_LOG_PATH);
        File file = new File(value);

        if (file.exists()) {
            try {
                LoggerContext context = (LoggerContext) LogManager.getContext(false);
                context.setConfigLocation(file.toURI());
            } catch (Throwable throwable) {
                System.err.println("log4j is not supported any more!");
            }
        } else {
            Utils.exit(-2, "Log is missing:" + value);
        }
    }

    /**
     * Built on the first call from the DB logic root and the home path, then reused.
     */
    public XPathSystem getFileSystem() {
        if (fileSystem == null) {
            fileSystem = new LogicalXPathSystem(db.getLogicRoot(), homeDiskPath);
        }
        return fileSystem;
    }

    public DB getDb() {
        return db;
    }

    /**
     * Runs at most once. The flag is set before the callbacks, so a callback already sees
     * isEndConfiguration as true and cannot use the guarded setters; later calls do nothing.
     * Callbacks run on the calling thread while it holds this object's lock.
     */
    public synchronized void endConfigAndCallBack() {
        if (!endConfiguration) {
            endConfiguration = true;
            endCallbacks.forEach(t -> t.accept(this));
        }
    }

    @VisibleForTesting
    public TableSpaceDescService getTableSpaceDescService() {
        // Built on the first call from the DB, the file system and the system meta store, so it
        // also forces those to be created.
        if (tableSpaceDescService == null) {
            tableSpaceDescService = new RocksTableSpaceDescService(getDb(), getFileSystem(), getMetaStore());
        }
        return tableSpaceDescService;
    }

    @VisibleForTesting
    public MetaStore getMetaStore() {
        // The system meta store lives in the rocks_data directory under the home path, which is
        // created first; a failure there is rethrown unchecked.
        if (metaStore == null) {
            Path path = homeDiskPath.resolve("rocks_data");
            try {
                Files.createDirectories(path);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            metaStore = MetaStoreFactory.getSystemMetaStore(path);
        }
        return metaStore;
    }

    /**
     * Present only for a worker; see initRoleInfo.
     */
    public Optional<RoleInfo> getMaster() {
        return Optional.ofNullable(this.masterInfo);
    }

    /**
     * roleInfo is assigned whenever construction succeeds, so it is not null here.
     */
    public RoleType getRoleType() {
        return roleInfo.getRoleType();
    }

    public RoleInfo getSelfRole() {
        return this.roleInfo;
    }

    public void updateSnapRoleIdentity(SnapRoleIdentity snapRoleIdentity) {
        Preconditions.checkArgument(!endConfiguration, "can't update configuration");
        // Replaces roleInfo with the result of updateSnap; the cast fails if roleInfo is not a
        // SimpleRoleInfo. Refused after endConfigAndCallBack.
        this.roleInfo = ((SimpleRoleInfo) this.roleInfo).updateSnap(snapRoleIdentity);
    }

    public ClientManager getClientManager() {
        // Starts as an EmptyClientManager, so the null check only fails after
        // setClientManager(null).
        return Preconditions.checkNotNull(clientManager);
    }

    public void setClientManager(ClientManager clientManager) {
        // Not guarded by endConfiguration, so the client manager can be swapped at any time.
        this.clientManager = clientManager;
    }

    public ChannelManager getChannelManager() {
        return channelManager;
    }

    public boolean isEndConfiguration() {
        return endConfiguration;
    }
}
