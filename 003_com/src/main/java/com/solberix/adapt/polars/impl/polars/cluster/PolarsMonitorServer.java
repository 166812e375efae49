/*
 * Starts a polars cluster monitor process and prepares the worker it manages. main gathers monitor
 * defaults, worker defaults and JVM system properties. startMonitor moves the worker keys under a
 * polars.monitor.worker. prefix and layers monitor settings and then system properties over them.
 * It writes the worker VM options file, copies the merged set into system properties, and starts a
 * MonitorServer with a stop callback. Any startup failure exits the process with code -1.
 */
package com.solberix.adapt.polars.impl.polars.cluster;

import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.execution.SystemExitManager;
import com.lorbenex.polars.server.ClusterServerConfig;
import com.lorbenex.polars.server.MonitorServer;
import com.lorbenex.polars.utils.Utils;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.fr.third.guava.base.Preconditions;
import com.google.common.base.Throwables;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolarsMonitorServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsMonitorServer.class);

    public static void main(String... args) throws Exception {
        Properties monitorProperties = defaultMonitorProperties();
        Properties workerProperties = defaultWorkerProperties();
        startMonitor(System.getProperties(), monitorProperties, workerProperties);
    }

    public static void startMonitor(Properties system, Properties monitor, Properties worker) {
        try {
            Properties startProperties = new Properties();
            // Only worker keys starting with polars. are copied, and replace renames every
            // occurrence of that prefix, so polars.a.b becomes polars.monitor.worker.a.b; a
            // non-String key or value fails the cast and is caught below.
            worker.entrySet().stream().filter(entry -> ((String) entry.getKey()).startsWith("polars."))
                    .forEach(entry -> startProperties.setProperty(((String) entry.getKey()).replace("polars.", "polars.monitor.worker."), (String) entry.getValue()));
            // Later putAll calls win on duplicate keys, so system properties override monitor
            // defaults, and monitor defaults override renamed worker keys.
            startProperties.putAll(monitor);
            startProperties.putAll(system);
            // When called from main, neither default set defines core home, so both homes must
            // come from system properties, the worker one under the prefixed key; a missing value
            // fails the check in setDefaultWorkerConfig.
            String polars_home = startProperties.getProperty(Keys.CORE_HOME.getName());
            String polars_worker_home = startProperties.getProperty(Keys.CORE_HOME.getName().replace("polars.", "polars.monitor.worker."));
            setDefaultWorkerConfig(polars_home, polars_worker_home);
            // Every merged entry is also copied into JVM system properties, so code reading
            // System.getProperty sees the same values as the config built next.
            startProperties.forEach((s, o) -> System.setProperty((String) s, (String) o));
            ClusterServerConfig config = ClusterServerConfig.create(startProperties);
            MonitorServer monitorServer = new MonitorServer();
            SystemExitManager.systemClose(() -> {
                System.out.println("MonitorServer is shutting down");
                monitorServer.stop();
            });
            monitorServer.start(config);
        } catch (Throwable throwable) {
            Utils.exit(-1, "SubProcess start failed. " + "\n" + throwable.getMessage() + "\n"
                            + Throwables.getStackTraceAsString(throwable)
                            + "\nSubProcess started failed.");
        }
    }

    /**
     * monitor的 worker默认配置
     *
     * @return 配置
     */
    public static Properties defaultWorkerProperties() {

        // startMonitor prefixes these keys with polars.monitor.worker., so they configure the
        // worker rather than the monitor; the timeouts are milliseconds, 2*60*1000 = 120000 and
        // 30*1000 = 30000.
        Properties workerProperties = new Properties();
        // fm 模块
        workerProperties.setProperty(Keys.POLARS_EXTEND_MODULE_CLASS.getName(), "com.lorbenex.polars.bi.BIWorkerModule");
        // 角色ip
        workerProperties.setProperty(Keys.CLUSTER_ROLE_NET_HOST_TYPE.getName(), "ip");
        // 角色名-Worker
        workerProperties.setProperty(Keys.CLUSTER_ROLE_TYPE.getName(), "Worker");
        // monitor转发给worker连接master的超时时间，2min
        workerProperties.setProperty(Keys.CLUSTER_NODE_CONNECTION_TIMEOUT_MS.getName(), String.valueOf(2 * 60 * 1000));
        // 更新缓存超时时间 30s
        workerProperties.setProperty(Keys.SYNC_REFRESH_WORKER_CHECK_TIMEOUT_MS.getName(), String.valueOf(30 * 1000));
        // worker导入代码的类名
        workerProperties.setProperty(Keys.WORKER_CONFIG_IMPORT_CODE_CLASS.getName(), "com.solberix.adapt.polars.impl.polars.K8sPolarsStart");

        return workerProperties;
    }

    /**
     * 默认monitor配置
     *
     * @return 配置
     */
    public static Properties defaultMonitorProperties() {

        // Monitor role settings; the worker-life check interval is 1*1000 = 1000 ms.
        Properties properties = new Properties();
        properties.setProperty(Keys.POLARS_EXTEND_MODULE_CLASS.getName(), "com.lorbenex.polars.bi.BIWorkerModule");
        // 组件为worker
        properties.setProperty(Keys.CLUSTER_ROLE_COMPONENT.getName(), "worker");
        // 角色ip
        properties.setProperty(Keys.CLUSTER_ROLE_NET_HOST_TYPE.getName(), "ip");
        // 角色名-monitor
        properties.setProperty(Keys.CLUSTER_ROLE_TYPE.getName(), "Monitor");
        // monitor自动关闭
        properties.setProperty(Keys.CLUSTER_MONITOR_AUTO_STOP.getName(), String.valueOf(true));
        //监控worker存活
        properties.setProperty(Keys.CLUSTER_MONITOR_DETECT_WORKER_LIFE_INTERVAL_MS.getName(), String.valueOf(1 * 1000));
        // 启动日志代理，同步到控制台输出流
        properties.setProperty("polars.console.log", String.valueOf(true));
        return properties;
    }

    /**
     * 写入worker默认的vm参数到monitor目录下的config.properties
     *
     * @param home        monitor配置文件目录
     * @param workerHome  worker目录
     * @return 配置文件路径
     * @throws IOException 写入配置文件失败
     */
    public static Path setDefaultWorkerConfig(String home, String workerHome) throws IOException {
        Properties properties = new Properties();
        // A null directory throws IllegalArgumentException, which startMonitor's handler turns
        // into a process exit.
        Preconditions.checkArgument(home != null, "polars monitor home cannot be null");
        Preconditions.checkArgument(workerHome != null, "polars core home cannot be null");
        String key = "polars.server.vm.options";
        Path configFilePath = Paths.get(home).resolve("config.properties");
        // A missing or unreadable file is logged at info and treated as empty, so the file is then
        // written with the default block alone.
        try (InputStream inputStream = Files.newInputStream(configFilePath.toFile().toPath())) {
            properties.load(inputStream);
        } catch (Exception e) {
            LOGGER.info("{} not found", configFilePath);
        }
        String vmOptions = properties.getProperty(key);
        String stableVmOptions = ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_SUBPROCESS_WORKER_VM_OPTIONS_STABLE);
        // All paths are under workerHome; %p and %t are left for the JVM to expand into the
        // process id and start time in the dump and GC log file names.
        String hs_err_pid = "-XX:+HeapDumpOnOutOfMemoryError -XX:HeapDumpPath=" + workerHome + "/dump/ -XX:ErrorFile=" + workerHome + "/dump/hs_err_pid%p.log -Dlog4j2.debug=false -Dpolars.task.terminate.memory.size=1024 -Dpolars.formula.duplicated.check=false -Dpolars.core.memory.system.reserve.size.radio=0.185";
        String logConfig = "-Dpolars.core.conf.log.path=" + workerHome + "/conf/polars_log.xml";
        String gcLog = "-Xlog:gc*:file=" + workerHome + "/gc/gc-%t.log:time";
        String cacheConfig = "-Dpolars.core.super.cache.dc.on=false -Dpolars.core.super.cache.vfs.on=false";
        String sparkConfig = "-Dpolars.spark.supported=true -Dpolars.spark.memory.ratio=0.2 -Dpolars.spark.local.dir=" + workerHome + "/spark/tmp -Dpolars.spark.eventLog.dir=" + workerHome + "/worker/eventlog";

        // Option order: stable options from the client config, then the built-in defaults, then
        // any existing value with double quotes removed and without a leading copy of these
        // defaults, kept last.
        String defaultVmOptions = stableVmOptions + " " + hs_err_pid + " " + logConfig + " " + gcLog + " " + cacheConfig + " " + sparkConfig + " ";
        // Quotes are removed before the comparison below, so a saved value that was quoted can
        // still match the default block.
        String savedVmOptions = vmOptions != null ? vmOptions.replace("\"", "") : "";
        // Removing a leading copy of the block keeps repeated starts from stacking it: a saved
        // value of block plus " -Xmx4g" yields block plus " -Xmx4g" again, while a value not
        // starting with the exact block is appended whole after the new one.
        vmOptions = defaultVmOptions + (savedVmOptions.startsWith(defaultVmOptions) ? savedVmOptions.substring(defaultVmOptions.length()) : savedVmOptions);
        properties.setProperty(key, vmOptions);
        // TRUNCATE_EXISTING rewrites the whole file, and store writes back every loaded key, not
        // just the VM options; an IOException here propagates to the caller.
        try (OutputStream outputStream = Files.newOutputStream(configFilePath.toFile().toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING)) {
            properties.store(outputStream, "");
        }
        return configFilePath;
    }


}
