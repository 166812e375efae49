/*
 * Starts a polars cluster master process. main builds defaults from the core home system property,
 * overlays every JVM system property, and hands the result to startMaster. startMaster registers a
 * callback with SystemExitManager that stops the server, then starts it. On any failure it exits
 * with code -1 and the stack trace.
 */
package com.solberix.adapt.polars.impl.polars.cluster;

import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.execution.SystemExitManager;
import com.lorbenex.polars.server.ClusterServerConfig;
import com.lorbenex.polars.server.MasterServer;
import com.lorbenex.polars.utils.Utils;
import com.fr.third.guava.base.Preconditions;
import com.google.common.base.Throwables;

import java.util.Properties;

public class PolarsMasterServer {
    /**
     * Heartbeat pause in milliseconds (30 s), written as a string to both master heartbeat-pause
     * keys in defaultMasterConfig.
     */
    private static String HEARTBEAT_TIMEOUT = "30000";

    public static void main(String... args) throws Exception {
        Properties startProperties = new Properties();
        startProperties.putAll(defaultMasterConfig(System.getProperty(Keys.CORE_HOME.getName())));
        // System properties are added second, so on a duplicate key a -D value overrides the
        // default.
        startProperties.putAll(System.getProperties());
        startMaster(startProperties);
    }

    public static MasterServer startMaster(Properties props) {
        try {
            ClusterServerConfig config = ClusterServerConfig.create(props);
            MasterServer masterServer = new MasterServer();
            // The stop callback is in place before start runs, so it also covers a server that is
            // still starting.
            SystemExitManager.systemClose(() -> {
                System.out.println("MasterServer is shutting down");
                masterServer.stop();
            });
            masterServer.start(config);
            return masterServer;
        } catch (Throwable throwable) {
            Utils.exit(-1, "SubProcess start failed. " + "\n" + throwable.getMessage() + "\n"
                            + Throwables.getStackTraceAsString(throwable)
                            + "\nSubProcess started failed.");
            // A null result is returned only if Utils.exit gives control back, so callers of
            // startMaster must allow for null.
            return null;
        }
    }

    public static Properties defaultMasterConfig(String home) {
        Properties properties = new Properties();
        properties.setProperty(Keys.CORE_HOME.getName(), home);
        Preconditions.checkArgument(home != null, "polars home cannot be null.");
        // The default log path under home/conf is set only when no system property already
        // supplies one.
        if (System.getProperty(Keys.CORE_CONF_LOG_PATH.getName()) == null) {
            properties.setProperty(Keys.CORE_CONF_LOG_PATH.getName(), home + "/conf/polars_log.xml");
        }
        // fm 模块
        properties.setProperty(Keys.POLARS_EXTEND_MODULE_CLASS.getName(), "com.lorbenex.polars.bi.BIWorkerModule");
        // master监控worker心跳可接受的暂停时间（下方会被覆盖）
        properties.setProperty(Keys.CLUSTER_MASTER_MONITOR_ACCEPTABLE_HEARTBEAT_PAUSE_MS.getName(), String.valueOf(18000));
        // 启动日志代理，同步到控制台输出流
        properties.setProperty("polars.console.log", String.valueOf(true));
        // master 探活策略
        properties.setProperty(Keys.CLUSTER_MASTER_MONITOR_STRATEGY_NAME.getName(), "recover");
        // 角色ip
        properties.setProperty(Keys.CLUSTER_ROLE_NET_HOST_TYPE.getName(), "ip");
        // 角色名-Master
        properties.setProperty(Keys.CLUSTER_ROLE_TYPE.getName(), "Master");
        //作为master时连接worker时保持心跳设置为 HEARTBEAT_TIMEOUT
        properties.setProperty(Keys.CLUSTER_MASTER_WORKER_ACCEPTABLE_HEARTBEAT_PAUSE_MS.getName(), HEARTBEAT_TIMEOUT);
        // master监控worker心跳系数pause = 30s
        properties.setProperty(Keys.CLUSTER_MASTER_MONITOR_ACCEPTABLE_HEARTBEAT_PAUSE_MS.getName(), HEARTBEAT_TIMEOUT);
        // 强制关闭spark ui
        properties.setProperty("polars.spark.ui.enabled", "false");
        // The monitor heartbeat key is set twice above; the later value, HEARTBEAT_TIMEOUT, is the
        // one returned.
        return properties;
    }

}
