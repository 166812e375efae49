/*
 * Holds the Polars node role, the per-role start properties, the lifecycle state and the cluster
 * node as static state, and hands start and close to PolarsStartManager. stop() destroys any
 * cluster node, closes the start manager, resets the Driver and sets the state back to NONE. A
 * nested helper builds a class path from the web app's lib jars and classes directory. Static
 * factories create a local monitor node plus a worker node that reaches the monitor through a
 * client looked up only when the worker needs it.
 */
package com.solberix.adapt.polars.impl.polars;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.node.ServerStatus;
import com.lorbenex.polars.server.ClusterServerConfig;
import com.lorbenex.polars.server.MonitorServer;
import com.lorbenex.polars.server.clusternode.ClusterNode;
import com.lorbenex.polars.server.clusternode.ClusterNodeUtils;
import com.lorbenex.polars.server.clusternode.MonitorNode;
import com.lorbenex.polars.server.clusternode.WorkerNode;
import com.lorbenex.polars.server.clusternode.localprocess.LocalProcessMonitorNode;
import com.lorbenex.polars.server.clusternode.subprocess.RemoteControlWorkerNode;
import com.lorbenex.polars.server.monitor.MonitorClient;
import com.lorbenex.polars.tools.Pair;
import com.solberix.adapt.polars.impl.PolarsStartManager;
import com.solberix.adapt.utils.Constants;
import com.solberix.environment.Environments;
import com.fr.log.FineLoggerFactory;
import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Collectors;

public class PolarsDriverAndServerManager {

    /**
     * Public, mutable default master address.
     */
    public static String MASTER_IP = "127.0.0.1";
    public static int MASTER_PORT = 8000;


    /**
     * role：当前节点的角色，默认 Spider
     * roleProperties：角色名对应的启动参数
     */
    protected static STATE state = STATE.NONE;
    protected static String role = "Spider";
    protected static Map<String, Properties> roleProperties;
    /**
     * Only read in this class, by stop().
     */
    protected static ClusterNode clusterNode;

    protected enum STATE {
        NONE,
        STARTED,
        FAILED
    }

    /**
     * Overwrites both static values; callers must register before anything reads them.
     */
    public static void registerRoleAndProperties(String role, Map<String, Properties> roleProperties) {
        PolarsDriverAndServerManager.role = role;
        PolarsDriverAndServerManager.roleProperties = roleProperties;
    }

    public static void start() {
        PolarsStartManager.get().start();
    }

    protected static void printProperties(Properties properties, String role) {
        properties.forEach((key, value) -> FineLoggerFactory.getLogger().info("[polars {}] key: {}, value: {}", role, key, value));
    }

    /**
     * Sets global Constants to direct server mode and cluster storage type unconditionally.
     */
    protected static void modifyPropertiesIfCluster() {
        Constants.SERVER_MODE = Config.ServerMode.DIRECT;
        Constants.STORAGE_TYPE = TableInfo.StorageType.CLUSTER;
    }

    public static void stop() {
        FineLoggerFactory.getLogger().info("polars stop begin");
        // Nodes are destroyed before the start manager is closed. A close failure is logged and
        // the driver reset and the state reset still happen.
        if (clusterNode != null) {
            ClusterNodeUtils.destroyNodesIfStopFailed(clusterNode);
        }
        try {
            PolarsStartManager.get().close();
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e, "stop polars error.");
        }
        Driver.reset();
        state = STATE.NONE;
        FineLoggerFactory.getLogger().info("polars stop end");
    }

    public static String getRole() {
        return role;
    }

    public static class ClassPathManager {
        /**
         * These paths and classPath are computed once, when the nested class is first loaded.
         */
        private static final String jarParentPath = Environments.DEFAULT.getWebInfDirectoryPath() + File.separator + "lib";
        private static final String classParentPath = Environments.DEFAULT.getWebInfDirectoryPath() + File.separator + "classes" + File.separator;
        public static String classPath = generateClassPathFromJarPath(jarParentPath);

        /**
         * The result is the JVM class path, then each .jar directly in the given directory, then
         * the classes directory. For example, with class path "a.jar" and a lib holding x.jar and
         * notes.txt, Unix gives "a.jar:<lib>/x.jar:<WEB-INF>/classes/". A missing directory makes
         * list() return null, which yields no jars. The jar order follows File.list(), which is
         * unspecified.
         */
        public static String generateClassPathFromJarPath(String jarParentPath) {
            StringBuilder classPath = new StringBuilder();
            classPath.append(System.getProperty("java.class.path"));
            List<String> jarPaths = Arrays.stream(Optional.ofNullable(new File(jarParentPath).list()).orElse(new String[0]))
                    .filter(fileName -> fileName.endsWith(".jar"))
                    .map(fileName -> jarParentPath + File.separator + fileName)
                    .collect(Collectors.toList());
            jarPaths.forEach(jarPath -> classPath.append(System.getProperty("path.separator")).append(jarPath));
            classPath.append(System.getProperty("path.separator")).append(classParentPath);
            return classPath.toString();
        }
    }

    /**
     * The pair's key is the monitor node and its value is the worker node.
     */
    public static Pair<MonitorNode, WorkerNode> createAndStartLocalMonitorWorkerNodePair(Properties monitorPro, Properties workerPro, String classPath) throws Exception {
        Pair<MonitorNode, WorkerNode> pair = createMonitorWorkerNodePairLocalProcess(monitorPro, workerPro, classPath);
        //注意！：要先start MonitorNode，WorkerNode启动时才能获取到MonitorClient
        pair.getKey().start();
        pair.getValue().start();
        return pair;
    }

    /**
     * 创建本地进程的Monitor节点及受其控制的Worker节点
     */
    private static Pair<MonitorNode, WorkerNode> createMonitorWorkerNodePairLocalProcess(Properties monitorPro, Properties workerPro, String classPath) {
        ClusterServerConfig monitorClusterConfig = ClusterServerConfig.create(monitorPro);
        ClusterServerConfig workerClusterConfig = ClusterServerConfig.create(workerPro);
        // The MonitorServer is configured from the worker properties in local mode with the given
        // class path, while the monitor node itself uses the monitor's cluster config.
        MonitorServer monitorServer = new MonitorServer(Config.newBuilder().setProperties(workerPro).setLocalMode().setServerVMClassPath(classPath).build(), ClusterServerConfig.create(workerPro));
        LocalProcessMonitorNode monitorNode = new LocalProcessMonitorNode(monitorServer, monitorClusterConfig);
        // The supplier is only called when the worker node asks for its client, so the alive check
        // happens at that moment and not at creation.
        return Pair.create(monitorNode, new RemoteControlWorkerNode(() -> ensureMonitorStartAndGetMonitorClient(monitorNode), workerClusterConfig));
    }

    /**
     * Throws IllegalArgumentException if the monitor is not alive or has no default cluster
     * address. Otherwise it builds a client for that address and port.
     */
    private static MonitorClient ensureMonitorStartAndGetMonitorClient(MonitorNode monitorNode) {
        ServerStatus status = monitorNode.getStatus();
        Preconditions.checkArgument(status.isAlive(), "start monitor first");
        RoleInfo roleInfo = monitorNode.getRoleInfo();
        Optional<ClusterAddress> defaultAddress = roleInfo.getClusterAddressSet().getDefaultAddress();
        Preconditions.checkArgument(defaultAddress.isPresent());
        return new MonitorClient(defaultAddress.get().getAddress().getHostAddress(), defaultAddress.get().getPort());
    }
}
