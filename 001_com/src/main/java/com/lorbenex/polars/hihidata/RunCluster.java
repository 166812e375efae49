/*
 * Launches an in-process demo cluster from JVM system properties: one master, one monitor and one
 * worker on one host, plus a second monitor and a lake-only worker when -DenableLake=true. main
 * builds one Properties set per role and points every monitor and worker at the master through
 * matching host, name and port. It copies each system property whose key starts with "polars" into
 * each set, wraps the sets in ClusterServerConfig and passes them to MiniCluster. A shutdown hook
 * closes the cluster when the JVM exits.
 */
package com.lorbenex.polars.hihidata;

import com.lorbenex.polars.cluster.mini.MiniCluster;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.conf.pdl.PdlConfKey;
import com.lorbenex.polars.hihidata.register.HihidataModuleRegister;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.ClusterServerConfig;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RunCluster {

    private static final Logger LOGGER = LoggerFactory.getLogger(RunCluster.class);
    /**
     * System property names read by main; only home is required, and enableLake is false unless
     * its value is "true" ignoring case, since Boolean.parseBoolean returns false for null or any
     * other text.
     */
    private static final String HOME = "home";
    private static final String HOST = "host";
    private static final String ENABLE_LAKE = "enableLake";

    public static void main(String[] args) throws Exception {
        boolean enableLake = Boolean.parseBoolean(System.getProperty(ENABLE_LAKE));
        String homeDir = System.getProperty(HOME);
        // Stops before any setup when -Dhome is absent, because the master and worker home
        // directories are resolved under it.
        Preconditions.checkArgument(homeDir != null, "missing homePath");
        // Fixed ports: master 12701, monitor 12702, worker 12703, and the lake branch adds 12704
        // and 12705, so all of them must be free on the chosen host.
        String workPortStr = String.valueOf(12703);
        String monitorPortStr = String.valueOf(12702);
        String masterPortStr = String.valueOf(12701);

        // 未指定host时使用本机地址
        String IP = System.getProperty(HOST);
        if (IP == null) {
            IP = "127.0.0.1";
        }

        // Turns fixed byte budgets into fractions of the max heap, because the lake keys take
        // ratios; for a 4 GiB heap (4294967296 bytes) the queue ratio is 268435456 / 4294967296 =
        // 0.0625 and the writer ratio is 537919488 / 4294967296 ≈ 0.1252.
        long jvmMaxMemory = Runtime.getRuntime().maxMemory();
        final long dataQueueSize = 256 * 1024 * 1024L;
        final long writerMemorySize = 513 * 1024 * 1024L;
        double dataQueueRatio = (double)dataQueueSize / jvmMaxMemory;
        double writerMemoryRatio = (double)writerMemorySize / (double) jvmMaxMemory;


        HihidataModuleRegister.setUpEnvironment();
        LOGGER.info("Loaded hihidata module.");
        // 关闭结果缓存
        System.setProperty(Keys.RESULT_CACHE_ENABLE.getName(), Boolean.FALSE.toString());

        // The snapshot is taken after the result-cache property is set, and each role applies it
        // with putAll after its own defaults, so a polars-prefixed system property replaces any
        // default with the same key; keys put later, as in the lake branch, win over the snapshot
        // instead.
        Map<Object, Object> polarsSystemProps = System.getProperties().entrySet().stream()
                .filter(e -> e.getKey().toString().startsWith("polars"))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        Properties masterPro = new Properties();
        // Monitors and workers reach the master by this name together with IP and masterPortStr,
        // so changing any of these means making the same change in every role below.
        masterPro.put(Keys.CLUSTER_ROLE_NAME.getName(), "Demo-Master");
        masterPro.put(Keys.CLUSTER_ROLE_TYPE.getName(), "Master");
        // A new random role id on each run, so ids differ across restarts.
        masterPro.put(Keys.CLUSTER_ROLE_ID.getName(), UUID.randomUUID().toString());
        masterPro.put(Keys.CLUSTER_ROLE_NET_HOST.getName(), IP);
        masterPro.put(Keys.CLUSTER_ROLE_NET_PORT.getName(), masterPortStr);
        masterPro.put(Keys.CLUSTER_UBS_TIERS.getName(), "grpc-vcs");
        // The master and each worker get their own subdirectory (master, worker, worker1) under
        // homeDir; monitors get none.
        masterPro.put(Keys.CORE_HOME.getName(), Paths.get(homeDir, "master").toString());
        masterPro.put(Keys.CLUSTER_MASTER_WORKER_HEARTBEAT_INTERVAL_MS.getName(), "5000000");
        masterPro.put(Keys.CLUSTER_MASTER_WORKER_ACCEPTABLE_HEARTBEAT_PAUSE_MS.getName(), "5000000");
        masterPro.put(Keys.CLUSTER_MASTER_MONITOR_HEARTBEAT_INTERVAL_MS.getName(), "5000000");
        masterPro.put(Keys.CLUSTER_MASTER_MONITOR_ACCEPTABLE_HEARTBEAT_PAUSE_MS.getName(), "5000000");
        masterPro.put(Keys.LAKE_WRITE_BLOCK_QUEUE_MEMORY_RATIO.getName(), String.valueOf(dataQueueRatio));
        masterPro.put(Keys.LAKE_WRITER_MEMORY_RATIO.getName(), String.valueOf(writerMemoryRatio));
        masterPro.putAll(polarsSystemProps);

        Properties monitorPro = new Properties();
        monitorPro.put(Keys.CLUSTER_ROLE_NAME.getName(), "Demo-Monitor");
        monitorPro.put(Keys.CLUSTER_ROLE_TYPE.getName(), "Monitor");
        monitorPro.put(Keys.CLUSTER_ROLE_ID.getName(), UUID.randomUUID().toString());
        monitorPro.put(Keys.CLUSTER_ROLE_NET_HOST.getName(), IP);
        monitorPro.put(Keys.CLUSTER_ROLE_NET_PORT.getName(), monitorPortStr);
        monitorPro.put(Keys.CLUSTER_MASTER_HOST.getName(), IP);
        monitorPro.put(Keys.CLUSTER_MASTER_NAME.getName(), "Demo-Master");
        monitorPro.put(Keys.CLUSTER_MASTER_PORT.getName(), masterPortStr);
        monitorPro.putAll(polarsSystemProps);

        Properties workerPro = new Properties();
        workerPro.put(Keys.CLUSTER_ROLE_NAME.getName(), "Demo-Worker");
        workerPro.put(Keys.CLUSTER_ROLE_TYPE.getName(), "Worker");
        workerPro.put(Keys.CLUSTER_ROLE_ID.getName(), UUID.randomUUID().toString());
        workerPro.put(Keys.CLUSTER_ROLE_NET_HOST.getName(), IP);
        workerPro.put(Keys.CLUSTER_ROLE_NET_PORT.getName(), workPortStr);
        workerPro.put(Keys.CLUSTER_MASTER_HOST.getName(), IP);
        workerPro.put(Keys.CLUSTER_MASTER_NAME.getName(), "Demo-Master");
        workerPro.put(Keys.CLUSTER_MASTER_PORT.getName(), masterPortStr);
        workerPro.put(Keys.CORE_HOME.getName(), Paths.get(homeDir, "worker").toString());
        workerPro.put(Keys.CLUSTER_UBS_TIERS.getName(), "grpc-vcs");
        // Without the lake, the worker loads only the custom engine module; the lake branch
        // overwrites this key with both modules, separated by a comma.
        workerPro.put(Keys.POLARS_EXTEND_MODULE_CLASS.getName(), "com.lorbenex.polars.module.PolarsCustomEngineModule");
        workerPro.putAll(polarsSystemProps);

        LOGGER.info("MiniCluster starting...");
        MiniCluster miniCluster;
        if (enableLake) {
            String monitor1PortStr = String.valueOf(12705);
            String work1PortStr = String.valueOf(12704);
            // These master puts come after the snapshot putAll, so they override any
            // polars-prefixed system property with the same key, including
            // polars.pdl.catalog.warehouse.
            masterPro.put("polars.pdl.catalog.warehouse", homeDir);
            masterPro.put(PdlConfKey.PDL_TABLE_OPTIMIZER_ENABLE.getKey(), "true");
            masterPro.put(Keys.POLARS_EXTEND_MODULE_CLASS.getName(), "com.lorbenex.polars.lake.model.PolarsLakeModule");

            workerPro.put(Keys.POLARS_EXTEND_MODULE_CLASS.getName(), "com.lorbenex.polars.module.PolarsCustomEngineModule,com.lorbenex.polars.lake.model.PolarsLakeModule");
            // A second monitor on port 12705, set up like the first one.
            Properties monitorPro1 = new Properties();
            monitorPro1.put(Keys.CLUSTER_ROLE_NAME.getName(), "Demo-Monitor1");
            monitorPro1.put(Keys.CLUSTER_ROLE_TYPE.getName(), "Monitor");
            monitorPro1.put(Keys.CLUSTER_ROLE_ID.getName(), UUID.randomUUID().toString());
            monitorPro1.put(Keys.CLUSTER_ROLE_NET_HOST.getName(), IP);
            monitorPro1.put(Keys.CLUSTER_ROLE_NET_PORT.getName(), monitor1PortStr);
            monitorPro1.put(Keys.CLUSTER_MASTER_HOST.getName(), IP);
            monitorPro1.put(Keys.CLUSTER_MASTER_NAME.getName(), "Demo-Master");
            monitorPro1.put(Keys.CLUSTER_MASTER_PORT.getName(), masterPortStr);
            monitorPro1.putAll(polarsSystemProps);

            // 数据湖专用worker
            Properties workerPro1 = new Properties();
            workerPro1.put(Keys.CLUSTER_ROLE_NAME.getName(), "Demo-Worker1");
            workerPro1.put(Keys.CLUSTER_ROLE_TYPE.getName(), "Worker");
            workerPro1.put(Keys.CLUSTER_ROLE_ID.getName(), UUID.randomUUID().toString());
            workerPro1.put(Keys.CLUSTER_ROLE_NET_HOST.getName(), IP);
            workerPro1.put(Keys.CLUSTER_ROLE_NET_PORT.getName(), work1PortStr);
            workerPro1.put(Keys.CLUSTER_MASTER_HOST.getName(), IP);
            workerPro1.put(Keys.CLUSTER_MASTER_NAME.getName(), "Demo-Master");
            workerPro1.put(Keys.CLUSTER_MASTER_PORT.getName(), masterPortStr);
            workerPro1.put(Keys.CORE_HOME.getName(), Paths.get(homeDir, "worker1").toString());
            workerPro1.put(Keys.CLUSTER_UBS_TIERS.getName(), "grpc-vcs");
            workerPro1.put(Keys.POLARS_EXTEND_MODULE_CLASS.getName(), "com.lorbenex.polars.lake.model.PolarsLakeModule");
            // Marks this worker for lake work and turns on Spark through the lake Spark module;
            // its warehouse root matches the master's, so both use homeDir for catalog paths.
            workerPro1.put(Keys.WORKER_FUNCTION_TYPE.getName(), "datalake");
            workerPro1.put("polars.spark.module.load.classes", "com.lorbenex.polars.lake.SparkModule");
            workerPro1.put(Keys.SPARK_SUPPORTED.getName(), "true");
            workerPro1.put("polars.pdl.catalog.warehouse", homeDir);
            workerPro1.put(PdlConfKey.PDL_ENABLE_CACHE.getKey(), "false");
            // Applied last here, so polars-prefixed system properties override every value set on
            // this worker.
            workerPro1.putAll(polarsSystemProps);
            // Two monitors and two workers in the lake branch, and one of each otherwise.
            miniCluster = new MiniCluster(ClusterServerConfig.create(masterPro), new ClusterServerConfig[]{ClusterServerConfig.create(monitorPro), ClusterServerConfig.create(monitorPro1)}, new ClusterServerConfig[]{ClusterServerConfig.create(workerPro), ClusterServerConfig.create(workerPro1)});
        } else {
            miniCluster = new MiniCluster(ClusterServerConfig.create(masterPro), new ClusterServerConfig[]{ClusterServerConfig.create(monitorPro)}, new ClusterServerConfig[]{ClusterServerConfig.create(workerPro)});
        }

        // The hook runs at JVM shutdown; only IOException from close is caught and logged, and
        // main returns right after registering it.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                if (miniCluster != null) {
                    miniCluster.close();
                }
                LOGGER.info("MiniCluster closed gracefully.");
            } catch (IOException exception) {
                LOGGER.error("MiniCluster closed fail.", exception);
            }
        }));
    }
}
